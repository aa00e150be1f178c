/*
 * Builds the line through a given point that is orthogonal to a given line: the line's vector is
 * mapped through the transform's perpMatrix and crossed with the point's vector. setElements
 * expects the line and then the point, and createElements makes the output line whose vector
 * updateGeometry overwrites. collectFromStack accepts the two inputs in either order and reuses an
 * existing output line.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

@Load
public class Orthogonal extends Algorithm implements Definable, PortProvider {
	private ComplexMatrix3 perpMatrix;
	private Vec line;
	private Vec point;
	private Vec result;

	@Override
	public final int portCount() {
		return 1;
	}

	@Override
	public final ElementFilter createPort() {
		return DefaultElementFilter.getInstance();
	}

	@Override
	public final void updateGeometry(){
		// The OR of both input states carries over to the result.
		result.transform(perpMatrix,line).crossWith(point).normalizeChecked(point.state |line.state);
	}

	/** Sets the line and the point the orthogonal line passes through.
	 */
	@Override
	public final void setElements(PGElement  [] e){
	  super.setElements(e);
	  try{
		point=((PGPoint)inputs[1]).coord;
		line =((PGLine )inputs[0]).coord;
		// The matrix is taken from the transform when the inputs are set.
		perpMatrix = transform.perpMatrix;
	  }catch(Exception mre){
		mre.printStackTrace();
	  }

	}

	@Override
	public final PGElement [] createElements(Dispatcher dp){
		points       =new PGElement[1];
		points[0]=new PGLine(dp);
		result=((PGLine)points[0]).coord;
		points[0].algorithm=this;
		return points;
	}

	/** creates a line from a line and a point.
	 */
	@Override
	public final void createFromArguments(ElementCollection c){
		setElements(new PGElement [] {c.getLine(0),c.getPoint(0)});
	}

	@Override
	public final int classifyArguments(ElementCollection c){
    // For example, one point and no line give 2, one line and no point give 3, an empty selection
    // gives 4, and one of each also gives 4.
    if (c.countPoints()>=2)
      return 0;
    if (c.countLines()>=2)
        return 1;
    if((c.countPoints()==1)&&(c.countLines()==0))
      return 2;
    if(c.countPoints()==0) {
      if(c.countLines()==0)
        return 4;
      return 3;
    }
    return 4;
  }

	@Override
	public final boolean acceptsArguments(ElementCollection c){
		if ((c.countPoints()==1)&&( c.countLines() == 1))
			return true;
		return false;
	}
	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement owner){
		// Only the point input is tested for incidence with the result line.
		TwoElementAlgorithm t=new IncidenceTest();
		t.setElements(new PGElement[]{inputs[1],points[0]});
		t.createElements(owner.dispatcher);
		t.updateGeometry();
		v.addElement(t);
		}
@Override
public final void collectFromStack(Stack<Object> stack) {
  System.out.println("argumentStack.size() = "+stack.size());
  System.out.println("argumentStack = "+stack);
  PGElement item1=(PGElement)stack.pop();
  PGElement item2=(PGElement)stack.pop();
  // The top two items are a line and a point in either order; after the swap item1 is the point
  // and item2 the line, which matches the order setElements expects.
  if(item1 instanceof PGLine){
    PGElement temp=item1;
    item1=item2;
    item2=temp;
  }
  // The third item down is the existing output line, which is rebound to this algorithm.
  PGLine factor=(PGLine)stack.pop();
  setElements(new PGElement[]{item2,item1});
  points=new PGElement[]{factor};
  this.result=factor.coord;
  factor.algorithm=this;  
}
}
