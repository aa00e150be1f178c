/*
 * Models a locus element backed by a Locus algorithm. It samples the locus into 50 reusable
 * points, offers inspector options for tracing and appearance, and saves its settings as script
 * calls. setAttributeValue and getAttributeValue dispatch on the same attribute ids and hand any
 * other id to the superclass. updateSamples refills samplePoints only while dirty is true and the
 * locus is not degenerate. isSameAs calls it before testing every sample against a conic or a
 * flat. writeTo emits the @Load setters, and those setters can only switch their flags on.
 */
package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class DraftingLocus extends StyledPGElement {

    private static Attribute followTracerOption =
            new BooleanAttribute(
                    1, 14, 0, 105, true);

    private static Attribute updateInAnimOption =
            new BooleanAttribute(
                    1, 14, 1, 106, true);

    private static Attribute animOption =
            new BooleanAttribute(
                    1, 14, 2, 97, true);

    private static Attribute draftingPointsOption = new IntRangeAttribute(
            1, 14, 3, 104, 0, 150, true);

    /**
     * Chooses the isSameAs branch for conics: false tests the samples against the conic matrix
     * itself, true tests them against its normalized cofactor matrix.
     */
    public boolean useConicTransform = false;

    /**
     * Starts true so the first updateSamples call fills the buffer; updateSamples clears it after
     * a full sweep and does nothing while it is false.
     */
    public boolean dirty = true;

    public boolean followTracer = false;

    public boolean updateInAnim = false;

    /**
     * Stored and written out by writeTo; getTargetPointCount reports this value plus 10.
     */
    int draftingPoints = 60;

    /**
     * Scratch value overwritten for each sample tested in isSameAs.
     */
    private Complex residual = new Complex();

    /**
     * Guards the one-time creation of the Vec objects in samplePoints, so later sweeps write into
     * the same objects.
     */
    private boolean initialized = false;

    private Vector<Attribute> options;

    /**
     * Only slots 0 to 49 are created, filled and read.
     */
    private Vec[] samplePoints = new Vec[55];

    /**
     * Receives the normalized cofactor matrix in the useConicTransform branch of isSameAs.
     */
    private ComplexMatrix3 conicTransform = new ComplexMatrix3();


    public DraftingLocus(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Builds the option list once and caches it in options. It casts algorithm to Locus, so
     * algorithm must be set before the first call. A point target adds SIZE, a line target adds
     * offset and dash style, and any other target adds neither.
     */
    @Override
    public final Vector<Attribute> getAttributes() {
        if (options == null) {
            options = super.getAttributes();
            options.add(animOption);
            options.add(draftingPointsOption);
            options.add(followTracerOption);
            options.add(updateInAnimOption);
            options.add(PGLine.dashOption);
            options.add(PGLine.clipOption);
            options.add(Attribute.THICKNESS);
            options.add(Attribute.COLOR);

            if (((Locus) algorithm).targetElement instanceof PGPoint)
            {
                options.add(Attribute.SIZE);
            }
            if (((Locus) algorithm).targetElement instanceof PGLine)
            {
                options.add(PGLine.offsetOption);
                options.add(PGLine.dashStyle);
            }
        }

        return options;
    }

    @Override
    public final void setAttributeValue(
            Attribute attribute, AttributeValue value) throws InspectorException {
        // The algorithm is updated before every change, including ids that fall through to the
        // superclass.
        algorithm.update();
        switch (attribute.getId()) {
            case 1:
                appearance.thickness = value.asInt();
                break;
            case 12:
                appearance.pointSize = value.asInt();
                break;
            case 13:
                appearance.layer = value.asInt();
                break;
            case 14:
                appearance.lineStyle = value.asInt();
                break;
            case 97:
                appearance.flipped = value.asBoolean();
                break;
            case 104:
                setDraftingPoints(value.asInt());
                break;
            case 105:
                setFollowTracer(value.asBoolean());
                break;
            case 106:
                updateInAnim = value.asBoolean();
                break;
            case 323:
                // Matches the string against the first five dashNames entries. A match at index 2
                // stores labelPosition 2 and returns at once. No match leaves labelPosition
                // unchanged.
                String position = value.asString();
                for(int i = 0; i < 5; i++)
                {
                    if (PGLine.dashNames[i].equals(position))
                    {
                        appearance.labelPosition = i;
                        return;
                    }
                }

                break;
            default:
                super.setAttributeValue(attribute, value);
                break;
        }
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        switch (attribute.getId()) {
            case 1:
                return appearance.thickness;
            case 12:
                return appearance.getPointSize();
            case 13:
                return appearance.layer;
            case 14:
                return appearance.lineStyle;
            case 97:
                // Reports shouldDraw rather than the stored flag, so this reads true for a
                // degenerate locus even when flipped is false.
                return shouldDraw();
            case 104:
                return getDraftingPoints();
            case 105:
                return getFollowTracer();
            case 106:
                return getUpdateInAnim();
            case 323:
                // labelPosition must be a valid index into dashNames, which the setter above keeps
                // between 0 and 4.
                return PGLine.dashNames[appearance.labelPosition];
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void applyStyle(Defaults defaults) {
        appearance = defaults.createLociStyle();
    }

    @Override
    public final void setFollowTracer(boolean b) {
        followTracer = b;
    }

    public final int getTargetPointCount() {
        // With the default of 60 drafting points this returns 70.
        return this.getDraftingPoints() + 10;
    }

    public final boolean shouldDraw() {
        boolean visible
                = ((Locus) algorithm).degenerate || appearance.flipped;
        return visible;
    }

    private void updateSamples() {
        // A clean buffer is kept as is, and a degenerate locus is never sampled.
        if (!dirty || ((Locus) algorithm).degenerate) {
            return;
        }

        if (!initialized) {
            initialized = true;
            for (int i = 0; i < 50; i++) {
                samplePoints[i] = new Vec(0, 0, 0);
            }
        }

        Locus locus = (Locus) algorithm;
        // construction.loading is raised for the whole sweep and lowered only after endUpdate.
        dispatcher.construction.loading = true;
        // Slot 0 is the start position. Each of the 49 following calls advances the parameter by
        // 0.02, so the sweep spans 49 × 0.02 = 0.98.
        locus.initPositionTo(samplePoints[0]);
        for (int i = 1; i < 50; i++) {
            locus.advanceParameter(0.02, samplePoints[i]);
        }
        locus.endUpdate();
        dispatcher.construction.loading = false;
        dirty = false;
    }

    public final void refreshSamples() {
        updateSamples();
    }

    @Override
    public final boolean isSameAs(PGElement element) {
        // A degenerate locus, or Cindy.replaceLoci switched off, never matches any element.
        if (((Locus) algorithm).degenerate || !Cindy.replaceLoci) {
            return false;
        } else if (element instanceof PGConic && !useConicTransform) {
            updateSamples();
            ComplexMatrix3 conic = ((PGConic) element).conicMatrix;

            // All 50 samples must give a residual with squared norm at most 0.00001; the first
            // sample above that returns false.
            for (int i = 0; i < 50; i++) {
                residual.setFromMatrixVec(conic, samplePoints[i]);
                if (residual.normSquared() > 0.00001) {
                    return false;
                }
            }
            return true;

        } else if (element instanceof PGConic && useConicTransform) {
            // Sets conicTransform to the cofactor matrix of the element's conic matrix and normalizes
            // it, then tests the samples against the result.
            updateSamples();
            // Rebuilds the transform from the element's current conic matrix on every call, so
            // nothing is kept between comparisons.
            conicTransform.setCofactors(((PGConic) element).conicMatrix);
            conicTransform.normalize();
            for (int i = 0; i < 50; i++) {
                residual.setFromMatrixVec(conicTransform, samplePoints[i]);
                if (residual.normSquared() > 0.00001) {
                    return false;
                }
            }
            return true;

        } else if (element instanceof PGFlat) {
            updateSamples();
            // A flat is tested through its coordinate vector, with the same tolerance and the same
            // all-samples rule as the conic branches.
            Vec coord = ((PGFlat) element).coord;

            for (int i = 0; i < 50; i++) {
                residual.setFromVecProduct(coord, samplePoints[i]);
                if (residual.normSquared() > 0.00001) {
                    return false;
                }
            }
            return true;
        }

        // Any element that is neither a conic nor a flat never matches.
        return false;
    }


    @Override
    public ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }

    @Override
    public final void writeTo(PrintWriter out, ParserHelper helper) {
        // The superclass output comes first; the lines below call methods on this element's
        // printed name.
        super.writeTo(out, helper);

        out.println(this + ".setDraftingPoints(" + draftingPoints + ");");

        // A false flag is written by leaving its line out, because the loading setters can only
        // set the flags to true.
        if (updateInAnim) {
            out.println(this + ".setUpdateInAnim();");
        }

        if (followTracer) {
            out.println(this + ".setFollowTracerOn();");
        }
    }

    private int getDraftingPoints() {
        return draftingPoints;
    }

    private boolean getFollowTracer() {
        return followTracer;
    }

    private boolean getUpdateInAnim() {
        return updateInAnim;
    }

    private void setDraftingPoints(int d) {
        draftingPoints = d;
    }

    /**
     * Takes no argument and only switches the flag on, matching the line writeTo emits when
     * followTracer is true.
     */
    @Load
    public void setFollowTracerOn() {
        followTracer = true;
    }

    @Load
    public void setUpdateInAnim() {
        updateInAnim = true;
    }
}
