/*
 * Adds inspector attributes for trace, style, font and transparency settings to PGElement. A
 * static list combines the base defaults with most of the constants declared here. Each instance
 * copies that list on first request, adding the label attribute when its algorithm is a point set
 * or text. setAttributeValue and getAttributeValue switch on the attribute id, map the ids they
 * know to appearance or trace fields, and pass any other id to PGElement.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.FontAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

import java.util.Vector;

public abstract class StyledPGElement extends PGElement
{
  public final static Attribute traceOption = new BooleanAttribute(
      2, 17, 1, 7, true);
  public final static Attribute sizeOption = new IntRangeAttribute(
      2, 17, 2, 8, 10, 200, true);
  public final static Attribute widthOption = new IntRangeAttribute(
      2, 17, 3, 9, 1, 10, true);
  public final static Attribute ratioOption = new DoubleRangeAttribute(
      2, 17, 4, 10, 0.0, 1.0, true);
  public final static Attribute fixedOption = new BooleanAttribute(
      2, 19, 5, 11, true);
  public final static Attribute labelOption = new BooleanAttribute(
      1, 8, 8, 6, true);
  private static Attribute angleOption = new BooleanAttribute(
      1, 8, 4, 270);
  public final static Attribute sizeValueOption = new DoubleRangeAttribute(
      1, 16, 5, 272, 6.0, 26.0, true);
  public final static Attribute snapOption = new BooleanAttribute(
      1, 16, 3, 273, true);
  public final static Attribute lockOption = new BooleanAttribute(
      1, 16, 4, 274, true);
  public final static Attribute indexOption = new FontAttribute(
      1, 16, 2, 275, true);
  private static Attribute rangeOption = new IntRangeAttribute(
                                             2, 19, 10, 296, -
    31, 31, true);
  public final static Attribute gridOption = new BooleanAttribute(
      1, 8, 13, 17, true);

  private static Vector<Attribute> allOptions;
  static
  {
    // Built once for the class. labelOption is added per instance, and sizeValueOption,
    // snapOption, lockOption and gridOption are not in this list.
    allOptions = new Vector<Attribute>();
    allOptions.addAll(PGElement.defaultInspectorAttributes);
    allOptions.add(traceOption);
    allOptions.add(sizeOption);
    allOptions.add(widthOption);
    allOptions.add(ratioOption);
    allOptions.add(fixedOption);
    allOptions.add(angleOption);

    allOptions.add(indexOption);
    allOptions.add(rangeOption);
  }

  /**
   * Filled on the first getAttributes call and returned itself afterwards, so the algorithm is
   * checked only once and every caller shares this vector.
   */
  private Vector<Attribute> cachedOptions;

  /** The inspector's angle flag (attribute 270). */
  private boolean angleFlag;

  /**
   * angleFlag is held only in this field; the inspector reaches it through id 270 in both
   * switches.
   */
  public final boolean getAngleFlag()
  {
    return angleFlag;
  }

  public final void setAngleFlag(boolean angleFlag)
  {
    this.angleFlag = angleFlag;
  }

  public StyledPGElement(Dispatcher dispatcher)
  {
    super(dispatcher);
  }

  @Override
  public Vector<Attribute> getAttributes()
  {
    if(cachedOptions == null)
    {
      cachedOptions = new Vector<Attribute>();
      cachedOptions.addAll(allOptions);
      if(algorithm instanceof PointSetAlgorithm
         || algorithm instanceof Text)
      {
        cachedOptions.add(labelOption);
      }
    }
    return cachedOptions;
  }

  /**
   * Set attribute to a value.
   */
  @Override
  public void setAttributeValue(Attribute option, AttributeValue value)
      throws InspectorException
  {
    switch(option.getId())
    {
      case 6:
        appearance.setInverted(value.asBoolean());
        break;

      case 7:
        trace = value.asBoolean();
        break;
      case 8:
        traceLength = value.asInt();
        break;

      case 9:
        traceSteps = value.asInt();
        break;

      case 10:
        traceScale = value.asDouble();
        break;

      case 17:
        appearance.dashed = value.asBoolean();
        break;

      case 270:
        setAngleFlag(value.asBoolean());
        break;
      case 296:
        // The inspector value is stored in the appearance with 32 added, so 0 becomes alpha 32 and
        // -5 becomes 27. Listeners hear of the change through elementChanged before the alpha is
        // set, and an unchanged value triggers neither.
        if(value.asInt() + 32 != appearance.getAlpha())
        {
          dispatcher.ports.elementChanged(this, value.asInt() + 32);
          appearance.setAlpha(value.asInt() + 32);
        }
        break;

      case 11:
        appearance.shadow = value.asBoolean();
        break;

      case 272:
        appearance.setFontSize(value.asInt());
        break;

      case 275:
        appearance.setFontFamily(value.asString());
        break;

      case 273:
        appearance.setBold(value.asBoolean());
        break;

      case 274:
        appearance.setItalic(value.asBoolean());
        break;
      default:
        // Ids without a case here go to PGElement, id 15 among them, even though the getter reads
        // that id itself.
        super.setAttributeValue(option, value);

    }
  }

  @Override
  public Object getAttributeValue(Attribute option)
  {
    switch(option.getId())
    {
      case 15:
        return appearance.filled;

      case 17:
        return appearance.dashed;

      case 270:
        return getAngleFlag();

      case 296:
        // Reverses the offset added when setting, so alpha 40 reads back as 8.
        return appearance.getAlpha() - 32;

      case 6:
        return appearance.isInvertedState();

      case 11:
        return appearance.shadow;

      case 7:
        if(trace)
          return Boolean.TRUE;
        else
          return Boolean.FALSE;

      case 8:
        return traceLength;

      case 9:
        return traceSteps;

      case 10:
        return traceScale;

      case 275:
        return appearance.getFontFamily();

      case 272:
        return appearance.getFontSize();

      case 273:
        return appearance.isBold();

      case 274:
        return appearance.isItalic();
      default:
        return super.getAttributeValue(option);

    }
  }

  @Override
  public ElementPort accept(PrimitiveWrapper port)
  {
    // The overload of wrap is chosen from this class's static type, not a subclass's, unless the
    // subclass overrides accept.
    return port.wrap(this);
  }
}
