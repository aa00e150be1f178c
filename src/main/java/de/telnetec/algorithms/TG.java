/*
 * Builds a group element from a list of transform tools. createFromArguments gathers the invariant
 * arguments, first replacing a lone IFS by its invariant elements, and hands them to setElements,
 * which records their number. createElements then allocates that many transformTools slots, copies
 * the inputs in, folds their flags into the group's flags, and initializes the group.
 * updateGeometry does nothing, and draw writes the group's string form in small type.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.TransformTool;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TG extends Algorithm implements Definable, DrawableAlgorithm {
    private PGTG groupElement;
    private int count;

    public TG() {
        int[] symbols = {0, 200, 7, 5, 4, 4, 4};
    }

    @Override
    public final int getArgumentCount() {
        return 0;
    }

    @Override
    public final void updateGeometry() {
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        // createElements sizes transformTools from count, so setElements must run first.
        count=el.length;
    }

    @Override
    public final void createFromArguments(ElementCollection args) {
        // an IFS is replaced by its transformations
        if (args.size()==1 && args.getElementAt(0) instanceof PGIFS) {
            IFS ifs=(IFS)args.getElementAt(0).algorithm;
            // The argument list is replaced by the IFS's invariant elements, and countInvariants below
            // counts those.
            args.clear();
            for (InvariantElement ie : ifs.points2) args.add(ie);
        }
        // The array holds the first countInvariants invariants of args, in order, and is empty
        // when there are none.
        PGElement [] elements=new PGElement[args.countInvariants()];
        for (int i = 0; i < elements.length; i++)
            elements[i]=args.getInvariant(i);
        setElements(elements);
    }

    @Override
    public final PGElement[] createElements(Dispatcher engine) {
        points=new PGElement[] {new PGTG(engine)};
        points[0].algorithm=this;
        groupElement=(PGTG)points[0];
        groupElement.transformTools=new TransformTool[count];
        for (int i=0; i< count; i++) {
            // Every input is cast to TransformTool, so each must be one, and inputs must hold at
            // least count entries.
            groupElement.transformTools[i]=(TransformTool)inputs[i];
            // Each group flag is ANDed over all tools, so it stays true only if every tool passes.
            // A tool passes useSecondMethod when hidden or flipped, and useFirstMethod when not
            // hidden or flipped. Example: tool A hidden and not flipped, tool B flipped:
            // useSecondMethod keeps its value, but useFirstMethod turns false because of A.
            groupElement.simplify &= ((TransformTool)inputs[i]).flipped;
            groupElement.cleanup &= ((TransformTool)inputs[i]).dirty;
            groupElement.autoSplit &= ((TransformTool)inputs[i]).locked;
            groupElement.useSecondMethod&= (((TransformTool)inputs[i]).hidden ||
                                     ((TransformTool)inputs[i]).flipped);
            groupElement.useFirstMethod&= (!((TransformTool)inputs[i]).hidden
                                    || ((TransformTool)inputs[i]).flipped);
        }
        groupElement.initElements();
        groupElement.initPattern();
        System.err.println(groupElement.getPattern());
        return points;
    }

    @Override
    public final int classifyArguments(ElementCollection args) {
        // Any argument set is classified as 0.
        return 0;
    }

    @Override
    public final boolean acceptsArguments(ElementCollection args) {
        // A single IFS is accepted even though countInvariants may be zero, matching the replacement in
        // createFromArguments.
        if (args.size()==1 &&  args.getElementAt(0) instanceof PGIFS) return true;
        return args.countInvariants()>0;
    }

    @Override
    public final void draw(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.viewSettings.black);
        Font memo=g.getFont();
        g.setFont(AlgorithmUtil.tinyFont);
        // groupElement is null until createElements has run.
        g.drawString(groupElement.toString(),x+10,y+10);
        g.setFont(memo);
    }
}
