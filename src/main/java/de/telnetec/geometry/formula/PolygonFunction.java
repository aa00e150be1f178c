/*
 * Builds a closed polygon shape from a list of points. The argument is evaluated and converted
 * with toList. Each entry that is a two- or three-component list or a point element becomes a
 * vector normalised to z = 1, and all other entries are skipped. The accepted points, in list
 * order, form a GeneralPath closed back to the first one, returned wrapped in a ShapeValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

@CindyScriptFunction(names = "polygon", arity = 1)
public class PolygonFunction extends FormulaNode {
    public PolygonFunction(CindyScriptCompiler compiler) {
        super(compiler);
        pathPoints = new Vec[15];
        for (int i = 0; i < pathPoints.length; i++) {
            pathPoints[i] = new Vec(0, 0, 0);
        }
    }

    private Vec[] pathPoints;

    private Vec scratch = new Vec(0, 0, 0);
    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }

        MathValue res = (args[0].execute()).toList();

        if (res.getType() ==
                LIST) {
            ValueList list = (ValueList) res;
            // The array is sized for every entry, but only the first p slots are filled, since p
            // counts accepted points.
            Vec[] points = new Vec[list.size()];

            int p = 0;
            for (MathValue v : list) {
                boolean addPoint = false;
                // Entries of type code 11 go to the else branch, which casts them to PGElement and
                // accepts only points.
                if (v.getType() != 11) {
                    if (v.getType() == LIST) {
                        // Two- and three-component lists are taken into the internal coordinates by
                        // negating y.
                        if (((ValueList) v).isVec2()) {
                            ((ValueList) v).copyTo(scratch);
                            scratch.negateY();
                            addPoint = true;
                        } else if (((ValueList) v).isVec3()) {
                            scratch.setFromValueList((ValueList) v);
                            scratch.negateY();
                            addPoint = true;
                        }

                    }
                } else {
                    // Point elements keep their stored coordinates and are not negated.
                    if (((PGElement) v).isPoint()) {
                        scratch.assign(((PGPoint) v).coord);
                        addPoint = true;
                    }
                }

                if (addPoint) {
                    scratch.normalizeZ();
                    // scratch is overwritten by the next entry, so each accepted point is stored
                    // as its own new Vec.
                    points[p] = new Vec(scratch);
                    p++;
                }
            }

            // With no accepted point the placeholder is returned; a single point still gives a
            // one-point closed path.
            if (p == 0) {
                return Placeholder.INSTANCE;
            }

            GeneralPath hull = new GeneralPath();

            hull.moveTo((float) points[0].realX, (float) points[0].realY);
            for (int i = 1; i < p; i++) {
                hull.lineTo((float) points[i].realX, (float) points[i].realY);
            }
            hull.closePath();
            ShapeValue shape = new ShapeValue(this.compiler);
            shape.shape = hull;
            return shape;

        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}
