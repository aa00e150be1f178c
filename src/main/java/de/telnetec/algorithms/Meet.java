/*
 * Computes the intersection point of two lines as the cross product of their homogeneous
 * coordinate vectors. setElements captures both line vectors; createElements makes the output
 * point, whose coordinate updateGeometry overwrites. collectFromStack rebinds to an existing point
 * instead of creating one. isAcceptable limits results to points on any segment inputs until
 * rebuild turns that check off.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

/** Point that is the meet of two lines.
 */
@Load
public class Meet extends Algorithm implements de.telnetec.algorithms.Definable {
  private Vec start, end;
  private Vec point;
  /**
   * Controls whether isAcceptable checks segment inputs; rebuild clears it.
   */
  private boolean checkOnLine=true;

  @Override
  public final void updateGeometry(){
    // The OR of both input states goes to normalizeChecked, so a state flag on either line carries
    // over to the point.
    point.setCrossProduct(start, end).normalizeChecked(start.state | end.state);
  }
  @Override
  public final void setElements(PGElement [] e){
    super.setElements(e);
    try{
      // Inputs that are not lines are only printed as errors, which leaves the previous vectors in
      // place.
      start=((PGLine)inputs[0]).coord;
      end=((PGLine)inputs[1]).coord;
    }catch(Exception mre){
      mre.printStackTrace();
    }
  }
  @Override
  public final PGElement []  createElements(Dispatcher dp){
    points   =new PGElement[1];
    points[0]=new PGPoint(dp);
    point=((PGPoint)points[0]).coord;
    points[0].algorithm=this;
    return points;
  }
  /** creates a point from two lines.
   */
  @Override
  public final void createFromArguments(ElementCollection c){
    setElements(new PGElement[]{c.getLine(0),c.getLine(1)});
  }

  @Override
  public final int classifyArguments(ElementCollection c){

    // Returns 0 for more than two lines, 1 for exactly one, and 2 for none or two.
    if (c.countLines()>2)
      return 0;
    if (c.countLines()==1)
      return 1;
    return 2;
  }
  @Override
  public final boolean acceptsArguments(ElementCollection c){
    if (c.countLines()==2)
      return true;
    return false;
  }
  @Override
  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement owner){
    // Adds one incidence test per input line, each pairing that line with the meet point and
    // evaluated once before it is stored.
    TwoElementAlgorithm t=new IncidenceTest();
    t.setElements(new PGElement[]{inputs[0],points[0]});
    t.createElements(owner.dispatcher);
    t.updateGeometry();
    v.addElement(t);
    t=new IncidenceTest();
    t.setElements(new PGElement[]{inputs[1],points[0]});
    t.createElements(owner.dispatcher);
    t.updateGeometry();
    v.addElement(t);
  }
  @Override
  public final boolean isAcceptable(Vec coord){
    boolean result=true;
    // Each segment input must contain coord; plain lines add no condition.
    if (checkOnLine) {
      if (inputs[0] instanceof LineSegment){
        LineSegment seg=(LineSegment)inputs[0];
        result&=seg.isOnLine(coord);
      }
      if (inputs[1] instanceof LineSegment){
          LineSegment seg=(LineSegment)inputs[1];
          result&=seg.isOnLine(coord);
        }
    }
    return result;
  }
  @Override
  public final void rebuild(){
    // turn off clipping:
    checkOnLine=false;
  }
  
  @Override
  public final String describe(PGElement owner, Construction3 target){
    return buildReplacementDefinition(owner,target);    
  }
  @Override
  public final void clearCache() {
  }
  @Override
  public final void collectFromStack(Stack<Object> argumentStack){
    System.out.println("argumentStack.size() = "+argumentStack.size());
    // The stack must hold, from the top down, the second line, then the first line, then the
    // existing point to reuse.
    PGLine secondFactor=(PGLine)argumentStack.pop();
    PGLine firstFactor=(PGLine)argumentStack.pop();
    PGPoint factor=(PGPoint)argumentStack.pop();
    setElements(new PGElement[]{firstFactor,secondFactor});    
    points=new PGElement[]{factor};    
    this.point=factor.coord;
    factor.algorithm=this;  
  }
  
}
