/*
 * Holds the colors that views share: a 26-slot table whose first 22 slots come from PALETTE and
 * whose slots 22 to 25 mirror the selection, black, background and highlight fields, plus dark and
 * light blends of the palette slots. Each public setter goes through notifyChange, which first
 * copies the four fields back into their slots with syncSpecialColors and then tells Observers
 * which kind of change happened. The inspector path, setAttributeValue, also keeps the slots in
 * step but sends no notification. Lookups such as colorAt and displayColorAt pass mixFactor along
 * as the floor for the requested alpha.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IndexedAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class ColorTable extends Observable implements Inspectable2
{
  /**
   * The four inspector attributes map one to one onto the special color fields; their last
   * argument is the id that setAttributeValue and getAttributeValue switch on.
   */
  private Attribute backgroundAttr = new IndexedAttribute(6,41,3,'Á');
  private Attribute selectionAttr = new IndexedAttribute(6,41,1,'Â');
  private Attribute highlightAttr = new IndexedAttribute(6,41,2,'Ã');
  private Attribute blackAttr = new IndexedAttribute(6,41,0,'Ä');

  /**
   * There are no child objects and no geometry listeners, and the two register methods do nothing,
   * so listeners passed in are dropped.
   */
  @Override
  public Inspectable2[] getChildren() { return NO_CHILDREN; }
  @Override
  public void registerListener(GeometryListener l) {}
  @Override
  public void unregisterListener(GeometryListener l) {}

  /**
   * Built on the first getAttributes call and reused after that, so every caller gets the same
   * Vector; the build is not synchronized.
   */
  private Vector<Attribute> attributes;
  @Override
  public final Vector<Attribute> getAttributes() {
    if (this.attributes == null) {
      this.attributes = new Vector<Attribute>();
      this.attributes.add(this.backgroundAttr);
      this.attributes.add(this.selectionAttr);
      this.attributes.add(this.highlightAttr);
      this.attributes.add(this.blackAttr);
    }

    return this.attributes;
  }

  @Override
  public final void setAttribute(final StringPGPair name, final StringPGPair value) {
    InspectableAttributes.loadAttribute(this, name, value);
  }

  @Override
  public final void setAttributeString(final String attribute, final String value) {
    InspectableAttributes.loadAttributeText(this, attribute, value);
  }

  @Override
  public final void setAttributeValue(final Attribute attribute, final AttributeValue value) throws InspectorException {
    // Each case stores the color and then writes the four fields into table slots 22 to 25, so
    // colorAt sees the new value at once, but unlike the setters no observer is notified. An
    // unknown id throws UnsupportedAttributeException and changes nothing.
    switch (attribute.getId())
    {
    case 'Á':
      this.background = value.asColor();
      this.syncSpecialColors();
      break;
    case 'Â':
      this.selection = value.asColor();
      this.syncSpecialColors();
      break;
    case 'Ã':
      this.highlight = value.asColor();
      this.syncSpecialColors();
      break;
    case 'Ä':
      this.black = value.asColor();
      this.syncSpecialColors();
      break;
    default:
      throw new UnsupportedAttributeException(this, attribute, value);
    }

  }

  @Override
  public final Object getAttributeValue(final Attribute attribute) {
    // Reads the field, not the table slot; the two match because every write path calls
    // syncSpecialColors.
    switch (attribute.getId())
    {
    case 'Á':
      return this.background;
    case 'Â':
      return this.selection;
    case 'Ã':
      return this.highlight;
    case 'Ä':
      return this.black;
    default:
      throw new UnsupportedAttributeException(this, attribute, null);
    }
  }

  /**
   * Evaluated once when the class is initialized and shared by every instance; its 22 entries are
   * copied into slots 0 to 21 of each new table.
   */
  public static final Color[] PALETTE = new Color[] {
    Preferences.getColor("cinderella.color.bright.1", Color.white), //0
    Preferences.getColor("cinderella.color.bright.2", Color.black), //1
    Preferences.getColor("cinderella.color.bright.3", Color.red),//2
    Preferences.getColor("cinderella.color.bright.4", Color.blue),//3
    Preferences.getColor("cinderella.color.bright.5", Color.green),//4
    Preferences.getColor("cinderella.color.bright.6", Color.yellow),//5
    Preferences.getColor("cinderella.color.bright.7", Color.pink),//6
    Preferences.getColor("cinderella.color.bright.8", Color.cyan),//7
    Preferences.getColor("cinderella.color.bright.9", Color.orange),//8
    Preferences.getColor("cinderella.color.bright.10", new Color(25,158,78)),//9
    Preferences.getColor("cinderella.color.bright.11", new Color(183,85,0)),//10
    Preferences.getColor("cinderella.color.bright.12", new Color(119,00,183)),//11
    Preferences.getColor("cinderella.color.bright.13", new Color(255,127,00)),//12
    Preferences.getColor("cinderella.color.bright.14", new Color(3,167,188)),//13
    Preferences.getColor("cinderella.color.bright.15", new Color(193,0,0)),//14
    Preferences.getColor("cinderella.color.bright.16", Color.gray),//15
    Preferences.getColor("cinderella.color.pastell.17", new Color(255,74,74)),//16
    Preferences.getColor("cinderella.color.pastell.18", new Color(250,255,158)),//17
    Preferences.getColor("cinderella.color.pastell.19", new Color(182,255,170)),//18
    Preferences.getColor("cinderella.color.pastell.20", new Color(130,242,255)),//19
    Preferences.getColor("cinderella.color.pastell.21", new Color(212,163,255)),//20
    Preferences.getColor("cinderella.color.pastell.22", new Color(255,189,119))//21
  };


  /**
   * Sixteen palette positions in this order: the first nine bright entries, then the six pastel
   * entries 16 to 21, then entry 15; bright entries 9 to 14 are left out.
   */
  public static final int[] PALETTE_INDEX = new int[] {0,1,2,3,4,5,6,7,8,16,17,18,19,20,21,15};

  /**
   *  The base colortable: the palette colors followed by the special colors.
   */
  public Color[] table;
  /**
   * Darker variants of the palette colors, used while the dark flag is set.
   */
  public Color[] darkTable;
  /**
   * Lighter variants of the palette colors.
   */
  public Color[] lightTable;
  /**
   * lower bound applied to alpha values
   */
  public double mixFactor=0.0;

  /**
   *  default background color, may be set by user preference
   */
  public Color background = Preferences.getColor("cinderella.defaults.background",Colors.rgbColor(168,176,192));
  /**
   * Like background, these three start from preferences and are copied into slots 23, 22 and 25 by
   * syncSpecialColors.
   */
  public Color black = Preferences.getColor("cinderella.defaults.black",Color.black);
  public Color selection = Preferences.getColor("cinderella.defaults.selectionColor",Color.white);
  public Color highlight = Preferences.getColor("cinderella.defaults.highlightColor",Colors.rgbColor(235,247,155));

  /**
   * set darkmode if parameter 'dark' is set to true
   * @param dark if set to true darkmode will be used
   */
  public final void setDark(boolean dark)
  {
    // Only flips the flag and notifies no observer, so views pick up the change on their next
    // displayColorAt call.
    this.useDarkTable = dark;
  }


  /**
   *  Sets the mixFactor attribute
   */
  public final void setMixFactor(double a)
  {
    this.mixFactor = a;
    this.notifyChange("MIXFACTOR");
  }


  /**
   * Returns the larger of d and mixFactor: with mixFactor 0.3, d = 0.1 gives 0.3 and d = 0.8 gives
   * 0.8.
   */
  public final double maxWithMixFactor(double d)
  {
    if (this.mixFactor > d)
      return this.mixFactor;

    return d;
  }


  /**
   * The sync runs before the notification so an observer that reads table during notifyObservers
   * already sees the new special colors; kind tells observers what changed, e.g. "BACKGROUND" or
   * "COLORTABLE".
   */
  private void notifyChange(String kind)
  {
    this.syncSpecialColors();
    this.setChanged();
    this.notifyObservers(kind);
  }


  /**
   * Only delegates to Observable, which keeps its own synchronization.
   */
  @Override
  public final synchronized void addObserver(Observer o)
  {
    super.addObserver(o);
  }

  public final void setBackground(final Color b)
  {
    this.background = b;
    this.notifyChange("BACKGROUND");
  }

  public final void setSelection(final Color d) {
    this.selection = d;
    this.notifyChange("HIGHLIGHT");
  }

  public final void setHighlight(final Color c)
  {
    this.highlight = c;
    this.notifyChange("HIGHLIGHT");
  }

  public final void setBlack(final Color c)
  {
    this.black = c;
    this.notifyChange("BLACK");
  }


  /**
   * Passes the current black and mixFactor to Colors.withMinAlpha, the same call colorAt makes for
   * table slots.
   */
  public final Color blackWithAlpha(double alpha)
  {
    return Colors.withMinAlpha(this.black, alpha, this.mixFactor);
  }


  /**
   * Combines the current black and background, handing alpha and mixFactor to
   * Colors.blendMinAlpha.
   */
  public final Color blendBlackBackground(double alpha)
  {
    return Colors.blendMinAlpha(this.black, this.background, alpha, this.mixFactor);
  }


  public final Color selectionWithAlpha(double alpha)
  {
    return Colors.withMinAlpha(this.selection, alpha, this.mixFactor);
  }


  public final Color backgroundWithAlpha(double alpha)
  {
    return Colors.withMinAlpha(this.background, alpha, this.mixFactor);
  }


  /**
   * All three arrays have 26 slots, but darkTable and lightTable are filled only for 0 to 21 and
   * keep null in 22 to 25, which is why displayColorAt never reads darkTable for those indices.
   */
  public ColorTable()
  {
    this.table = new Color[26];
    this.darkTable = new Color[26];
    this.lightTable = new Color[26];

    for (int i = 0; i < 22; i++)
    {
      this.table[i] = PALETTE[i];
      // darkTable blends each palette color with black at 0.7 and lightTable with white at 0.5;
      // both are computed only here, so setColorAt does not change them.
      this.darkTable[i] = Colors.blendColors(this.table[i], Color.black, 0.7);
      this.lightTable[i] = Colors.blendColors(this.table[i], Color.white, 0.5);
    }
    // also add black, background, selection, highlightColor to the table
    this.syncSpecialColors();
  }

  /**
   * Fixed slot layout: 22 selection, 23 black, 24 background, 25 highlight; setColorAt and colorAt
   * rely on these positions.
   */
  private void syncSpecialColors()
  {
    this.table[24] = this.background;
    this.table[23] = this.black;
    this.table[22] = this.selection;
    this.table[25] = this.highlight;
  }

  /**
   * Slots 22–25 go through their setters so the field and the slot stay in step; observers are
   * then notified twice. Other slots notify only when the color differs by equals.
   */
  public final void setColorAt(final int i, final Color color)
  {
    // Example: setColorAt(24, c) calls setBackground, which sends "BACKGROUND", and then
    // notifyTableChanged sends "COLORTABLE".
    if (i == 24)
    {
      this.setBackground(color);
      this.notifyTableChanged();
    } else if (i == 22)
    {
      this.setSelection(color);
      this.notifyTableChanged();
    } else if (i == 23)
    {
      this.setBlack(color);
      this.notifyTableChanged();
    } else if (i == 25)
    {
      this.setHighlight(color);
      this.notifyTableChanged();
    } else if (!this.table[i].equals(color)) {
      this.table[i] = color;
      this.notifyTableChanged();
    }
  }

  public final void notifyTableChanged()
  {
    this.notifyChange("COLORTABLE");
  }

  /**
   * i must lie in 0 to 25; slots 22 to 25 give the special colors.
   */
  public final Color colorAt(int i, double alpha)
  {
    return Colors.withMinAlpha(this.table[i], alpha, this.mixFactor);
  }

  /**
   * Starts true, so displayColorAt uses darkTable for the palette slots until setDark(false) is
   * called.
   */
  private boolean useDarkTable = true;

  /**
   *  check if dark mode is set
   * @return {@code true} if dark mode is active, {@code false} otherwise
   */
  public final boolean isDarkFlag() {
    return useDarkTable;
  }

  /**
   * Gives the same result as isDarkFlag.
   */
  public final boolean isDark() {
    return useDarkTable;
  }

  /** Whether views keep the aspect ratio of the construction when resized. */
  private boolean keepAspect;

  public final boolean isKeepAspect() {
    return keepAspect;
  }

  /**
   * Stores the flag without notifying observers.
   */
  public final void setKeepAspect(final boolean keep) {
    this.keepAspect = keep;
  }

  /**
   * Raises the alpha of a color to at least mixFactor, the bound colorAt applies to table colors.
   */
  public final Color adjust(Color c)
  {
    // Example: alpha 51 gives 0.2, so with mixFactor 0.5 the color is rebuilt from its RGB with
    // alpha 0.5, while alpha 204 (0.8) returns c itself.
    double alpha = c.getAlpha() / 255.0;
    if (alpha >= this.mixFactor)
      return c;
    return Colors.rgbaColor(c.getRed(), c.getGreen(), c.getBlue(), this.mixFactor);
  }

  public final Color displayColorAt(int i, double alpha)
  {
    // Dark mode affects only palette slots 0 to 21, and slots 22 to 25 always come from table:
    // with the flag on, index 3 gives the darkened palette color and index 24 the background.
    Color displayTable[] = useDarkTable && i < 22 ? this.darkTable : this.table;
    return Colors.withMinAlpha(displayTable[i], alpha, this.mixFactor);
  }

}
