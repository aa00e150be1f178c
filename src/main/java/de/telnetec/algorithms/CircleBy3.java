package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class CircleBy3 extends ConicBy5 implements Definable {
  @Override
  public void setElements(PGElement[] input) {
    // Copies the array of inputs and skips the superclass setup, binding the five points directly.
    this.inputs = input.clone();
    
    try {
      this.pointA = ((PGPoint)this.inputs[0]).coord;
      this.pointB = ((PGPoint)this.inputs[1]).coord;
      this.pointC = ((PGPoint)this.inputs[2]).coord;
      // The fourth and fifth points are the transform's circular points. If the transform is not
      // Circular, the cast fails, the trace is printed, and those points keep their previous
      // values.
      this.pointD = ((Circular)this.transform).getCircularI();
      this.pointE = ((Circular)this.transform).getCircularJ();
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
  
  @Override
  public PGElement[] createElements(Dispatcher dispatcher) {
    this.points = new PGElement[] { new PGConic(dispatcher) };
    
    this.conicMatrix = ((PGConic)this.points[0]).conicMatrix;
    this.points[0].algorithm = this;
    ((PGConic)this.points[0]).setGeometry(this.transform);
    return this.points;
  }
  
  @Override
  public final int classifyArguments(ElementCollection el) {
    // Returns 7 when the geometry lacks circles. With fewer than three points it returns the count
    // plus one, so two points give 3; three or more give 0.
    if (!this.transform.supportsCircles()) {
      return 7;
    }
    if (el.countPoints() < 3)
      return el.countPoints() + 1; 
    return 0;
  }
  
  @Override
  public final void createFromArguments(ElementCollection el) {
    setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
  }
  
  @Override
  public final boolean acceptsArguments(ElementCollection el) {
    if (el.countPoints() == 3 && this.transform.supportsCircles())
      return true; 
    return false;
  }
  
  @Override
  public void addRelatedElements(Vector<TwoElementAlgorithm> relatedElements, PGElement skip) {
    // Each test gets its point and the circle, is created with the dispatcher taken from skip, and
    // is evaluated once before it is added to the list.
    TwoElementAlgorithm incidence = new IncidenceTest();
    incidence.setElements(new PGElement[] { this.inputs[0], this.points[0] });
    incidence.createElements(skip.dispatcher);
    incidence.updateGeometry();
    relatedElements.addElement(incidence);
    
    incidence = new IncidenceTest();
    incidence.setElements(new PGElement[] { this.inputs[1], this.points[0] });
    incidence.createElements(skip.dispatcher);
    incidence.updateGeometry();
    relatedElements.addElement(incidence);
    
    incidence = new IncidenceTest();
    incidence.setElements(new PGElement[] { this.inputs[2], this.points[0] });
    incidence.createElements(skip.dispatcher);
    incidence.updateGeometry();
    relatedElements.addElement(incidence);
  }
}
