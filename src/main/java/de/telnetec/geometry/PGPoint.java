/*
 * Represents a point element that stores its position as complex homogeneous coordinates in
 * `coord` and exposes it to the properties dialog and to scripting through numeric attribute ids.
 * Reads pass `coord` through `getTransformedPosition`, which undoes the algorithm's basis. They
 * then divide by z and negate y for the user-facing value. Writes go the other way: they negate y,
 * apply `applyInverseTransform`, and hand the result to `dispatcher.construction.dragElement` so
 * that dependent elements follow. Appearance changes such as thickness, marker image, marker
 * rotation and opacity rebuild a pre-rendered `fillImage` in `updateImage`. Several methods share
 * the scratch fields `scratchVec` and `scratchComplex`, so each call overwrites what the previous
 * one left there.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.animations.Mass;
import de.telnetec.animations.PathCollection;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.Colors;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Logger;

@Application
public class PGPoint extends PGFlat {

    private static final Logger logger =
        Logger.getLogger("de.telnetec.geometry.PGPoint");

    /**
     * Shared work vector for `getTransformedPosition`, `getAttribute`, `setAttribute` and the
     * formula getters; `getTransformedPosition` returns this very object, so its contents last
     * only until the next of these calls.
     */
    private Vec scratchVec = new Vec(0, 0, 0);
    /**
     * Holds each intermediate quotient (x/z, then -y/z) before it is stored; every list entry is
     * wrapped in its own new `Complex`.
     */
    private Complex scratchComplex = new Complex();

    /**
     * Built on the first call to `getAttributes` and returned as the same instance afterwards.
     */
    private Vector<Attribute> inspectorProperties;
    /**
     * Reused by `applyComplex` so that setting a position from a `Complex` does not allocate each
     * time.
     */
    private Vec2 vec2Buffer;
    /**
     * Reused by `getVec2Formula`; it is refilled on every call before conversion.
     */
    private Vec2 vec2Cache;
    /**
     * Reused by `getVecFormula` in the same way as `vec2Cache`.
     */
    private Vec vecCache;

    public PGPoint(Dispatcher dispatcher) {
        super(dispatcher);
        new Complex();
    }

    /** set default values for all appearance attributes
     */
    @Override
    public final void applyStyle(Defaults def) {
        // Replaces the whole appearance object, so marker, rotation and thickness take the values
        // the defaults supply; `fillImage` is not rebuilt here.
        appearance = def.createPointStyle();
    }

    /** @return The default attribute for properties dialogs, etc.
     */
    @Override
    public final Attribute getDefaultAttribute() {
        return Attribute.POSITION;
    }

    /** return a vector of Attributes of this element,
     *  that can be edited in the Properties dialog.
     *  @see Attribute
     *  @see #setAttributeValue
     *  @see #getAttributeValue
     */
    @Override
    public final Vector<Attribute> getAttributes() {
        // Starts from the superclass list and adjusts it once; later calls return the cached
        // vector unchanged.
        if (inspectorProperties == null) {
            inspectorProperties = super.getAttributes();
            inspectorProperties.add(Attribute.IMAGE);
            inspectorProperties.add(Attribute.IMAGE_ROTATION);
            // A point is drawn with its point size, not with the line size of the shared list.
            inspectorProperties.remove(Attribute.SIZE);
            inspectorProperties.add(Attribute.POINT_SIZE);
            inspectorProperties.add(Attribute.SHOW_NAME);
            inspectorProperties.add(Attribute.POSITION);
            inspectorProperties.add(Attribute.IMAGE_FILE);
        }
        return inspectorProperties;
    }

    /** Set a style attribute by index (used by the properties-dialog).
     * @see Attribute
     */
    @Override
    public final void setAttributeValue(Attribute attrib, AttributeValue value)
        throws InspectorException {
        // Runs before the switch, so every attribute change updates the algorithm first, including
        // changes passed on to the superclass.
        algorithm.update();

        // Each case that handles an id returns early, so only unhandled ids reach the superclass
        // call at the end.
        switch (attrib.getId()) {
        case 1:
            // Thickness sets the marker scale (thickness/5), so the pre-rendered image must be
            // rebuilt.
            appearance.thickness = value.asDouble();
            updateImage();
            return;
        // The superclass stores these values; the marker image is re-rendered only when a marker
        // exists, since without one there is nothing to draw.
        case 5:
        case 292:
            super.setAttributeValue(attrib, value);
            if (appearance.getMarker() != null)
                updateImage();
            return;
        case 118:
            appearance.showLabel = value.asBoolean();
            return;
        case 281:
            // An empty string clears the marker. Any other string is looked up or registered via
            // `findOrAdd`, added to the dispatcher, then set as the marker.
            String url = value.asString();
            if (url.length() > 0) {
                ImageMedia image =
                    ImageMedia.findOrAdd(dispatcher, url);
                dispatcher.addImage(image);
                appearance.setMarker(image);
            } else
                appearance.setMarker((ImageMedia) null);
            updateImage();
            return;
        case 282:
            appearance.setMarkerRotation(value.asDouble());
            updateImage();
            return;
        case 311:
            // Selects the marker by name from the images the dispatcher already knows, without
            // registering a new one.
            appearance.setMarker((ImageMedia) dispatcher.findImage
                                 (value.asString()));
            updateImage();
            return;
        default:
            break;
        }
        super.setAttributeValue(attrib, value);
    }

    /** compute appearance.fillImage from given image and attributes
     */
    private void updateImage() {
        // With no marker, `fillImage` is cleared and the algorithm is updated only if an image
        // existed, so repeated clears do nothing.
        ImageMedia marker = appearance.getMarker();
        if (marker == null) {
            if (appearance.fillImage != null) {
                appearance.fillImage = null;
                algorithm.update();
            }
        } else {
            int w = marker.getWidth();
            int h = marker.getHeight();

            // The rotation is stored in degrees, e.g. 90 becomes π/2 here.
            double rad =
                appearance.getMarkerRotation() / 180 * Math.PI;
            // A thickness of 5 draws the marker at its native size; 10 doubles it and 2.5 halves
            // it.
            double scale = appearance.thickness/5.0;

            // Builds the bounding box of the scaled, rotated image plus a 2-pixel margin. Example:
            // w=20, h=10, scale 1, 90°: ht=(int)(20+~0)+2=22, wd=(int)(10+~0)+2=12.
            int ht = (int) (scale * (w*Math.abs(Math.sin(rad)) +
                                     h*Math.abs(Math.cos(rad)))) + 2;
            int wd = (int) (scale * (h*Math.abs(Math.sin(rad)) +
                                     w*Math.abs(Math.cos(rad)))) + 2;

            appearance.fillImage = CGraphics.createTranslucentImage(wd, ht);
            Graphics2D g2 =
                (Graphics2D) appearance.fillImage.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                                RenderingHints.VALUE_RENDER_QUALITY);
            // Draws the marker at the fill opacity, so the translucent image carries that alpha.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                       (float) appearance.getFillOpacity() ));

            // The concatenated transforms act on image points from the last to the first: move the
            // marker's centre to the origin, scale, rotate, then move it to the centre of the new
            // image.
            AffineTransform af =
                AffineTransform.getTranslateInstance(appearance.fillImage.getWidth()/2,
                                                     appearance.fillImage.getHeight() /2);
            af.concatenate(AffineTransform.getRotateInstance(rad));
            af.concatenate(AffineTransform.getScaleInstance(scale,scale));
            af.concatenate(AffineTransform.getTranslateInstance(-w/2,-h/2));

            g2.drawImage(marker.getImage(), af, null);

            // Notifies the algorithm after the new image is in place.
            algorithm.update();
        }
    }

    /** get value of style attribute by index (used in properties dialogs)
     * @see Attribute
     */
    @Override
    public final Object getAttributeValue(Attribute attrib) {
        // Id 281 always reports an empty string, so its dialog field starts blank; id 311 reports
        // the current marker's name, or null when there is none.
        switch (attrib.getId()) {
        case 311:
            ImageMedia marker = appearance.getMarker();
            if (marker == null) return null;
            return marker.getName();
        case 282:
            return Double.valueOf(appearance.getMarkerRotation());
        case 281:
            return "";
        case 1:
            return appearance.thickness;
        case 118:
            return appearance.showLabel;
        default:
            return super.getAttributeValue(attrib);
        }
    }

    @Override
    public final Color getFillColor() {
        // A negative fill index defers to the superclass. Otherwise the colour comes from the
        // colour scheme, chosen by behaviour and algorithm kind.
        if ( appearance.fillIndex < 0)
            return super.getFillColor();
        // For a `Mass` behaviour, the table colour is blended toward the background using the
        // scheme's mix factor and the element's opacity.
        if ( getBehavior()instanceof de.telnetec.animations.Mass) {
            ColorTable table = dispatcher.colorScheme;
            return Colors.blendMinAlpha
            (table.table[appearance.fillIndex], table.background,
             getOpacity(appearance), table.mixFactor);
        }
        else if (hasMovableAlgorithm())
            return dispatcher.colorScheme.colorAt
                    (appearance.fillIndex, getOpacity(appearance));
        else return dispatcher.colorScheme.displayColorAt
                     (appearance.fillIndex, getOpacity(appearance));

    }

    /** Tell the mouse drag handler that points are movable.
     */
    @Override
    public final boolean isDraggable() { return true; }

    /** Get the current position of a PGPoint.
     */
    @Override
    public final Vec getPoint() {
        // Returns the stored field itself, so changes made by the caller move the point.
        return coord;
    }

    /** Computes the offset that is used to drag objects.
     */
    @Override
    public final Point2D2 findHit(ViewPort vp, int x, int y) {
        // Returns the mouse position minus the point's screen position, e.g. point at (100,50) and
        // click at (103,48) give (3,-2).
        Point2D2 orig = new Point2D2();
        vp.toScreen(coord, orig);
        orig.set( x-orig.x, y-orig.y);
        return orig;
    }

    @Override
    public final boolean dragTo(int x, int y, ViewPort vp) {
        // Only points whose algorithm is movable react; the target is the world position 10 pixels
        // right of and below the point's current screen position.
        if (hasMovableAlgorithm()) {
            Point screen = new Point();
            Vec coord = new Vec(0,0,0);
            vp.toScreen(this.coord, screen);
            screen.setLocation(10.+screen.getX(), 10.+screen.getY());
            vp.toWorld(screen, coord);

            // If that offset maps back to nearly the same world point, no element is added and
            // false is returned.
            if (coord.isNear(this.coord))
                return false;
            else {
                ((PointSetAlgorithm)algorithm)
                    .addElement(this, coord);
                return true;
            }
        }
        else
            return false;
    }

    /** Determine if this point is on a conic.
     */
    @Override
    public final boolean isIncidentWith(PGElement other) {
        // Combines the conic's matrix with this point's coordinates and treats a near-zero result
        // as lying on the conic; other element kinds go to the superclass.
        Complex test = new Complex();
        if (other instanceof PGConic) {
            test.setFromMatrixVec ( ((PGConic)other).conicMatrix, coord );
            return test.isNearZero();
        } else
            return super.isIncidentWith( other );
    }

    /** label of some line or conic at reduce time
     */
    @Override
    public final String formatLabel(ExpressionFormatter f) {
        // Suppressed coordinates are shown as "_"; otherwise the formatter writes the coordinates
        // of `coord`.
        if (suppressCoords)
            return "_";

        StringBuffer sb = new StringBuffer(40);
        f.appendPointCoords(sb, coord);
        return sb.toString();
    }

    /** compute the visibility status: the point is visible if its position
     * is acceptable and all inputs of its algorithm are currently visible.
     */
    @Override
    public final void refreshVisibility() {
        // Visibility starts from the algorithm's acceptance of the position and is ANDed with each
        // input, so one hidden input hides the point; with no inputs, acceptance alone decides.
        visible = algorithm.isAcceptable( coord );
        PGElement[] inputs = algorithm.getInputs();
        for (PGElement input : inputs) {
            visible &= input.visible;
        }
    }

    // Implementation of Formulable interface

    /** The typename used for scripting, etc. Types need not be unique,
     * this is just for reference.
     */
    @Override
    public final String getTypeName() { return "P"; }

    /** return the formula id for a formula name of the receiver.
     * @param key the name of the formula
     */
    @Override
    public final int getAttributeIndex(String key) {
        // Property ids of the behaviour take precedence over the names below; a returned 0 means
        // the behaviour does not know the key.
        if ( (getBehavior() != null) &&
             (getBehavior().getPropertyId(key) != 0))
            return getBehavior().getPropertyId(key);

        // Several names share an id: posx/x give 3, posy/y give 4, and val/xy/pos/coord give 1.
        if ( key.equals("posx") )
            return 3;
        if ( key.equals("posy") )
            return 4;

        if ( key.equals("x") )
            return 3;
        if ( key.equals("y") )
            return 4;

        if ( key.equals("val") )
            return 1;

        if ( key.equals("xy") )
            return 1;

        if ( key.equals("pos") )
            return 1;
        if ( key.equals("coord") )
            return 1;

        if ( key.equals("homog") )
            return 2;

        if ( key.equals("size") )
            return 27;

        if ( key.equals("angle") )
            return 12;

        if ( key.equals("imagerot") )
            return 43;

        return super.getAttributeIndex( key );
    }

    /** Return the formula value at name.
     * @param id the id of the requested formula
     */
    @Override
    public final MathValue getAttribute( int id ) {
        // Case 1 dehomogenises and flips y: with no basis, a coord of (2,-3,1) yields x=2/1=2 and
        // y=-(-3)/1=3.
        switch (id) {
        case 1: // xy
        {   ValueList r = new ValueList();
            scratchVec.assign(getTransformedPosition());
            scratchComplex.set(scratchVec.realX, scratchVec.imagX);
            scratchComplex.divideBy(scratchVec.realZ, scratchVec.imagZ);
            r.add(new Complex(scratchComplex));
            scratchComplex.set(-scratchVec.realY, -scratchVec.imagY);
            scratchComplex.divideBy(scratchVec.realZ, scratchVec.imagZ);
            r.add(new Complex(scratchComplex));
            return r;
        }
        // Unlike case 1, this returns the full homogeneous triple with only y negated and no
        // division by z.
        case 2: // homog
        {   ValueList r = new ValueList();
            scratchVec.assign(getTransformedPosition());
            scratchVec.negateY();
            r.setFromVec(scratchVec);
            r.mode = 1;
            return r;
        }
        case 3: // x
        {
            Complex x = new Complex();
            scratchVec.assign(getTransformedPosition());
            x.set(scratchVec.realX, scratchVec.imagX);
            x.divideBy(scratchVec.realZ, scratchVec.imagZ);
            return x;
        }
        case 4: // y
        {
            Complex y = new Complex();
            scratchVec.assign(getTransformedPosition());
            y.set(-scratchVec.realY, -scratchVec.imagY);
            y.divideBy(scratchVec.realZ, scratchVec.imagZ);
            return y;
        }

        // An angle exists only for the two circle algorithms; any other algorithm yields
        // `Placeholder.INSTANCE`.
        case 12: // angle
            if (algorithm instanceof PointOnCircle)
                return ((PointOnCircle)algorithm).angleOf( coord );
            else if (algorithm instanceof PointOnCircleBasis) {
                return ((PointOnCircleBasis)algorithm).angleOf( coord );
            } else
                return Placeholder.INSTANCE;
        case 27: // size
            return new Complex( appearance.thickness );
        // Rotation is stored in degrees and reported in radians, e.g. 90 gives about 1.5708.
        case 43: // imagerot
        {
            return new Complex(appearance.getMarkerRotation() / 180 * Math.PI);
        }
        default: return super.getAttribute( id );
        }
    }


    /** place the point at the position given by a value list.
     */
    @Override
    public final void applyList(ValueList value, Construction2 construction) {
        // Handled as id 1 (xy).
        setAttribute(1, value, construction);
    }

    @Override
    public final void applyVec(Vec value, Construction2 construction) {

        // Handled as id 2 (homog).
        setAttribute(2, value, construction);
    }

    /** set the position of this point from a Complex number.
     */
    @Override
    public final void applyComplex(Complex value, Construction2 construction) {
        if (vec2Buffer == null)
            vec2Buffer = new Vec2();
        // Puts the real and imaginary parts of the value into the reused `Vec2`, which is then
        // applied as id 1.
        vec2Buffer.setRe(value.re, value.im);
        setAttribute(1, vec2Buffer, construction);
    }


    /** get the current position, mapped by the algorithm's transformation if there is one.
     */
    private Vec getTransformedPosition( ) {
        // Returns `scratchVec`, not a new object; without a basis it holds a plain copy of
        // `coord`.
        scratchVec.assign(coord);
        if ( algorithm.getBasis() != null ) {
            algorithm.getBasis().applyUnitInverse(scratchVec);
            // applyUnitInverse works on the stored orientation. Flipping y afterwards puts the result in
            // the same sign convention as an untransformed coord, which the callers negate again.
            scratchVec.realY = -scratchVec.realY;
            scratchVec.imagY = -scratchVec.imagY;
        }
        return scratchVec;
    }

    /**
     * Undoes the y flip done by the callers and applies the basis origin; without a basis the
     * vector is left unchanged.
     */
    private void applyInverseTransform( Vec vec ) {
        if ( algorithm.getBasis() != null ) {
            vec.negateY();
            algorithm.getBasis().applyOrigin( vec );
        }
    }

    /** place element at the position determined by formulae in a component.
     * @param id the id of the formula that is to be set
     * @param f the computed formula, should be approx. of the same class
     * @see #getFormula
     */
    @Override
    public final void setAttribute(int id, MathValue f, Construction2 construction) {
        // Position ids (1-4) act only when the algorithm is a `PointSetAlgorithm` and the value
        // type matches; otherwise they break without calling the superclass.
        switch (id) {
        case 1:
        {
            if ( ( f != null ) &&
                 ( algorithm instanceof PointSetAlgorithm ) &&
                 f.getType() == LIST )
            {
                Vec2 value;
                // A two-component list is tried first, then a homogeneous one. Both are converted
                // to stored orientation by negating y and then dragged through the construction.
                if ( (value = ((ValueList) f).toVec2()) != null) {
                    scratchVec.setFromVec2 (value);
                    scratchVec.negateY();

                    applyInverseTransform( scratchVec );

                    dispatcher.construction.dragElement(this, scratchVec);
                } else {
                    Vec vecValue;
                    if ((vecValue = ((ValueList) f).toVec()) != null) {
                        scratchVec.assign(vecValue);
                        scratchVec.negateY();

                        applyInverseTransform( scratchVec );

                        dispatcher.construction.dragElement(this, scratchVec);
                    } else if ((getBehavior() != null) &&
                               (getBehavior()instanceof Mass)) {
                        // Neither conversion worked, so a `Mass` behaviour receives the normalised
                        // x and y already held in `scratchVec`.
                        scratchVec.normalizeZ();
                        ((Mass)getBehavior()).posX =
                            scratchVec.realX;
                        ((Mass)getBehavior()).posY =
                            scratchVec.realY;
                    }
                }
            }

        }   break;

        case 2:
        {
            if ( ( f != null ) &&
                 ( algorithm instanceof PointSetAlgorithm ) &&
                 f.getType() == LIST )
            {
                Vec vecValue;
                // A list that does not convert to a `Vec` leaves the point where it is.
                if ((vecValue = ((ValueList) f).toVec()) == null) break;

                scratchVec.setComponents(vecValue.realX, vecValue.imagX, -vecValue.realY,
                                         -vecValue.imagY, vecValue.realZ, vecValue.imagZ);

                applyInverseTransform( scratchVec );

                // The vector is rescaled after the basis mapping, before it is dragged.
                scratchVec.normalizeLargest();

                dispatcher.construction.dragElement(this, scratchVec);
            }
        }   break;

        case 3:
        {
            if ( ( f != null ) &&
                 ( algorithm instanceof PointSetAlgorithm ) &&
                 f.getType() == COMPLEX )
            {
                // Starts from the current position normalised to z=1 and replaces only x, so y is
                // kept: a point at (2,3) set to x=5 moves to (5,3).
                scratchVec.assign(getTransformedPosition());
                scratchVec.normalizeZ();
                scratchVec.realX = ((Complex) f).re;
                scratchVec.imagX = ((Complex) f).im;

                applyInverseTransform( scratchVec );

                dispatcher.construction.dragElement(this, scratchVec);
            }
        }   break;
        case 4:
        {
            if ( ( f != null ) &&
                 ( algorithm instanceof PointSetAlgorithm ) &&
                 f.getType() == COMPLEX )
            {
                // The stored y has the opposite sign to the user-facing y, so the new value is
                // negated before it is written.
                scratchVec.assign(getTransformedPosition());
                scratchVec.normalizeZ();
                scratchVec.realY = -((Complex) f).re;
                scratchVec.imagY = -((Complex) f).im;

                applyInverseTransform( scratchVec );

                dispatcher.construction.dragElement(this, scratchVec);

            }
        }   break;

        case 12:
        {
            Vec coord = new Vec(0,0,0);
            Complex goal = new Complex();
            Complex dir = new Complex();

            // move towards the requested angle in four steps
            if ( ( f != null ) &&
                 ( f.getType() == COMPLEX ) &&
                 ( algorithm instanceof PointOnCircle ) )
            {
                goal.assign(((PointOnCircle)algorithm).angleOf( this.coord ));
                // The step is a quarter of the gap. Example: current angle 0 and target 1 place
                // the point at 0.25, 0.5, 0.75, then 1, dragging after each step.
                dir.assign(((Complex) f)).subtract(goal).scale(1/4.0);
                int i;
                for (i = 0; i < 4; i++) {
                    goal.add ( dir );
                    ((PointOnCircle)algorithm).placeOnCircle( goal, coord );
                    dispatcher.construction.dragElement( this, coord );
                }
            }
            if ( ( f != null ) &&
                 ( f.getType() == COMPLEX ) &&
                 ( algorithm instanceof PointOnCircleBasis ) )
            {
                goal.assign(((PointOnCircleBasis)algorithm).angleOf( this.coord ));
                dir.assign(((Complex) f)).subtract(goal).scale(1/4.0);
                int i;
                for (i = 0; i < 4; i++) {
                    goal.add(dir);
                    ((PointOnCircleBasis)algorithm).placePoint( goal, coord );
                    dispatcher.construction.dragElement( this, coord );
                }
            }
        }   break;

        case 27:
        {
            if ( ( f != null ) &&
                 ( f.getType() == COMPLEX ) )
            {
                // The size is clamped to 0..20, e.g. 25 becomes 20 and -1 becomes 0; then the
                // marker is rebuilt and the algorithm updated.
                double val =((Complex)f).re;
                if (val < 0)
                    val = 0;
                if (val > 20)
                    val = 20;
                appearance.thickness = val;
                updateImage();
                algorithm.update();
            }
        }   break;
        case 43:
        {
            if ( ( f != null ) &&
                 ( f.getType() == COMPLEX ) )
            {
                double val =((Complex)f).re;
                // The incoming radians are stored as degrees, e.g. π becomes 180; the superclass
                // is still called afterwards, whatever the value type.
                appearance.setMarkerRotation( val / Math.PI * 180 );
                updateImage();
            }
            super.setAttribute( id, f, construction );
        }   break;
        case 33:
            // Rebuilds the image, then falls through so the superclass also handles id 33.
            updateImage();
        default:
            super.setAttribute( id, f, construction );
        }
    }

    @Override
    public final MathValue getVec2Formula() {
        // The cache is refilled on every call and returned as a new list.
        if ( vec2Cache == null )
            vec2Cache = new Vec2();

        // Computes the same x/z and -y/z as `getAttribute` case 1, but returns them through the
        // `Vec2` cache.
        scratchVec.assign(getTransformedPosition());
        scratchComplex.set(scratchVec.realX, scratchVec.imagX);
        scratchComplex.divideBy(scratchVec.realZ, scratchVec.imagZ);
        vec2Cache.re1 = scratchComplex.re;
        vec2Cache.im1 = scratchComplex.im;
        scratchComplex.set(-scratchVec.realY, -scratchVec.imagY);
        scratchComplex.divideBy(scratchVec.realZ, scratchVec.imagZ);
        vec2Cache.re2 = scratchComplex.re;
        vec2Cache.im2 = scratchComplex.im;
        return vec2Cache.toList();
    }

    @Override
    public final MathValue getVecFormula() {
        if ( vecCache == null )
            vecCache = new Vec(0,0,0);

        // Like `getAttribute` case 2: the homogeneous triple with y negated and no division by z.
        scratchVec.assign(getTransformedPosition());
        vecCache.assign(scratchVec);
        vecCache.negateY();
        vecCache.tag = 1;
        return vecCache.toFormula();
    }

    // Wrapping

    @Override
    public final ElementPort accept(PrimitiveWrapper pw) {
        // Double dispatch: the wrapper chooses its point-specific `wrap` overload.
        return pw.wrap(this);
    }


    @Override
    public final void attachScribble(PathCollection pc, Dispatcher dispatcher) {
        // Only the path collection is kept; the `dispatcher` argument is not stored.
        scribble = pc;
    }

    // scripting support

    /** reduce construction to the current element and its inputs.
     * Stores the building rule of a free point as hit text.
     */
    @Override
    public final boolean reduceInput(Construction3 cons) {
        logger.debug("reduceInput in PGPoint");
        // If the superclass reduced the element, that result stands. A locked algorithm yields
        // false; otherwise the element is recorded as a free point.
        if (super.reduceInput( cons ))
            return true;

        if ( algorithm.isLocked() )
            return false;

        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(this);
        sb.append(")");
        sb.append(":=");
        sb.append("FreePoint(");
        sb.append(coord);
        sb.append(");");
        // `hitText` reads "(" + this + "):=FreePoint(" + coord + ");", built from the `toString`
        // output of the element and of `coord`.
        hitText = sb.toString();
        return true;
    }

    /** return a MathValue, that could be used as algorithm on this element.
     */
    @Override
    public final MathValue getDefaultFormula() {
        // Same value as `getVec2Formula`: dehomogenised x and y.
        return getVec2Formula();
    }

    @Override
    public final boolean isPoint() {
        return true;
    }

    @Override
    public final void applyStackValue(java.util.Stack<Object> values) {
        Vec vec;

        // `peek` and `pop` return the same object, so the y negation done here is already in the
        // vector that is later copied into `coord`.
        vec = (Vec) values.peek();
        vec.negateY();
        // Without an algorithm, a `FreePoint` is given a fresh stack holding only this point; the
        // value stack itself is not touched by it.
        if (algorithm == null) {
            FreePoint fp = new FreePoint();
            Stack<Object> stack = new Stack<>();
            stack.push(this);
            fp.collectFromStack(stack);
        }
        coord.assign( (Vec) values.pop() );
    }

    public final void clearCachedLabel() {
        // Clearing `hitText` lets the next `reduceInput` build the text again.
        hitText = null;
    }
}
