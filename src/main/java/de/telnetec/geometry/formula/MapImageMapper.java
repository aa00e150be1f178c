/*
 * Callback for mapimage: each create call turns an image pixel position into a point of the chosen
 * range and writes it into the owner's script variables. It then evaluates the owner's second
 * argument and returns the result as a homogeneous vector with y negated.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.VecFactory;

final class MapImageMapper
        implements VecFactory {
    private ImageMedia image;
    private Vec bounds;
    private MapImageFunction owner;

    MapImageMapper(MapImageFunction grid, ImageMedia media, Vec bounds) {
        owner = grid;
        image = media;
        this.bounds = bounds;
    }

    @Override
    public final Vec create(double double1, double double2, double double3) {
        MathValue mathValue;
        ValueList list;
        // Only the first two inputs are used; z is fixed at 1.
        Vec v = new Vec(double1, double2, 1.0);
        v.normalizeZ();
        // Pixel position to unit square, then into the chosen range; y is kept negated.
        v.realX /= (double) this.image.getWidth();
        v.realY /= (double) image.getHeight();
        v.realY = 1.0 - v.realY;
        v.realX *= this.bounds.realX;
        v.realY *= this.bounds.realY;
        // Keeps v's z at 1 when the corner is added.
        this.owner.rangeMin.realZ = 0.0;
        v.add(this.owner.rangeMin);
        if (!owner.isComplex) {
            owner.scratchX.setReal(v.realX);
            owner.scratchY.setReal(-v.realY);
            owner.points.clear();
            owner.points.add(owner.scratchX);
            owner.points.add(owner.scratchY);
            owner.xVar.assign(owner.scratchX);
            owner.yVar.assign(owner.scratchY);
            owner.parameterVar.assign(owner.points);
        } else {
            owner.parameterVar.assign(new Complex(v.realX, -v.realY));
        }
        // Three numbers are taken as homogeneous coordinates, two numbers get z = 1, and a complex
        // result counts only in complex mode.
        if ((mathValue = owner.args[1].execute()).getType() == Drawable.LIST) {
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
        if (mathValue.getType() == Drawable.COMPLEX && owner.isComplex) {
            Vec v4 = new Vec(new Complex(((Complex) mathValue).re), new Complex(((Complex) mathValue).im), new Complex(1));
            v4.realY = -v4.realY;
            v4.imagY = -v4.imagY;
            return v4;
        }
        // Any other result maps to the origin.
        return new Vec(0, 0, 1);
    }
}
