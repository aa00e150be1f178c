/*
 * Computes the environment's forces on the animator's masses: a pull along +y, or a direction
 * taken from the calibrated motion sensor, plus optional pairwise mass, charge and ball
 * interactions. render adds complete forces into every Mass's forceX/forceY. accumulateForces
 * instead adds into resultSq the contribution that all masses make at one point p, scaled by dt,
 * mode and extra. The inspector reads and writes the fields through
 * getAttributeValue/setAttributeValue, and setParams plus the set*Interaction calls restore them
 * from the script that writeState prints. Calibration readings are static and shared by every
 * instance; they are loaded at class init when animations are allowed, or lazily in render.
 */
package de.telnetec.animations;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A behavior that models the influence of the environment on the masses.
 *
 * <pre>
 * behavior {Environment();
 *           setParams(damping,gravity,offset);
 * </pre>
 *
 * <code>damping</code> is a value between zero and two.
 * <p>
 * <code>gravity</code> is the strength of the gravitational pull that is
 * pulling straight down on all masses.
 * <p>
 * Optionally the masses attract each other (mass interaction), charged masses
 * repel or attract each other (charge interaction) and masses with a radius
 * push each other apart (ball interaction). With calibration enabled, the
 * direction of the pull is taken from the calibrated sensor reading.
 **/
@Load
public class Environment extends BehaviorAdaptor {

    static {
        Logger.getLogger("de.telnetec.animations.Environment");
    }

    /**
     * The damping strength.
     */
    public double damping = 1.0;

    /**
     * The gravitational pull (or <code>0</code> if none)
     */
    public double gravity = 0.0;

    /**
     * Offset value, stored and written with the parameters.
     */
    public double offset = 0.0;

    /**
     * Whether the masses attract each other.
     */
    public boolean massInteraction = false;

    /**
     * Whether charged masses act on each other.
     */
    public boolean chargeInteraction = false;

    /**
     * Whether masses with a radius push each other apart.
     */
    public boolean ballInteraction = false;

    /**
     * Selects the distance power of the ball interaction force.
     */
    public int forcePower = 1;


    /**
     * These attributes are static and shared by every Environment; the values an instance shows
     * come from getAttributeValue, not from the attribute objects.
     */
    private static Attribute dampingParam = new DoubleRangeAttribute(4, 32, 5, 35, 0, 2);

    private static Attribute gravityParam = new DoubleRangeAttribute(4, 32, 6, 36, 0, 1);

    private static Attribute offsetParam = new DoubleRangeAttribute(4, 32, 7,
            37, 0, 0.6);

    private static Attribute massParam = new BooleanAttribute(4, 33, 8,
            38);

    private static Attribute chargeParam = new BooleanAttribute(4, 33, 9, 
            39);

    private static Attribute ballParam = new BooleanAttribute(4, 33, 10, 
            113);

    private static Attribute calibrationParam = new BooleanAttribute(4, 33, 11,
            224);
    /**
     * This flag can only become true through setAttributeValue while
     * Preferences.canUseAnimations() holds, and writeState never prints it, so a saved script
     * reloads with calibration off.
     */
    private boolean useCalibration = false;

    private static final Vector<Attribute> parameters;
    static {
        // The order of additions is the order of the inspector list; static initializers run in
        // textual order, so all attribute fields above are already set here.
        parameters = new Vector<Attribute>(7);
        parameters.add(Environment.dampingParam);
        parameters.add(Environment.gravityParam);
        parameters.add(Environment.offsetParam);
        parameters.add(Environment.massParam);
        parameters.add(Environment.chargeParam);
        parameters.add(Environment.ballParam);

        // The calibration attribute is listed, and the sensor calibration is read, only when
        // animations are allowed at class load; otherwise render loads the calibration on first
        // use.
        if(Preferences.canUseAnimations()) {
            parameters.add(Environment.calibrationParam);
            loadCalibration();
        }
    }
    
    /**
     * The same shared Vector is returned to every caller and instance, so changing it changes the
     * list for all Environments.
     */
    @Override
    public final Vector<Attribute> getAttributes() {
        return Environment.parameters;
    }

    /**
     * Maps each known attribute id to the matching field, boxing doubles and returning the Boolean
     * constants; any other id is passed to BehaviorAdaptor.
     */
    @Override
    public final Object getAttributeValue(final Attribute attr) {
        if(attr.getId() == 35)
            return new Double(this.damping);
        if(attr.getId() == 36)
            return new Double(this.gravity);
        if(attr.getId() == 37)
            return new Double(this.offset);
        if(attr.getId() == 38) {
            if(this.massInteraction)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        } else if(attr.getId() == 39) {
            if(this.chargeInteraction)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        } else if(attr.getId() == 113) {
            if(this.ballInteraction)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        else if(attr.getId() == 224) {
            if(this.useCalibration)
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        } else
            return super.getAttributeValue(attr);
    }

    @Override
    public final void setAttributeValue(final Attribute attr, final AttributeValue val) throws InspectorException {
        if(attr.getId() == 35) {
            this.damping = val.asDouble();
        } else if(attr.getId() == 36) {
            this.gravity = val.asDouble();
        } else if(attr.getId() == 37) {
            this.offset = val.asDouble();
        } else if(attr.getId() == 38) {
            this.massInteraction = val.asBoolean();
        } else if(attr.getId() == 39) {
            this.chargeInteraction = val.asBoolean();
        } else if(attr.getId() == 113) {
            this.ballInteraction = val.asBoolean();
        }
        else if(attr.getId() == 224) {
            // Asking for calibration when animations are not allowed stores false, so render then
            // takes the plain gravity branch.
            boolean canUseAnimations = Preferences.canUseAnimations();
            this.useCalibration = val.asBoolean() && canUseAnimations;
        }
        else
            super.setAttributeValue(attr, val);
    }

    /**
     * Sums the influence of all masses on a probe at p into resultSq, leaving the masses' own
     * forces untouched. Each interaction term has magnitude proportional to 1/dd² along the line
     * to the mass. For example, a mass of 2 at (3,4), p at the origin and dt 1 give dd = 5, forceX
     * = 3·2/125 = 0.048 and forceY = 4·2/125 = 0.064.
     */
    @Override
    public final void accumulateForces(double dt, int mode, double extra, Point2D2 p, Point2D2 resultSq) {
        Vector masses = this.context.animator.masses;

        // The attraction is added (pointing toward each mass) and scaled by dt, so dt = 0 skips it
        // entirely.
        if (this.massInteraction && dt != 0) {
            for (int i=0; i<masses.size(); ++i) {
                Mass mj = (Mass) masses.elementAt(i);
                double pxj = mj.posX;
                double pyj = mj.posY;
                double xA = p.x;
                double yA = p.y;
                double dd = Math.sqrt((pxj-xA)*(pxj-xA)+(pyj-yA)*(pyj-yA));
                double forceX = (pxj-xA)*mj.mass*dt/(dd*dd*dd);
                double forceY = (pyj-yA)*mj.mass*dt/(dd*dd*dd);
                resultSq.x += forceX;
                resultSq.y += forceY;
            }
        }
        // The charge term uses mode as the probe's charge and is subtracted, so like signs push p
        // away: charge 1 at (1,0), p at the origin and mode 1 give forceX = 1, and resultSq.x
        // falls by 1.
        if(this.chargeInteraction && mode != 0) {
            for (int i=0; i<masses.size(); ++i) {
                Mass mj = (Mass) masses.elementAt(i);
                if(mj.charge == 0)
                    continue;
                double pxj = mj.posX;
                double pyj = mj.posY;
                double xA = p.x;
                double yA = p.y;
                double dd = Math.sqrt((pxj-xA)*(pxj-xA)+(pyj-yA)*(pyj-yA));
                double forceX = (pxj-xA)*((double)mj.charge)*mode/(dd*dd*dd);
                double forceY = (pyj-yA)*((double)mj.charge)*mode/(dd*dd*dd);
                resultSq.x -= forceX;
                resultSq.y -= forceY;
            }
        }
        // extra acts as the probe's radius. The term is nonzero only when the circles overlap (dd
        // ≤ rm): radii 1 and 1 with the mass at distance 1 give rm = 2 and forceX = 1/1·(1−2)² =
        // 1, pushing p away.
        if (this.ballInteraction && extra != 0) {
            for (int i=0; i<masses.size(); ++i) {
                Mass mj = (Mass) masses.elementAt(i);
                double pxj = mj.posX;
                double pyj = mj.posY;
                // Masses without a radius never take part in ball contact.
                if(mj.radius == 0)
                    continue;
                double xA = p.x;
                double yA = p.y;
                double rA = extra;
                double rm = mj.radius+rA;
                double dd = Math.sqrt((pxj-xA)*(pxj-xA)+(pyj-yA)*(pyj-yA));
                double forceX = (pxj-xA)/(dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                double forceY = (pyj-yA)/(dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                resultSq.x -= forceX;
                resultSq.y -= forceY;
            }
        }
        // Only a positive gravity contributes, and it goes along +y, the direction the class
        // comment calls down.
        if (this.gravity>0 && dt != 0) {
            resultSq.y += this.gravity*dt;
        }
    }

    /**
     * Applies the full forces to every mass. The three interaction loops visit each unordered pair
     * i < j once and give the two masses equal and opposite forces. With fewer than two masses,
     * size()-1 is at most 0, so the pair loops do not run.
     */
    @Override
    public final void render() {
        Vector masses = this.context.animator.masses;
        if (this.massInteraction) {
            for (int i=0; i<masses.size()-1; ++i) {
                Mass mi = (Mass) masses.elementAt(i);
                double pxi = mi.posX;
                double pyi = mi.posY;
                for (int j=i+1; j<masses.size(); ++j) {
                    Mass mj = (Mass) masses.elementAt(j);
                    double pxj = mj.posX;
                    double pyj = mj.posY;
                    double dd = Math.sqrt((pxi-pxj)*(pxi-pxj)+(pyi-pyj)*(pyi-pyj));
                    // Subtracting from mi and adding to mj pulls each mass toward the other with
                    // strength mi.mass·mj.mass/dd².
                    double forceX = (pxi-pxj)*mi.mass*mj.mass/(dd*dd*dd);
                    double forceY = (pyi-pyj)*mi.mass*mj.mass/(dd*dd*dd);
                    mi.forceX -= forceX;
                    mi.forceY -= forceY;
                    mj.forceX += forceX;
                    mj.forceY += forceY;
                }
            }
        }
        if(this.chargeInteraction) {
            for (int i=0; i<masses.size()-1; ++i) {
                Mass mi = (Mass) masses.elementAt(i);
                // An uncharged mi skips its whole inner loop, because every product with it would
                // be zero.
                if(mi.charge == 0)
                    continue;
                double pxi = mi.posX;
                double pyi = mi.posY;
                for (int j=i+1; j<masses.size(); ++j) {
                    Mass mj = (Mass) masses.elementAt(j);
                    if(mj.charge == 0)
                        continue;
                    double pxj = mj.posX;
                    double pyj = mj.posY;
                    double dd = Math.sqrt((pxi-pxj)*(pxi-pxj)+(pyi-pyj)*(pyi-pyj));
                    // The sign of mi.charge·mj.charge picks the direction: a positive product
                    // pushes mi away from mj (repulsion), a negative one pulls them together.
                    double forceX = (pxi-pxj)*((double)mi.charge)*((double)mj.charge)/(dd*dd*dd);
                    double forceY = (pyi-pyj)*((double)mi.charge)*((double)mj.charge)/(dd*dd*dd);
                    mi.forceX += forceX;
                    mi.forceY += forceY;
                    mj.forceX -= forceX;
                    mj.forceY -= forceY;
                }
            }
        }
        if (this.ballInteraction) {
            for (int i=0; i<masses.size()-1; ++i) {
                Mass mi = (Mass) masses.elementAt(i);
                double pxi = mi.posX;
                double pyi = mi.posY;
                for (int j=i+1; j<masses.size(); ++j) {
                    Mass mj = (Mass) masses.elementAt(j);
                    // Pairs where both radii are zero are skipped before the link check, so their
                    // linked-mass state is left as it was.
                    if(mj.radius == 0 && mi.radius == 0)
                        continue;
                    double pxj = mj.posX;
                    double pyj = mj.posY;
                    double rm = mi.radius+mj.radius;
                    double dd = Math.sqrt((pxi-pxj)*(pxi-pxj)+(pyi-pyj)*(pyi-pyj));
                    double forceX, forceY;
                        // forcePower 0, 1 and any other value divide by dd³, dd⁴ and dd⁵
                        // respectively. Example with power 1: mi at (0,0), mj at (1,0), both radii
                        // 1 give rm = 2, dd = 1 and forceX = −1/1·1 = −1, so mi is pushed to −x
                        // and mj to +x.
                        if (this.forcePower == 0) {
                            forceX = (pxi-pxj)/(dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                            forceY = (pyi-pyj)/(dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                        } else if (this.forcePower == 1) {
                            forceX = (pxi-pxj)/(dd*dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                            forceY = (pyi-pyj)/(dd*dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                        } else {
                            forceX = (pxi-pxj)/(dd*dd*dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                            forceY = (pyi-pyj)/(dd*dd*dd*dd*dd)*(dd>rm?0.0:((dd-rm)*(dd-rm)));
                        }
                    // The masses are linked while their centres are closer than half the summed
                    // radii and unlinked otherwise, and this is re-evaluated on each render. At dd
                    // exactly rm/2 (dd = 1, rm = 2 above) they are unlinked.
                    if(dd < rm/2.0) {
                        mi.addLinkedMass(mj);
                        mj.addLinkedMass(mi);
                    } else {
                        mi.removeLinkedMass(mj);
                        mj.removeLinkedMass(mi);
                    }
                    mi.forceX += forceX;
                    mi.forceY += forceY;
                    mj.forceX -= forceX;
                    mj.forceY -= forceY;
                }
            }
        }

        // Turns the current sensor reading and the three calibrated directions into unit vectors
        // and projects each one with (x/(1−z), y/(1−z)). These four plane points are combined
        // through setCrossRatio. The resulting complex value is mapped back to a unit direction,
        // which replaces the plain +y pull with gravity·mass along that direction.
        if(this.useCalibration) {
            // Covers the case where the class was loaded while animations were not allowed, so the
            // static calibration was never read.
            if(Environment.calibrated == false) loadCalibration();
            int[] a = AnimationSupport.readMotionSensor();
            double ax = a[0], ay = a[1], az=a[2];
            double l = Math.sqrt(ax*ax+ay*ay+az*az);
            ax /= l; ay /= l; az /= l;
            double downx,downy,downz,d;
            downx = Environment.calibDownX;
            downy = Environment.calibDownY;
            downz = Environment.calibDownZ;
            d = Math.sqrt(downx*downx+downy*downy+downz*downz);
            downx /= d; downy /= d; downz /= d;

            double leftx,lefty,leftz,l2;
            leftx = Environment.calibLeftX;
            lefty = Environment.calibLeftY;
            leftz = Environment.calibLeftZ;
            l2 = Math.sqrt(leftx*leftx+lefty*lefty+leftz*leftz);
            leftx /= l2; lefty /= l2; leftz /= l2;

            double rightx,righty,rightz,l3;
            rightx = Environment.calibRightX;
            righty = Environment.calibRightY;
            rightz = Environment.calibRightZ;
            l3 = Math.sqrt(rightx*rightx+righty*righty+rightz*rightz);
            rightx /= l3; righty /= l3; rightz /= l3;

            // stereographic projection of the calibrated directions
            this.downDirection.set(downx/(1.0-downz), downy/(1.0-downz));
            this.leftDirection.set(leftx/(1.0-leftz), lefty/(1.0-leftz));
            this.rightDirection.set(rightx/(1.0-rightz), righty/(1.0-rightz));
            this.viewDirection.set(ax/(1.0-az), ay/(1.0-az));

            this.projection.setCrossRatio(this.leftDirection,this.rightDirection,this.downDirection,this.viewDirection);

            // The preallocated Complex fields are reused every frame, so this path creates no new
            // Complex objects. projectionTemp2 serves only as the divisor, and the quotient's re
            // and im are read next.
            this.projectionTemp.assign(this.projection).negate().addReal(1.0);

            this.projectionTemp2.assign(this.projection).addReal(1.0);

            this.projectionTemp.dividedBy(this.projectionTemp2);

            double x = this.projectionTemp.re;
            double y = this.projectionTemp.im;

            // Maps (x, y) with 2x/(x²+y²+1) and (x²+y²−1)/(x²+y²+1). The result need not have
            // length 1 when y ≠ 0, which is why it is normalized next. For example, x = 1 and y =
            // 0 give d = 2, xp = 1 and yp = 0, which is a pull of gravity along +x.
            d = x*x+y*y+1.0;
            double xp = (2.0*x)/d;
            double yp = (x*x+y*y-1.0)/d;

            d = Math.sqrt(xp*xp+yp*yp);

            xp /= d;
            yp /= d;
            xp *= this.gravity;
            yp *= this.gravity;

            for (int i=0; i<masses.size(); ++i) {
                Mass mi = (Mass) masses.elementAt(i);
                mi.forceX += xp*mi.mass;
                // yp enters with a minus sign, unlike the +y sign used in the uncalibrated branch
                // below.
                mi.forceY += -yp*mi.mass;
            }


        } else {
            // Without calibration each mass gets weight gravity·mass along +y; zero or negative
            // gravity adds nothing.
            if (this.gravity>0) {
                for (int i=0; i<masses.size(); ++i) {
                    Mass mi = (Mass) masses.elementAt(i);
                    mi.forceY += this.gravity*mi.mass;
                }
            }
        }
    }
        /**
         * Scratch values that only render uses; sharing them between calls means render must not
         * run on two threads for the same instance.
         */
        private Complex downDirection = new Complex();
        private Complex leftDirection = new Complex();
        private Complex rightDirection = new Complex();
        private Complex viewDirection = new Complex();
        private Complex projection = new Complex();
        private Complex projectionTemp = new Complex();
        private Complex projectionTemp2 = new Complex();

    /**
     * Only the real parts are used, and the interaction flags are left alone; those come from the
     * separate set*Interaction calls that writeState emits.
     */
    @Load
    public void setParams(final Complex p1, final Complex p2, final Complex p3) {
        this.damping = p1.re;
        this.gravity = p2.re;
        this.offset = p3.re;
    }

    /**
     * These setters can only switch an interaction on. writeState prints them only for flags that
     * are true, so a reloaded behaviour matches as long as the flags start false.
     */
    @Load
    public void setMassInteraction() {
        this.massInteraction = true;
    }

    @Load
    public void setBallInteraction() {
        this.ballInteraction = true;
    }

    @Load
    public void setChargeInteraction() {
        this.chargeInteraction = true;
    }

    /**
     * Prints the script form from the class comment; forcePower and useCalibration are not
     * written, so after reloading they fall back to 1 and false.
     */
    @Override
    public final void writeState(final PrintWriter writer, final PhysicsSimulation context) {
        writer.println("behavior {Environment();");
        writer.println("          setParams(" + this.damping + "," + this.gravity + "," + this.offset + ");");

        if(this.massInteraction)
            writer.println("          setMassInteraction();");
        if(this.chargeInteraction)
            writer.println("          setChargeInteraction();");
        if(this.ballInteraction)
            writer.println("          setBallInteraction();");

        writeLevels(writer, this, context);
        writer.println("         }");
    }

    /**
     * Sums potential terms rather than kinetic ones. Mass 2, gravity 0.5 and posY 3 add -3. Two
     * unit masses at distance 2 add -0.5, and charges 1 and -1 at distance 1 add -1.
     */
    @Override
    public final double getKineticEnergy() {
        Vector masses = this.context.animator.masses;
        double ekin = 0;
        for (int i=0; i<masses.size(); ++i) {
            Mass mi = (Mass) masses.elementAt(i);
            // This gravity term always uses posY along the fixed axis, even when render is taking
            // the pull direction from the sensor.
            ekin += -mi.mass*this.gravity*mi.posY;
        }
        if(this.massInteraction) {
            for (int i=0; i<masses.size()-1; ++i) {
                for (int j=i+1; j<masses.size(); ++j) {
                    Mass mi = (Mass) masses.elementAt(i);
                    Mass mj = (Mass) masses.elementAt(j);
                    double pxi = mi.posX;
                    double pyi = mi.posY;
                    double pxj = mj.posX;
                    double pyj = mj.posY;
                    double dd = Math.sqrt((pxi-pxj)*(pxi-pxj)+(pyi-pyj)*(pyi-pyj));
                    ekin += -mi.mass*mj.mass/dd;
                }
            }
        }
        if(this.chargeInteraction) {
            for (int i=0; i<masses.size()-1; ++i) {
                for (int j=i+1; j<masses.size(); ++j) {
                    Mass mi = (Mass) masses.elementAt(i);
                    Mass mj = (Mass) masses.elementAt(j);
                    double pxi = mi.posX;
                    double pyi = mi.posY;
                    double pxj = mj.posX;
                    double pyj = mj.posY;
                    double dd = Math.sqrt((pxi-pxj)*(pxi-pxj)+(pyi-pyj)*(pyi-pyj));
                    // Unlike the loop in render, this loop does not skip zero charges; those pairs
                    // add 0.
                    ekin += mi.charge*mj.charge/dd;
                }
            }
        }
        return ekin;
    }

    /**
     * Environment is not bound to a geometric element, unlike Floor and Gravity.
     */
    @Override
    public final PGElement getElement() {
        return null;
    }

    /**
     * Raw integer calibration components, shared by every instance; loadCalibration writes them
     * and render normalizes them before use.
     */
    public static int calibLeftX, calibLeftY, calibLeftZ,
                       calibRightX, calibRightY, calibRightZ,
                       calibDownX, calibDownY, calibDownZ;
    public static boolean calibrated;

    /**
     * Reads the nine components from preferences and marks them loaded; within this class
     * calibrated is only ever set to true, and only here.
     */
    public static void loadCalibration() {
        Environment.calibLeftX =
            Preferences.getInt("cinderella.amscalibration.leftx");
        Environment.calibLeftY =
            Preferences.getInt("cinderella.amscalibration.lefty");
        Environment.calibLeftZ =
            Preferences.getInt("cinderella.amscalibration.leftz");
        Environment.calibRightX =
            Preferences.getInt("cinderella.amscalibration.rightx");
        Environment.calibRightY =
            Preferences.getInt("cinderella.amscalibration.righty");
        Environment.calibRightZ =
            Preferences.getInt("cinderella.amscalibration.rightz");
        Environment.calibDownX =
            Preferences.getInt("cinderella.amscalibration.downx");
        Environment.calibDownY =
            Preferences.getInt("cinderella.amscalibration.downy");
        Environment.calibDownZ =
            Preferences.getInt("cinderella.amscalibration.downz");
        Environment.calibrated = true;
    }

}
