/*
 * Treats a line segment between two points as a wall that masses bounce off. Each cycle,
 * limitVelocity carries every mass's start point along with the segment's motion since the last
 * cycle. If the path from the mass's current position to that mapped point crosses the segment, it
 * runs the hit script, may reverse the motor, moves the mass onto the mapped point and reflects
 * its velocity, damping the parallel and normal parts separately. Both step and limitVelocity save
 * the current endpoints as the previous ones for the next check. setParams needs context attached,
 * since it reads the animator's mass list.
 */
package de.telnetec.animations;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@Load
public class Bouncer extends BehaviorAdaptor {

  public PGLine line;

  public PGPoint pointA, pointB;
  public Vector masses;

  private double xDamp, yDamp;
  private boolean reverse;
  private double time;

  private static Attribute bounceAttr = new BooleanAttribute(
      3, 24, 7, 30, true);
  
  /**
   * Built once for all bouncers; the base posX/posY attributes and the script attribute sit beside
   * the bounce flag.
   */
  private static final Vector bouncerAttributes;
  
  static
  {
    bouncerAttributes = new Vector(3);
    bouncerAttributes.add(bounceAttr);
    bouncerAttributes.add(posXAttr);
    bouncerAttributes.add(posYAttr);
    bouncerAttributes.add(dragAttr);  
  }

  private double lastX1, lastY1, lastX2, lastY2;
  
  private Complex position = new Complex(), temp = new Complex();
  
  @Override
  public final Vector<Attribute> getAttributes() {
    return bouncerAttributes;
  }

  /**
   * Ids 21 and 22 give the two damping factors, 30 the reverse flag and 290 the script text; any
   * other id goes to the base, which throws.
   */
  @Override
  public final Object getAttributeValue(Attribute a)
  {
    switch (a.getId())
    {
      case 21:
        return xDamp;
      case 22:
        return yDamp;
      case 30:
        return reverse ? Boolean.TRUE : Boolean.FALSE;
      case 290:
        return getScript();
    }
    return super.getAttributeValue(a);
  }

  @Override
  public final void setAttributeValue(Attribute a, AttributeValue o)
      throws InspectorException
  {
    switch (a.getId())
    {
      case 21:
        xDamp = o.asDouble();
        return;
      case 22:
        yDamp = o.asDouble();
        return;
      case 30:
        reverse = o.asBoolean();
        return;
      case 290:
        compileScript(o.asString());
        return;
    }
    super.setAttributeValue(a, o);
  }


  /**
   * Twice the signed area of the triangle p1,p2,p3: positive when p3 lies left of p1→p2. For
   * (0,0),(1,0),(0,1) it gives 1, and swapping p1 and p2 gives -1.
   */
  private static double cross(double p1x, double p1y, double p2x, double p2y,
      double p3x, double p3y)
  {
    double res = p2x*p3y-p3x*p2y+p3x*p1y-p1x*p3y+p1x*p2y-p2x*p1y;
    return res;
  }
  
  /**
   * Only stores time for the velocity update in limitVelocity; computeForces is the inherited
   * empty hook.
   */
  @Override
  public final void setTimeStep(double time)
  {
    this.time = time;
    this.computeForces();
  }

  @Override
  public final void step()
  {
    /*
     * Get the endpoints in Affine coordinates
     */
    double Px, Py, Qx, Qy;

    // Homogeneous coordinates are divided by Z; a point with Z of 0 gives infinite or NaN values
    // here.
    Px = pointA.coord.realX / pointA.coord.realZ;
    Py = pointA.coord.realY / pointA.coord.realZ;

    Qx = pointB.coord.realX / pointB.coord.realZ;
    Qy = pointB.coord.realY / pointB.coord.realZ;

    lastX1 = Px; lastX2 = Qx; lastY1 = Py; lastY2 = Qy;
  }
  
