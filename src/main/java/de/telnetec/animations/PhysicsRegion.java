/*
 * Applies a force field to each mass in the animator's list that lies inside a polygon. Each
 * render call copies the current vertex positions, runs an even-odd ray test per mass, and for a
 * mass inside adds a force across its velocity, scaled by strength and charge, plus a linear drag
 * scaled by friction. setParams must run first: it binds the polygon, sizes the vertex buffer and
 * takes the shared masses list. Strength and friction can be edited as inspector attributes and
 * script properties and are saved by writeState.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class PhysicsRegion extends BehaviorAdaptor {
    private PGPolygon polygon;
    private double strength = 1.0;
    private double friction = 0.0;
    /**
     * The animator's own masses list, not a copy; its elements are cast to Mass.
     */
    public Vector masses;
    /**
     * One buffer per vertex, sized once in setShape; render reads only that many vertices.
     */
    private Point2D2[] polygonPoints = null;
    private static Attribute strengthAttr = new DoubleRangeAttribute(3, 26, 1, 114, -3.0, 3.0, true);
    private static Attribute frictionAttr = new DoubleRangeAttribute(3, 26, 1, 115, 0.0, 3.0, true);
    private static final Vector attributes4;

    @Load
    public void setParams(StringPGPair piv, Complex strength, Complex friction) {
        this.strength = strength.re;
        this.friction = friction.re;
        piv.element.setBehavior(this);
        this.setShape((PGPolygon)piv.element);
        this.masses = context.animator.masses;
    }

    public PhysicsRegion() {
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return attributes4;
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        int id = attribute.getId();
        switch (id) {
            case 114:
                return this.strength;
            case 115:
                return this.friction;
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
        int id = attribute.getId();
        switch (id) {
            case 114:
                this.strength = value.asDouble();
                return;
            case 115:
                this.friction = value.asDouble();
                return;
            default:
                super.setAttributeValue(attribute, value);
        }
    }

    public final void setShape(PGPolygon polygon) {
        this.polygon = polygon;
        // render refills these buffers each call, so moving vertices are followed.
        this.polygonPoints = new Point2D2[polygon.points.size()];

        for(int i = 0; i < this.polygonPoints.length; ++i) {
            this.polygonPoints[i] = new Point2D2();
        }

    }

    @Override
    public final void render() {
        for(int i = 0; i < this.polygonPoints.length; ++i) {
            Point2D2 p = this.polygonPoints[i];
            PGPoint pp = this.polygon.points.get(i);
            p.x = pp.coord.realX / pp.coord.realZ;
            p.y = pp.coord.realY / pp.coord.realZ;
        }

        for(int i = 0; i < this.masses.size(); ++i) {
            Mass m = (Mass)this.masses.elementAt(i);
            double px = m.posX;
            double py = m.posY;
            double x = px;
            // even-odd test on integer coordinates scaled by 1000
            int ix = (int)(x * 1000.0);
            int iy = (int)(py * 1000.0);
            int count = 0;
            int numPoly = this.polygonPoints.length;
            // Starts with the last vertex as the previous one, so the first edge closes the
            // polygon.
            Point2D2 pj = this.polygonPoints[numPoly - 1];
            int xj = (int)(1000.0 * pj.x);
            int yj = (int)(1000.0 * pj.y);

            for(int jx = 0; jx < numPoly; ++jx) {
                Point2D2 pix = this.polygonPoints[jx];
                int xi = (int)(1000.0 * pix.x);
                int yi = (int)(1000.0 * pix.y);

                edge:
                {
                    // Horizontal edges are skipped. For the others the ray runs from the mass
                    // toward +x and counts only when the mass's y lies in [lower y, upper y), so a
                    // vertex shared by two edges is counted once.
                    if (yi != yj) {
                        double minX;
                        if (xi < xj) {
                            // A mass at or past the edge's larger x cannot have it on its right;
                            // one left of the smaller x crosses it whenever the y test passes.
                            if (ix >= xj) {
                                break edge;
                            }

                            minX = xi;
                        } else {
                            if (ix >= xi) {
                                break edge;
                            }

                            minX = xj;
                        }

                        double vx_;
                        double vy;
                        if (yi < yj) {
                            if (iy < yi || iy >= yj) {
                                break edge;
                            }

                            if (ix < minX) {
                                ++count;
                                break edge;
                            }

                            vx_ = ix - xi;
                            vy = iy - yi;
                        } else {
                            if (iy < yj || iy >= yi) {
                                break edge;
                            }

                            if (ix < minX) {
                                ++count;
                                break edge;
                            }

                            vx_ = ix - xj;
                            vy = iy - yj;
                        }

                        // Otherwise the mass's offset from the lower endpoint is compared with the
                        // edge's x offset at that height, and the edge counts when the mass lies
                        // left of it.
                        if (vx_ < vy / (yj - yi) * (xj - xi)) {
                            ++count;
                        }
                    }
                }

                xj = xi;
                yj = yi;
            }

            // Example: unit square (0,0),(1,0),(1,1),(0,1) and a mass at (0.5,0.5). Both
            // horizontal edges are skipped, the right edge is crossed and the left edge lies left
            // of the mass, so count 1 means inside.
            boolean in = (count & 1) != 0;
            if (in) {
                // Adds strength·charge·(velY, −velX), which is across the velocity, minus
                // friction·velocity: strength 1, charge 2, velocity (1,0) and friction 0 add
                // (0,−2). Uncharged masses feel only the drag.
                m.forceX += this.strength * m.velY * (double)m.charge - this.friction * m.velX;
                m.forceY += -this.strength * m.velX * (double)m.charge - this.friction * m.velY;
            }
        }

    }

    @Override
    public final double getKineticEnergy() {
        // The region holds no energy of its own.
        return 0.0;
    }

    @Override
    public final PGElement getElement() {
        return this.polygon;
    }

    @Override
    public final void writeState(PrintWriter w, PhysicsSimulation ps) {
        w.println("behavior {PhysicsRegion();");
        w.println("          setParams(" + this.polygon + "," + this.strength + "," + this.friction + ");");
        this.writeLevels(w, this, ps);
        w.println("         }");
    }

    @Override
    public final MathValue getPropertyValue(int id) {
        switch (id) {
            // Script ids 105 and 121 differ from the attribute ids 114 and 115.
            case 105:
                return new Complex(this.strength);
            case 121:
                return new Complex(this.friction);
            default:
                return super.getPropertyValue(id);
        }
    }

    @Override
    public final int getPropertyId(String name) {
        if (name.equals("strength")) {
            return 105;
        } else {
            return name.equals("friction") ? 121 : super.getPropertyId(name);
        }
    }

    @Override
    public final void setPropertyValue(int id, MathValue value, Construction2 construction) {
        // For each id, a null or non-complex value is ignored.
        switch (id) {
            case 105:
                if (value != null && value.getType() == MathValue.COMPLEX) {
                    this.strength = ((Complex)value).re;
                }

                return;
            case 121:
                if (value != null && value.getType() == MathValue.COMPLEX) {
                    this.friction = ((Complex)value).re;
                }

                return;
            default:
                super.setPropertyValue(id, value, construction);
        }
    }

    static {
        attributes4 = new Vector(2);
        attributes4.add(strengthAttr);
        attributes4.add(frictionAttr);
    }
}
