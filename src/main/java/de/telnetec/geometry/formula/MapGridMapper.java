/*
 * Callback for mapgrid: each create call turns a unit grid position into a point of the chosen
 * range and writes it into the owner's script variables. It then evaluates the owner's expression
 * and returns the result as a homogeneous vector with y negated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.VecFactory;

final class MapGridMapper
        implements VecFactory {
    private Vec bounds;
    private MapGridFunction owner;

    MapGridMapper(MapGridFunction referencePoint, Vec bounds) {
        this.owner = referencePoint;
        this.bounds = bounds;
    }

    @Override
    public final Vec create(double double1, double double2, double double3) {
        MathValue mathValue;
        ValueList list;
        // z is fixed at 1, so only the first two inputs matter.
        Vec v = new Vec(double1, double2, 1.0);
        v.normalizeZ();
        // Scale the unit grid position into the chosen range; y is kept negated.
        v.realY = 1.0 - v.realY;
        v.realX *= this.bounds.realX;
        v.realY *= this.bounds.realY;
        // Zeroing the corner's z keeps v's z at 1 when the corner is added.
        this.owner.rangeMin.realZ = 0.0;
        v.add(this.owner.rangeMin);
        if (!this.owner.isComplex) {
            this.owner.scratchX.setReal(v.realX);
            this.owner.scratchY.setReal(-v.realY);
            this.owner.points.clear();
            this.owner.points.add(this.owner.scratchX);
            this.owner.points.add(this.owner.scratchY);
            this.owner.xVar.assign(this.owner.scratchX);
            this.owner.yVar.assign(this.owner.scratchY);
            // In real mode all three targets are written, whichever variables the owner chose.
            this.owner.parameterVar.assign(this.owner.points);
        } else {
            this.owner.parameterVar.assign(new Complex(v.realX, -v.realY));
        }
        // Three numbers are taken as homogeneous coordinates and two numbers get z = 1; a complex
        // result counts only in complex mode, as x = real part and y = imaginary part.
        if ((mathValue = this.owner.args[0].execute()).getType() == Drawable.LIST) {
            list = (ValueList) mathValue;
            if (list.isNumericList() && list.size() == 3) {
                Vec v2 = new Vec((Complex) list.get(0), (Complex) list.get(1), (Complex) list.get(2));
                v2.realY = -v2.realY;
                v2.imagY = -v2.imagY;
                return v2;
            }
            if (list.isNumericList() && list.size() == 2) {
                Vec v3 = new Vec((Complex) list.get(0), (Complex) list.get(1), new Complex(1));
                v3.realY = -v3.realY;
                v3.imagY = -v3.imagY;
                return v3;
            }
        }
        if (mathValue.getType() == Drawable.COMPLEX && this.owner.isComplex) {
            Vec v4 = new Vec(new Complex(((Complex) mathValue).re), new Complex(((Complex) mathValue).im), new Complex(1));
            v4.realY = -v4.realY;
            v4.imagY = -v4.imagY;
            return v4;
        }
        // Any other result maps to the origin.
        return new Vec(0, 0, 1);
    }
}