  @Override
  public final void limitVelocity()
  {

    /*
     * Get the endpoints in Affine coordinates
     */
    double Px, Py, Qx, Qy;

    Px = pointA.coord.realX / pointA.coord.realZ;
    Py = pointA.coord.realY / pointA.coord.realZ;

    Qx = pointB.coord.realX / pointB.coord.realZ;
    Qy = pointB.coord.realY / pointB.coord.realZ;

    /*
     * Compute the direction of the line. 
     */
    double len = Math.sqrt((Px - Qx) * (Px - Qx) + (Py - Qy) * (Py - Qy));

    double dirX = (Px - Qx) / len;
    double dirY = (Py - Qy) / len;

    for (int num = 0; num < masses.size(); num++) {
      Mass mass = (Mass) masses.elementAt(num);

      // Maps the start point with the complex-linear map that takes the old endpoints onto the new
      // ones: (L1·Q − L2·P + S·P − S·Q)/(L1 − L2). With S = L1 it yields P, and if the line has
      // not moved (L1 = P, L2 = Q) it yields S unchanged.
      position.set(lastX1, lastY1).multiplyBy(Qx, Qy);
      temp.set(lastX2, lastY2).multiplyBy(Px, Py);
      position.subtract(temp);
      temp.set(mass.startX, mass.startY).multiplyBy(Px, Py);
      position.add(temp);
      temp.set(mass.startX, mass.startY).multiplyBy(Qx, Qy);
      position.subtract(temp);
      
      temp.set(lastX1, lastY1);
      temp.re -= lastX2;
      temp.im -= lastY2;
      position.dividedBy(temp);
       
      // The first product is negative when the mass and the mapped point lie on opposite sides of
      // line PQ, the second when P and Q lie on opposite sides of the path; both together mean the
      // path crosses the segment itself.
      if (cross( Px, Py, Qx, Qy, mass.posX, mass.posY) * cross( Px, Py, Qx, Qy, position.re, position.im ) 
            < 0 && 
          cross( Px, Py, mass.posX, mass.posY, position.re, position.im ) * cross( Qx, Qy, mass.posX, mass.posY, position.re, position.im ) 
            < 0) {
        
        hit(mass);

        if (reverse) {
          Motor mot = context.animator.motor;
          mot.speedScale = -mot.speedScale;
        }

        // The saved velocity plus time times the offset from the mapped point back to the start
        // point.
        double vx = mass.savedVelX + time * (-position.re + mass.startX);
        double vy = mass.savedVelY + time * (-position.im + mass.startY);
        
        // project into components
        double parX = dirX * vx + dirY * vy;
        // parX is the component along the line; parY is the normal component with its sign
        // flipped, so rebuilding with the normal (−dirY, dirX) below reverses the normal motion.
        double parY = dirY * vx - dirX * vy;

        mass.posX = position.re;
        mass.posY = position.im;

        // xDamp scales the parallel part and yDamp the reflected normal part; 0 keeps a part
        // unchanged and 1 removes it.
        mass.velX = dirX * parX * (1 - xDamp);
        mass.velY = dirY * parX * (1 - xDamp);

        mass.velX += -dirY * parY * (1 - yDamp);
        mass.velY += dirX * parY * (1 - yDamp);
         
      }
    }

    lastX1 = Px; lastX2 = Qx; lastY1 = Py; lastY2 = Qy;    
  }

  @Load
  public void setParams(StringPGPair l, StringPGPair op1, StringPGPair op2,
      Complex realDamping, Complex imDamping, Bool aReverse)
  {
    line = (PGLine) l.element;
    pointA = (PGPoint) op1.element;
    pointB = (PGPoint) op2.element;
    xDamp = realDamping.re;
    yDamp = imDamping.re;
    reverse = aReverse.value;

    // Links the line back to this bouncer.
    line.setBehavior(this);

    // Holds the animator's own Vector object, so masses added to it later are checked as well.
    masses = context.animator.masses;
  }


  /**
   * Writes text that rebuilds this bouncer: the constructor, setParams with the current values,
   * the quoted script only when it is not empty, then one addToLevel line per level.
   */
  @Override
  public final void writeState(PrintWriter out, PhysicsSimulation sim)
  {
    out.println("behavior {Bouncer();");
    out.println("          setParams(" + line + "," + pointA + "," + pointB
        + "," + xDamp + "," + yDamp + "," + reverse + ");");
    if (getScript() != null && !getScript().isEmpty())
    {
      out.println("          setScript(" + ExerciseFiles.quoteString(getScript()) + ");");
    }
    writeLevels(out, this, sim);
    out.println("         }");
  }

 
  /**
   * "xdamp" and "ydamp" map to 109 and 110; other names go to the base, where only "simulate" is
   * known.
   */
  @Override
  public final int getPropertyId(String id)
  {
    int result = 0;

    if (id.equals("xdamp"))
    {
      result = 109;
    } 
    else if (id.equals("ydamp"))
    {
      result = 110;
    } 
    else
    {
      result = super.getPropertyId(id);
    } 
    
    return result;
  }

  @Override
  public final MathValue getPropertyValue(int id)
  {
    MathValue result;

    switch (id)
    {
      case 109:
        result = new Complex(xDamp);
        break;
      case 110:
        result = new Complex(yDamp);
        break;
      default:
        result = super.getPropertyValue(id);
    } 
    
    return result;
  }

  /**
   * Only COMPLEX values change a damping factor, and only their real part is used; other ids go to
   * the base.
   */
  @Override
  public final void setPropertyValue(int id, MathValue val, Construction2 gl)
  {
    switch (id)
    {
      case 109:
        if ((val != null) && (val.getType() == MathValue.COMPLEX))
        {
          Complex c = (Complex) val;
          xDamp = c.re;
        } 
        break;
      case 110:
        if ((val != null) && (val.getType() == MathValue.COMPLEX))
        {
          Complex c = (Complex) val;
          yDamp = c.re;
        } 
        break;
      default:
        super.setPropertyValue(id, val, gl);
    } 
    
  }
  
  @Override
  public final List<PGElement> getElements()
  {
    return Arrays.asList(new PGElement[] {line, pointA, pointB});
  }

  /**
   * The line is the main element, so the base getName reports the line's name.
   */
  @Override
  public final PGElement getElement()
  {
    return line;
  }
}
