/*
 * Composes two transform tools, r and s, into one output. isComposable is called from
 * acceptsArguments and setElements and sets the composed flag. createElements reads that flag and
 * creates either a MatrixElement, whose A and B matrices become sumX and sumY, or a hidden
 * MatrixTransform, whose D and C matrices become mixedA and mixedB. updateGeometry fills those
 * matrices from the inputs, so setElements must run before createElements, and createElements
 * before updateGeometry. draw and paint label the node with both input names.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.MatrixTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrCompose extends Algorithm implements Definable, DrawableAlgorithm, Painter {

    private ComplexMatrix3 sumX, sumY;
    private ComplexMatrix3 rStartX, rStartY;
    private ComplexMatrix3 sStartX, sStartY;
    private ComplexMatrix3 mixedB, mixedA;
    private ComplexMatrix3 rX, rY;
    private ComplexMatrix3 sX, sY;
    private TransformTool r, s;

    private boolean composed = false;
    private ComplexMatrix3 tmp = new ComplexMatrix3();

    public TrCompose() {

    }

    @Override
    public final void updateGeometry() {
        // Exactly one branch runs, and it ends in break, so the loop body runs once.
        for (;;) {
            if (!composed) {
                rStartX = r.getPointA();
                sStartX = s.getPointA();
                rStartY = r.getPointB();
                sStartY = s.getPointB();
                // The products are written into the output element's own matrices, which
                // createElements aliased.
                sumX.set(rStartX).multiply(sStartX);
                sumY.set(rStartY).multiply(sStartY);
                break;
            }
            if (composed) {
                rX = r.getPointD();
                rY = r.getPointC();
                sX = s.getPointD();
                sY = s.getPointC();
                int rCount = r.getCount();
                int sCount = s.getCount();
                // mixedA = sX·rX − rCount·(sY·rY) and mixedB = sX·rY + rCount·(sY·rX), with tmp
                // holding the sX term each time; for example, rCount 2 scales sY·rY by −2.
                tmp.set(sX).multiply(rX);
                mixedA.set(sY).multiply(rY).scale(-rCount).add(tmp);
                tmp.set(sX).multiply(rY);
                mixedB.set(sY).multiply(rX).scale(rCount).add(tmp);

                ((MatrixTransform)points[0]).initMatrices();

                MatrixTransform pm = (MatrixTransform)points[0];

                // The count of the output is the product of the input counts; for example, 3 and 4
                // give 12.
                int newCount = rCount * sCount;
                pm.count = newCount;
                break;
            }

        }

    }

    /**
       setElements
       @param inputs The r and s transforms
    */
    @Override
    public final void setElements(PGElement[] inputs) {
        // The array is copied, so the caller replacing entries later does not change r or s.
        this.inputs = inputs.clone();
        try {
            r = (TransformTool)this.inputs[0];
            s = (TransformTool)this.inputs[1];
            // Only the side effect on composed is used here.
            isComposable(r, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
       createElements
       @param engine Dispatcher
       @return PGElement[]
    */
    @Override
    public final PGElement[] createElements(Dispatcher engine) {
        if (!composed) {
            points = new PGElement[]{new MatrixElement(engine)};
            sumX = ((TransformTool)points[0]).getPointA();
            sumY = ((TransformTool)points[0]).getPointB();
            points[0].algorithm = this;

            // Each of flipped, locked and dirty is set on the output only when both inputs have
            // it.
            if (((TransformTool)inputs[1]).flipped && ((TransformTool)inputs[0]).flipped)
                ((TransformTool)points[0]).flipped = true;
            if (((TransformTool)inputs[1]).locked && ((TransformTool)inputs[0]).locked)
                ((TransformTool)points[0]).locked = true;
            if (((TransformTool)inputs[1]).dirty && ((TransformTool)inputs[0]).dirty)
                ((TransformTool)points[0]).dirty = true;
        }
        if (composed) {
            points = new PGElement[]{new MatrixTransform(engine)};
            mixedA = ((MatrixTransform)points[0]).getPointD();
            mixedB = ((MatrixTransform)points[0]).getPointC();
            ((TransformTool)points[0]).hidden = true;
            points[0].algorithm = this;
        }
        return points;
    }

    @Override
    public final void createFromArguments(ElementCollection arg) {
        setElements(new PGElement[]{arg.getInvariant(0), arg.getInvariant(1)});
    }

    @Override
    public final boolean acceptsArguments(ElementCollection arg) {
        if (arg.countInvariants() != 2)
            return false;
        else {
            return isComposable((TransformTool)arg.getInvariant(0), (TransformTool)arg.getInvariant(1));
        }
    }

    private boolean isComposable(TransformTool r, TransformTool s) {
        // With neither tool hidden, the plain product is chosen. If one is hidden, both must be
        // hidden or flipped; for example, r hidden and s flipped gives true. A failing pair leaves
        // composed unchanged.
        if (r.hidden || s.hidden) {
            if ((r.flipped || r.hidden) && (s.flipped || s.hidden)) {
                composed = true;
                return true;
            } else
                return false;
        } else {
            composed = false;
            return true;
        }
    }

    @Override
    public final int classifyArguments(ElementCollection arg) {
        // Zero points gives 1, one point gives 2, and two or more give 0.
        if (arg.countPoints() < 2) return arg.countPoints() + 1;
        return 0;
    }

    private static void drawLabel(int x, int y, InvariantElement r, ViewPort vp, Graphics g) {
        Font memo = g.getFont();
        g.setFont(AlgorithmUtil.tinyFont);
        g.setColor(vp.viewSettings.black);
        g.drawString(r.name, x - 6, y + (14));
        g.setFont(memo);
    }

    @Override
    public final void draw(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.viewSettings.blackWithAlpha(.8));
        Font memo = g.getFont();
        g.setFont(AlgorithmUtil.tiny2Font);
        // draw and paint differ only in the caption; both place the two input labels 20 px apart.
        g.drawString("COMP", x + 4, y + (15));
        g.setFont(memo);

        drawLabel(x + (10), y + (10), (InvariantElement)inputs[0], vp, g);
        drawLabel(x + (30), y + (10), (InvariantElement)inputs[1], vp, g);
    }

    @Override
    public final void paint(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.viewSettings.blackWithAlpha(.8));
        Font memo = g.getFont();
        g.setFont(AlgorithmUtil.tiny2Font);
        g.drawString("PMOC", x + 4, y + (15));
        g.setFont(memo);
        drawLabel(x + (10), y + (10), (InvariantElement)inputs[0], vp, g);
        drawLabel(x + (30), y + (10), (InvariantElement)inputs[1], vp, g);
    }
}
