/*
 * Holds the display state of an iterated function system whose maps live in the IFS algorithm: a
 * probability and a colour index per map, two table colours, and a 100-entry colour gradient.
 * Probabilities arrive by three paths: inspector edits, the scripted attributes prob0 to prob9,
 * and setprob load calls. Each path ends with a setProbabilities call on the IFS. Inspector
 * entries are built from the algorithm's pointCount and matched by id against two fixed ten-entry
 * arrays, so index k of those arrays and of both per-map vectors belongs to map k.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.IndexedColorAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.DoubleValue;
import de.telnetec.math.IntValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.util.Vector;

public final class PGIFS extends AbstractDockablePG
{
  /**
   * Per-map probabilities; setProbabilities rewrites them to sum to one, while inspector and
   * scripted edits store single values as given.
   */
  private Vector<DoubleValue> probabilities;
  /**
   * Colour index per map, set to 1 through 10 by the constructor.
   */
  public Vector<IntValue> pointColors;
  public int capacity = 100;
  /**
   * Sized from capacity, which is initialized on the line above; field order matters, since a
   * capacity declared later would still be zero here.
   */
  public Vec[] points = new Vec[this.capacity];
  /**
   * Grows by one probability per setprob call, in call order, and is passed whole to the IFS each
   * time.
   */
  private Vector<DoubleValue> probabilityList = new Vector<DoubleValue>();
  private Color[] colorTable = new Color[100];
  /**
   * Red, green and blue of firstColor at index 0 and of secondColor at index 1, written by
   * updateGradient.
   */
  private int[] gradientRed;
  private int[] gradientGreen;
  private int[] gradientBlue;
  private Color defaultColor = null;
  /**
   * Entry k of this array and of doubleInspectors both belong to map k; their ids pick out the map
   * in setAttributeValue and getAttributeValue.
   */
  private static Attribute[] intInspectors = { 
    new IndexedColorAttribute(1, 13, 1, 77, true), 
    new IndexedColorAttribute(1, 13, 3, 78, true), 
    new IndexedColorAttribute(1, 13, 5, 79, true), 
    new IndexedColorAttribute(1, 13, 7, 80, true), 
    new IndexedColorAttribute(1, 13, 9, 81, true), 
    new IndexedColorAttribute(1, 13, 11, 82, true), 
    new IndexedColorAttribute(1, 13, 13, 83, true), 
    new IndexedColorAttribute(1, 13, 15, 84, true), 
    new IndexedColorAttribute(1, 13, 17, 85, true), 
    new IndexedColorAttribute(1, 13, 19, 86, true) };

  private static Attribute[] doubleInspectors = { 
    new DoubleRangeAttribute(1, 13, 2, 87, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 4, 88, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 6, 89, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 8, 90, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 10, 91, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 12, 92, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 14, 93, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 16, 94, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 18, 95, 0.0D, 1.0D, true), 
    new DoubleRangeAttribute(1, 13, 20, 96, 0.0D, 1.0D, true) };
  /**
   * Built on the first getAttributes call and cached afterwards.
   */
  private Vector<Attribute> inspectorList;

  private void addInspectors(Vector<Attribute> list)
  {
    // Adds a probability inspector and then a colour inspector for each map; pointCount must not
    // exceed ten, the length of both arrays.
    int count = ((IFS)this.algorithm).pointCount;
    for (int j = 0; j < count; j++) {
      list.add(doubleInspectors[j]);
      list.add(intInspectors[j]);
    }
  }

  @Override
  public final Vector<Attribute> getAttributes() {
    // Because the list is cached, it reflects the pointCount seen on the first call.
    if (this.inspectorList == null) {
      this.inspectorList = new Vector();

      this.inspectorList.addAll(super.getAttributes());
      this.inspectorList.add(Attribute.COLOR);
      this.inspectorList.add(Attribute.OPACITY);

      addInspectors(this.inspectorList);
    }
    return this.inspectorList;
  }

  @Override
  public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
    // Updates the algorithm first so pointCount is current before ids are matched.
    this.algorithm.update();
    int count = ((IFS)this.algorithm).pointCount;
    int id = attribute.getId();
    // Per-map ids are checked first. A colour edit bumps changeCount, while a probability edit
    // stores the raw value and hands the whole vector to the IFS without renormalizing it.
    for (int k = 0; k < count; k++) {
      if (id == intInspectors[k].getId()) {
        this.pointColors.get(k).value = value.asInt();
        this.changeCount += 1; return; }
      if (id == doubleInspectors[k].getId()) {
        setProbability(k, value.asDouble());
        applyProbabilities();
        return;
      }
    }
    // Of the remaining ids, one sets the fill colour index and one the fill opacity, each bumping
    // changeCount; any other id goes to the superclass.
    switch (attribute.getId()) { case 5:
      this.changeCount += 1;
      this.appearance.setFillIndex(value.asInt()); return;
    case 292:
      this.changeCount += 1;
      this.appearance.setFillOpacity(value.asDouble()); return;
    }
    super.setAttributeValue(attribute, value);
  }

  private void setProbability(int index, double probability)
  {
    this.probabilities.get(index).value = probability;
  }

  @Override
  public final Object getAttributeValue(Attribute attribute) {
    int count = ((IFS)this.algorithm).pointCount;
    int id = attribute.getId();
    // A per-map id returns the stored colour index or probability; other attributes are answered
    // by the superclass.
    for (int k = 0; k < count; k++) {
      if (id == intInspectors[k].getId()) {
        return this.pointColors.get(k).value;
      }
      if (id == doubleInspectors[k].getId()) {
        return this.probabilities.get(k).value;
      }
    }
    attribute.getId();
    return super.getAttributeValue(attribute);
  }

  /**
   * Replaces probabilities with the values divided by their sum. Example: 1, 1 and 2 sum to 4 and
   * give 0.25, 0.25 and 0.5. An empty input leaves the vector empty, and a zero sum makes each
   * quotient infinite or NaN.
   */
  public final void setProbabilities(Vector values) {
    this.probabilities.removeAllElements();

    double sum = 0.0D;
    int i = 0; for (int n = values.size(); i < n; i++) {
      sum += ((DoubleValue)values.elementAt(i)).value;
    }

    i = 0; for (int n = values.size(); i < n; i++)
      this.probabilities.addElement(new DoubleValue(((DoubleValue)values.elementAt(i)).value / sum));
  }

  public final void updateGradient(Color color, ColorTable table)
  {
    // A null colour keeps the previous default, which falls back to white the first time.
    if (color != null) {
      this.defaultColor = color;
    }
    if (this.defaultColor == null) {
      this.defaultColor = Color.white;
    }
    Color first = table.colorAt(this.firstColor, 1.0D);
    Color second = table.colorAt(this.secondColor, 1.0D);

    this.gradientRed = new int[2];
    this.gradientGreen = new int[2];
    this.gradientBlue = new int[2];
    this.gradientRed[0] = first.getRed();
    this.gradientGreen[0] = first.getGreen();
    this.gradientBlue[0] = first.getBlue();
    this.gradientRed[1] = second.getRed();
    this.gradientGreen[1] = second.getGreen();
    this.gradientBlue[1] = second.getBlue();
    double d = 0.0D;
    // Entry i blends the two colours with weight d, which grows by 0.01 per step from 0 to about
    // 0.99. Its alpha is then scaled by the current fill opacity, so the table has to be rebuilt
    // after an opacity change.
    for (int i = 0; i < 100; i++) {
      this.colorTable[i] = Colors.blendColors(second, first, d);
      this.colorTable[i] = Colors.withScaledAlpha(this.colorTable[i], this.appearance.getFillOpacity());
      d += 0.01D;
    }
  }

  /**
   * Colour-table indices used as the gradient ends and as the two choices in setcolorchoice.
   */
  public int firstColor = 1;
  public int secondColor = 2;

  public PGIFS(Dispatcher dispatcher) {
    super(dispatcher);
    // Fills every capacity slot with a zero vector, then gives ten maps colour indices 1 to 10 and
    // fresh probability values.
    for (int i = 0; i < this.capacity; i++) {
      this.points[i] = new Vec(0.0D, 0.0D, 0.0D);
    }
    this.pointColors = new Vector<IntValue>(10);
    this.probabilities = new Vector<DoubleValue>(10);
    for (int i = 0; i < 10; i++) {
      this.pointColors.addElement(new IntValue(i + 1));
      this.probabilities.addElement(new DoubleValue());
    }
  }

  @Override
  public final boolean canAttach(PGElement element)
  {
    return false;
  }

  @Override
  public final boolean canBind(PGElement element)
  {
    return false;
  }

  @Load
  public final void setprob(Complex index, Complex probability)
  {
    this.probabilityList.addElement(new DoubleValue(probability.re));
    ((IFS)this.algorithm).setProbabilities(this.probabilityList);
    setProbabilities(((IFS)this.algorithm).probabilityList);
  }

  @Load
  public final void setColors(Complex first, Complex second)
  {
    this.firstColor = ((int)first.re);
    this.secondColor = ((int)second.re);
  }

  @Load
  public final void setcolorchoice(Complex index, Bool useSecond)
  {
    // index.re is truncated and has to lie in 0 to 9; the map takes secondColor when useSecond is
    // true, else firstColor.
    if (useSecond.value)
    {
      this.pointColors.get((int)index.re).value = this.secondColor;
    }
    else {
      this.pointColors.get((int)index.re).value = this.firstColor;
    }
  }

  @Load
  public final void setifscolorchoice(Complex index, Complex color) {
    // Sets one map's colour index directly, with both values truncated from their real parts.
    this.pointColors.get((int)index.re).value = ((int)color.re);
  }

  @Override
  public final String getLabelPrefix()
  {
    return "IFS";
  }

  private void applyProbabilities() {
    IFS ifs = (IFS)this.algorithm;
    ifs.setProbabilities(this.probabilities);
  }

  /**
   * Incremented on each colour or fill edit made through setAttributeValue.
   */
  public int changeCount = 0;

  @Override
  public final boolean isPlottable()
  {
    return true;
  }

  @Override
  public final ElementPort accept(PrimitiveWrapper wrapper) {
    return wrapper.wrap(this);
  }

  @Override
  public final int getAttributeIndex(String name)
  {
    // Names prob0 to prob9 map to properties 50 to 59, which setAttribute handles.
    if (name.equals("prob0")) return 50;
    if (name.equals("prob1")) return 51;
    if (name.equals("prob2")) return 52;
    if (name.equals("prob3")) return 53;
    if (name.equals("prob4")) return 54;
    if (name.equals("prob5")) return 55;
    if (name.equals("prob6")) return 56;
    if (name.equals("prob7")) return 57;
    if (name.equals("prob8")) return 58;
    if (name.equals("prob9")) return 59;
    return super.getAttributeIndex(name);
  }

  @Override
  public final void setAttribute(int property, MathValue value, Construction2 construction) {
    // Property 50 + k sets map k's probability from a complex value's real part, but only if k is
    // within the vector. The value is stored unnormalized, pushed to the IFS and followed by a
    // geometry update. Null or non-complex values are ignored.
    switch (property) {
    case 50:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 0)) {
        setProbability(0, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 51:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 1)) {
        setProbability(1, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 52:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 2)) {
        setProbability(2, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 53:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 3)) {
        setProbability(3, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 54:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 4)) {
        setProbability(4, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 55:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 5)) {
        setProbability(5, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 56:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 6)) {
        setProbability(6, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 57:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 7)) {
        setProbability(7, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 58:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 8)) {
        setProbability(8, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    case 59:
      if ((value != null) && (value.getType() == COMPLEX) && (this.probabilities.size() > 9)) {
        setProbability(9, ((Complex)value).re);
        applyProbabilities();
        this.algorithm.updateGeometry();
      }
      break;
    }

    // Reached for every property, including 50 to 59 after they are handled.
    super.setAttribute(property, value, construction);
  }
}
