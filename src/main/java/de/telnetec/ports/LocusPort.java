/*
 * Port for a drafting locus that remembers the view origin and scale its points were computed
 * under. With that record, onRecompute maps the cached screen points to the current view without
 * rebuilding them. rebuild refreshes the record, and rebuildPoints updates the algorithm's sin
 * vector for type 1 loci before the base computes the points.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class LocusPort extends GenericLocusPort
{
    private double offsetX;
    private double offsetY;
    private double scale;
    /** set when the view's polar mode differs from the locus's conic transform flag */
    private boolean flipped;

    public LocusPort(PGElement e, ViewPort view)
    {
        super(e, view);
        offsetX = ((EuclideanPort) view).view.origin.x;
        offsetY = ((EuclideanPort) view).view.origin.y;
        scale = ((EuclideanPort) view).view.scale;

        // The casts require a DraftingLocus element and a EuclideanPort view; flipped is fixed
        // here and rebuild does not recompute it.
        flipped = view.isPolar() != ((DraftingLocus) e).useConicTransform;
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();

        offsetX = ((EuclideanPort) owner).view.origin.x;
        offsetY = ((EuclideanPort) owner).view.origin.y;
        scale = ((EuclideanPort) owner).view.scale;
    }

    @Override
    public final void onRecompute()
    {
        EuclideanPort port = (EuclideanPort) owner;
        int i;

        for (i = 0; i < pointCount + 1; i ++)
        {
            if (i == 1000) break;

            // The old transform is undone and the new one applied: with old origin 100 and scale
            // 2, x=140 becomes model 20, which at new scale 3 and origin 50 maps to 110.
            xs[i] = (xs[i] - offsetX) / scale * port.view.scale + port.view.origin.x;
            ys[i] = (ys[i] - offsetY) / scale * port.view.scale + port.view.origin.y;
        }
    }

    @Override
    public final void rebuildPoints()
    {
        Locus algo;

        if (!flipped)
        {
            algo = (Locus) element.algorithm;

            switch (algo.locusType)
            {
                case 1:
                    // For type 1 the sin vector is the unit normal of the line element, divided by
                    // a tenth of the view scale.
                    tmpPos.setCrossProduct(Vec.unitZ, algo.lineElement.coord).normalizeLength();
                    tmpPos.divideBy(((EuclideanPort) owner).view.scale / 10.0);

                    algo.sinX = tmpPos.realX;
                    algo.sinY = tmpPos.realY;
                    algo.sinZ = tmpPos.realZ;
                    break;
            }
        }

        super.rebuildPoints();
    }
}
