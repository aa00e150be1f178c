/*
 * Makes a circle around one center point with a radius given as a complex value. setValue stores
 * the squared radius, and updateGeometry has the transform build the circle from the center and
 * that square, straight into the output conic's matrix. For saving, the squared value is written
 * by collectArguments and read back by storeExtras, while tempComplex keeps the plain radius for
 * the description. addToContext and removeFromContext register the radius value with the pool and
 * the undo operation, and unregister it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class CircleByFixedRadius extends TextlessAlgorithm implements Definable, PortProvider {
  private PGConic conic;
  
  private PGPoint centerPoint;
  
  /**
   * Alias of the output conic's matrix, which updateGeometry writes into.
   */
  private ComplexMatrix3 matrix;
  
  /**
   * Squared radius; this is the value the transform, persistence and undo tracking use.
   */
  private Complex radiusComplex;
  
  private Vec centerVec;
  
  /**
   * Radius as entered, kept for getDescription.
   */
  private Complex tempComplex;
  
  @Override
  public final Attribute getInspector() {
    return inspectorAttribute;
  }
  /**
   * One inspector attribute shared by every instance.
   */
  private static Attribute inspectorAttribute = new AttributeBase(0, 3, 0, 202);
  
  public CircleByFixedRadius() {
    this.radiusComplex = new Complex();
    this.tempComplex = new Complex();
  }
  
  @Override
  public final String getDefaultParameter() {
    // With the default of 2, the stored squared radius is 4.
    return "2";
  }
  
  // Stores the square of the given value.
  @Override
  public final void setValue(Complex value) {
    // A value of 3 leaves 3 in tempComplex and 9 in radiusComplex.
    this.tempComplex.assign(value);
    this.radiusComplex.assign(this.tempComplex).multiply(this.tempComplex);
  }
  
  @Override
  public final void updateGeometry() {
    this.transform.circleFromSquaredRadius(this.centerVec, this.radiusComplex, this.matrix);
    this.matrix.invertOrZero(this.centerVec.state);
  }
  
  @Override
  public final void setElements(PGElement[] input) {
    super.setElements(input);
    try {
      this.centerPoint = (PGPoint)this.inputs[0];
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    // centerVec shares the center point's coord, so each update follows the point as it moves.
    this.centerVec = this.centerPoint.coord;
  }
  
  @Override
  public final PGElement[] createElements(Dispatcher dispatcher) {
    this.points = new PGElement[] { new PGConic(dispatcher) };
    this.conic = (PGConic)this.points[0];
    this.matrix = this.conic.conicMatrix;
    this.points[0].algorithm = this;
    ((PGConic)this.points[0]).setGeometry(this.transform);
    return this.points;
  }
  
  @Override
  public final void createFromArguments(ElementCollection el) {
    setElements(new PGElement[] { el.getPoint(0) });
  }
  
  @Override
  public final boolean acceptsArguments(ElementCollection el) {
    if (el.countPoints() == 1)
      return true; 
    return false;
  }
  
  @Override
  public final int portCount() {
    // Offers two ports, both served by the shared selectable filter.
    return 2;
  }
  
  @Override
  public final ElementFilter createPort() {
    return SelectableElementFilter.getInstance();
  }
  
  @Override
  public final int getExtraArgCount() {
    // The one extra argument is the squared radius added by collectArguments.
    return 1;
  }
  
  @Override
  public final void storeExtras(Vector extras) {
    // Restores the already squared value without squaring it again, matching what collectArguments
    // saves. tempComplex gets its root back for getDescription.
    this.radiusComplex.assign((Complex)extras.elementAt(0));
    this.tempComplex.assign(this.radiusComplex).sqrt();
  }
  
  @Override
  public final void collectArguments(Collection<Object> col) {
    col.add(this.radiusComplex);
  }
  
  @Override
  public final String getDescription(ExpressionFormatter el) {
    StringBuilder ret = new StringBuilder();
    // Appends ";" and the plain radius to the inherited description, so a radius of 3 is written
    // as 3, not 9.
    ret.append(super.getDescription(el));
    ret.append(";");
    ret.append(this.tempComplex.format());
    return ret.toString();
  }
  
  @Override
  public final int classifyArguments(ElementCollection el) {
    // Always 0, whatever the arguments are.
    return 0;
  }
  
  @Override
  public final void addToContext(TypeSevenElement pool, DefaultUndoOperation op) {
    super.addToContext(pool, op);
    // Registering the squared radius with the pool and the undo operation tracks its changes along
    // with the element; removeFromContext reverses both steps.
    pool.add(this.radiusComplex);
    op.add(this.radiusComplex);
  }
  
  @Override
  public final void removeFromContext(TypeSevenElement pool, DefaultUndoOperation op) {
    super.removeFromContext(pool, op);
    pool.remove(this.radiusComplex);
    op.remove(this.radiusComplex);
  }
}
