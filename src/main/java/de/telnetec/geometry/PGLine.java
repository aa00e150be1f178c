/*
 * A line element that maps its appearance settings (dash, layer, line style, fill, highlight, line
 * image and image scaling) onto inspector attributes keyed by id. It also maps its line
 * coordinates onto numbered properties used by formulas through getAttributeIndex, getAttribute
 * and setAttribute. Reads pass the stored coord through the algorithm's basis and negate y into
 * the user's frame. Writes run the reverse steps and hand the result to construction.dragElement,
 * and only act when the algorithm is a FreeLine for coordinates or a Through for slope and angle.
 * One static scratch Vec serves as working storage for every instance, so a result held in it is
 * overwritten by the next call.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Positionable;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.FileButtonAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.KeyedIntAttribute;
import de.telnetec.inspector.ListAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Application;

import java.util.Stack;
import java.util.Vector;

@Application
public class PGLine extends PGFlat
{
    /**
     * The number 12 in this constructor is the id that setAttributeValue and getAttributeValue
     * switch on, and that case reads and writes appearance.pointSize; likewise 13 below maps to
     * layer, 14 to lineStyle and 16 to highlighted.
     */
    public static final Attribute dashOption = new IntRangeAttribute(1, 11, 0, 12, 0, 16, true);
    /**
     * Order matters: a dash style is kept as its position in this array in
     * appearance.labelPosition, and getAttributeValue indexes the array with that field, so
     * labelPosition must stay between 0 and 4.
     */
    public static final String[] dashNames = { "dashvalue.solid", "dashvalue.dashed", "dashvalue.tightdash", "dashvalue.dotted", "dashvalue.dashdot" };

    public static final Attribute offsetOption = new IntRangeAttribute(1, 11, 1, 13, -100, 100, true);
    /**
     * Id 14 accepts either a number or a boolean; see the fallback in setAttributeValue.
     */
    public static final Attribute clipOption = new KeyedIntAttribute(1, 11, 2, 14, 0, 2, "cliping", true);

    static
    {
        new BooleanAttribute(1, 11, 3, 15, true);
    }

    public static final Attribute dashStyle = new ListAttribute(2, 19, 3, 323, dashNames, true);
    public static final Attribute fillOption = new BooleanAttribute(1, 11, 5, 16, true);
    /**
     * Id 288 picks an image by name, but getAttributeValue always answers an empty string for it,
     * while id 313 reports the current marker's name.
     */
    private static Attribute lineImageOption = new TextInspector(22, 11, 6, 288, "lineimage", true);

    private static Attribute imageSelectOption = new FileButtonAttribute(1, 11, 7, 313, "lineimage", true);

    
    /** Index into scaleNames of the way the line image is scaled. */
    private int lineScale;

    /** The placement mode of the line image: the index into scaleNames. */
    public final int getLineScale()
    {
        return lineScale;
    }

    /**
     * Position in this array is the value kept in lineScale; the default 0 selects the first name.
     */
    private static final String[] scaleNames = new String[] { "linescale.stretchx", "linescale.stretchxy", "linescale.alignleft", "linescale.alignright", "linescale.aligncenter" };
    private static Attribute scaleStyle = new ListAttribute(1, 11, 8, 289, scaleNames, true);
    // -------- end attributes ---------------------------------------

    protected Vector<Attribute> options;
   

    public PGLine(Dispatcher d)
    {
        super(d);
        new Complex();
    }

    @Override
    public Vector<Attribute> getAttributes()
    {
        // Built on the first call and cached per instance, so the order is the parent's attributes
        // followed by these nine additions, and later calls return the same Vector.
        if (options == null)
        {
            options = super.getAttributes();
            options.add(dashOption);
            options.add(offsetOption);
            options.add(clipOption);

            options.add(dashStyle);
            options.add(fillOption);
            options.add(Attribute.LABEL);

            options.add(lineImageOption);
            options.add(imageSelectOption);

            options.add(scaleStyle);

        }
        return options;
    }

    @Override
    public final void setAttributeValue(Attribute a, AttributeValue val)
        throws InspectorException
    {
        // Runs before the switch for every id, including ids passed on to the parent, so the
        // algorithm is updated from the values as they were before this change.
        algorithm.update();
        int val2;
        int t_ = 0;
        boolean sw2 = false;

        switch (a.getId())
        {
            // Stored straight into the pointSize field, while getAttributeValue reads it back
            // through getPointSize().
            case 12 :
                val2 = val.asInt();
                this.appearance.pointSize = (val2);
                return;

            case 13 :
                this.appearance.layer = (val.asInt());
                return;

            // A numeric value is taken as the line style; if asInt throws NumberFormatException
            // the value is read as a boolean instead, true giving style 2 and false style 0, so
            // "true" ends as lineStyle 2.
            case 14 :
                try
                {
                    val2 = val.asInt();
                    this.appearance.lineStyle = val2;
                }
                catch (NumberFormatException nfe)
                {
                    sw2 = val.asBoolean();
                    val2 = (sw2) ? 2 : 0;
                    this.appearance.lineStyle = val2;
                }
                return;

            // Besides the fill flag this resets labelPosition to 1, which id 323 then reports as
            // dashNames[1].
            case 15 :
                sw2 = val.asBoolean();
                this.appearance.filled = sw2;
                this.appearance.labelPosition = 1;
                return;

            case 16 :
                sw2 = val.asBoolean();
                this.appearance.highlighted = sw2;
                return;

            case 288 :
                // show one of the default lineimages
                String lisel = val.asString();
                // An empty name clears the marker; a non-empty one is looked up or created through
                // ImageMedia.findOrAdd and registered with the dispatcher before it becomes the
                // marker.
                if (lisel.length() > 0)
                {
                    ImageMedia m2 = ImageMedia.findOrAdd(dispatcher, lisel);
                    dispatcher.addImage(m2);

                    appearance.setMarker(m2);
                }
                else
                {
                    appearance.setMarker((ImageMedia) null);
                }

                // Must follow every marker change so fillImage mirrors the marker just set.
                this.refreshImage();
                return;

            case 313 :
                // show one of the default lineimages
                lisel = val.asString();

                // Unlike id 288 this only looks up an image the dispatcher already holds and has
                // no empty-name branch; whatever findImage answers becomes the marker.
                appearance.setMarker((ImageMedia) dispatcher.findImage(lisel));

                this.refreshImage();
                return;

            case 289 :
                lisel = val.asString();

                // Linear search by name; when nothing matches, lineScale keeps its old value.
                // Example: "linescale.alignright" sets lineScale to 3.
                for (t_ = 0; t_ < scaleNames.length; t_++)
                {
                    String control = scaleNames[t_];
                    if (control.equals(lisel))
                    {
                        this.lineScale = t_;
                        break;
                    }
                }

                return;

            case 323 :
                lisel = val.asString();

                // Same search against dashNames, storing the found index in labelPosition;
                // "dashvalue.dotted" gives 3 and an unknown name leaves the field as it was.
                for (t_ = 0; t_ < dashNames.length; t_++)
                {
                    String control = dashNames[t_];
                    if (control.equals(lisel))
                    {
                        this.appearance.labelPosition = t_;
                        break;
                    }
                }

                break;
                
            default :
                super.setAttributeValue(a, val);

        } // switch
    }

    // update the fill image from the selected marker image
    private void refreshImage()
    {
        // After this runs fillImage is the marker's image, or null when there is no marker.
        ImageMedia m = appearance.getMarker();
        if (m != null)
        {
            this.appearance.fillImage = m.getImage();
        }
        else
        {
            this.appearance.fillImage = null;
        }
    }

    @Override
    public final Object getAttributeValue(Attribute a)
    {
        switch (a.getId())
        {

            case 313 :
                ImageMedia m = this.appearance.getMarker();
                return (m == null) ? null : m.getName();

            case 288 :
                return "";
        
            case 14 :
                return this.appearance.lineStyle;
            case 13 :
                return this.appearance.layer;

            case 16 :
                return appearance.highlighted;

            case 12 :
                return appearance.getPointSize();

            case 289 :
                return scaleNames[lineScale];

            case 323 :
                return dashNames[appearance.labelPosition]; 
                
            default :
                return super.getAttributeValue(a);

        }

    }

    /**
     * Delegates to the algorithm when it implements Positionable; otherwise Vec.zero, by the same
     * rule as getEndPoint.
     */
    public Vec getStartPoint() {
        if (algorithm instanceof Positionable) {
            return ((Positionable)algorithm).getStartPoint();
        } else {
            return Vec.zero;
        }
    }

    /**
     * Returns the algorithm's end point, or Vec.zero when it is not Positionable.
     */
    public Vec getEndPoint() {
        if (algorithm instanceof Positionable) {
            return ((Positionable)algorithm).getEndPoint();
        } else {
            return Vec.zero;
        }
    }

    @Override
    public String formatLabel(ExpressionFormatter formatter)
    {
        // With suppressCoords the label is just an underscore; otherwise the formatter writes the
        // equation of coord into a buffer that starts at 40 characters.
        if (suppressCoords)
        {
            return "_";
        }
        else
        {
            StringBuffer sb = new StringBuffer(40);
            
            formatter.appendLineEquation(sb, coord);
            
            return sb.toString();
        }
    }

    @Override
    public String getLabelPrefix()
    {
        return "l";
    }
    
    @Override
    public int getAttributeIndex(String str)
    {
        // The returned ids must match the cases in getAttribute and setAttribute; "homog" and
        // "val" both map to 2.
        if (str.equals("size"))
        {
            // Names map to formula property ids: "size" 27, "slope" 7, "angle" 12; any other name
            // goes to the parent.
            return 27;
        }
        else if (str.equals("homog"))
        {
            return 2;
        }
        else if (str.equals("val"))
        {
            return 2;
        }
        else if (str.equals("slope"))
        {
            return 7;
        }
        else if (str.equals("angle"))
        {
            // This 12 belongs to the property switch in getAttribute and setAttribute and is
            // unrelated to inspector id 12, which setAttributeValue uses for point size.
            return 12;
        }
        else
        {
            return super.getAttributeIndex(str);
        }
    }

    /**
     * Shared by every PGLine as working storage; getTransformedPoint returns this object itself,
     * so a caller must copy the result before another method here reuses it.
     */
    private static Vec scratch = new Vec(0.0, 0.0, 0.0);
    
    // line coordinates after the algorithm's transform, y part negated
    private Vec getTransformedPoint() {
        // Without a basis the stored coordinates come back unchanged, with no origin transform and
        // no y negation.
        scratch.assign(coord);
        if (algorithm.getBasis()!=null) {
            algorithm.getBasis().applyOriginInverse(scratch);
            scratch.realY= - scratch.realY;
            scratch.imagY= - scratch.imagY;
        }
        return scratch;
    }
    
    /**
     * Maps a vector by the basis' unit inverse and then negates both y parts;
     * applyInverseTransform runs the same two steps in reverse order. Both do nothing when the
     * algorithm has no basis.
     */
    private void applyTransform(Vec v) {
        if (algorithm.getBasis()!=null) {
            algorithm.getBasis().applyUnitInverse(v);
            v.realY= - v.realY;
            v.imagY= - v.imagY;
        }
    }

    private void applyInverseTransform(Vec v) {
        if (algorithm.getBasis()!=null) {
            // Y is negated before applyUnit here, the opposite order to applyTransform.
            v.realY= - v.realY;
            v.imagY= - v.imagY;
            algorithm.getBasis().applyUnit(v);
        }
    }
    
    @Override
    public MathValue getAttribute(int prop)
    {
        switch (prop) {
        case 2:
            ValueList lf = new ValueList();

            // The transformed point has its y passed through negateY before it becomes a list with
            // mode 2; setAttribute case 2 takes such a list back, negating y on the way in.
            scratch.assign(getTransformedPoint());
            scratch.negateY();
            
            lf.setFromVec(scratch);

            lf.mode = 2;
            return lf;
        case 7:
            // Slope is the complex quotient x / y of the transformed coordinates. Example:
            // coordinates (2, 4, 1) after the origin transform become (2, -4, 1), giving 2 / -4 =
            // -0.5; without a basis no negation happens and the result is 0.5.
            Complex slope = new Complex();
            scratch.assign(getTransformedPoint());
            slope.set(scratch.realX, scratch.imagX);
            slope.divideBy(scratch.realY, scratch.imagY);
            return slope;
            
        case 12:
            
            Complex c = new Complex();
            
            scratch.assign(getTransformedPoint());
            // Undoes the y negation from getTransformedPoint before the angle against Vec.unitY is
            // measured.
            scratch.realY = -scratch.realY;
            scratch.imagY = -scratch.imagY;
            
            algorithm.getStyle().measureAngle(scratch, Vec.unitY, c);
            // Both calls write into c; the value returned is the one from Construction3.EUCLIDEAN.
            Construction3.EUCLIDEAN.measureAngle(scratch, Vec.unitY, c);
            
            c.setExact(3);
            
            return c;
        case 27:
            // Point size as a real Complex, the value setAttribute case 27 writes back.
            return new Complex(appearance.getPointSize());
        default:
            return super.getAttribute(prop);
        }
    }

    private Vec cachedVec;
    
    /**
     * getVecFormula and getVec2Formula return the same value. cachedVec is reused for each line,
     * and its y parts are negated again after getTransformedPoint.
     */
    @Override
    public final MathValue getVecFormula()
    {
        if (cachedVec == null) {
            cachedVec = new Vec(0.0, 0.0, 0.0);
        }
        scratch.assign(getTransformedPoint());
        cachedVec.assign(scratch);
        // This second negation cancels the one in getTransformedPoint, so with a basis y keeps the
        // sign of the origin-transformed coordinates; tag 2 is set before conversion.
        cachedVec.realY = - cachedVec.realY;
        cachedVec.imagY = - cachedVec.imagY;
        cachedVec.tag = 2;
        return cachedVec.toFormula();
    }

    @Override
    public final MathValue getVec2Formula()
    {
        if (cachedVec == null) {
            cachedVec = new Vec(0.0, 0.0, 0.0);
        }
        scratch.assign(getTransformedPoint());
        cachedVec.assign(scratch);
        cachedVec.realY = - cachedVec.realY;
        cachedVec.imagY = - cachedVec.imagY;
        cachedVec.tag = 2;
        return cachedVec.toFormula();
    }
    
    @Override
    public final void setAttribute(int prop, MathValue value,
            Construction2 construction)
    {
        Vec v;
        
        switch (prop)
        {
        case 1:
        case 2:
            // Acts only when the algorithm is a FreeLine and the value is a LIST; anything else,
            // and a list that toVec cannot turn into a Vec, is ignored without error.
            if (value != null && algorithm instanceof FreeLine && 
                    value.getType()==LIST) {
                
                if ((v = ((ValueList)value).toVec())==null) {
                    return;
                }
                
                // The y parts are negated on the way in, then applyInverseTransform maps the
                // vector back through the basis; the result is scaled by normalizeLargest and
                // passed to construction.dragElement rather than written into coord.
                scratch.setComponents(v.realX, v.imagX, 
                        -v.realY, -v.imagY, 
                        v.realZ, v.imagZ);
    
                applyInverseTransform(scratch);
                scratch.normalizeLargest();
                construction.dragElement(this, scratch);
            }
            
            break;
                
        case 7:
            
            // Needs a Through algorithm and a COMPLEX slope; the new vector is derived from the
            // Through point's coordinates.
            if (value != null && algorithm instanceof Through && 
                    value.getType()==COMPLEX) {
                
                scratch.assign(((Through)algorithm).point.coord);
                applyTransform(scratch);
                
                scratch.normalizeZ();

                Complex ans = (Complex)value;
                
                // After normalizeZ, with slope m, x drops by 1 and y grows by m. Example: point
                // (2, 3, 1) and m = 0.5 give (1, 3.5, 1), which is then mapped back through the
                // basis, normalised and dragged. Only re and im of m are used.
                scratch.setComponents(scratch.realX-1, scratch.imagX, 
                        scratch.realY+ans.re, scratch.imagY+ans.im, 
                        scratch.realZ, scratch.imagZ);
                
                applyInverseTransform(scratch);
                scratch.normalizeLargest();
                construction.dragElement(this, scratch);
            }
            
            break;
            
        case 12:
            // Same as the slope case, but from an angle a: x gets -cos a and y gets sin a:
            // once y is flipped to the user's frame,
            // the line runs at angle a.
            if (value != null && algorithm instanceof Through && 
                    value.getType()==COMPLEX) {
                
                scratch.assign(((Through)algorithm).point.coord);

                applyTransform(scratch);
                
                scratch.normalizeZ();
                
                Complex tmp = new Complex();
                Complex tmp2 = new Complex();
                
                // Example: a = 0 gives sin 0 = 0 and -cos 0 = -1, so point (2, 3, 1) becomes (1,
                // 3, 1), the same result as slope 0 in the case above.
                tmp.setSin((Complex)value);
                tmp2.setCos((Complex)value).negate();
                
                scratch.setComponents(scratch.realX+tmp2.re, scratch.imagX+tmp2.im, 
                        scratch.realY+tmp.re, scratch.imagY+tmp.im, 
                        scratch.realZ, scratch.imagZ);
                
                applyInverseTransform(scratch);
                scratch.normalizeLargest();
                construction.dragElement(this, scratch);
            }
            
            break;
        
        case 27:
            // Clamped to 0..20 before storing: 25 becomes 20 and -3 becomes 0; the algorithm is
            // then updated with the new size. Non-COMPLEX values are ignored.
            if (value.getType()==COMPLEX) {
                float size = (float)((Complex)value).re;
                
                size = Math.min(Math.max(size, 0.0F), 20.0F);
                
                this.appearance.pointSize = size;
                this.algorithm.update();
            }
            break;
            
        default :
            super.setAttribute(prop, value, construction);

        }
    }
    
    @Override    
    public final void applyVec(Vec vec, Construction2 construction)
    {
        // Goes through setAttribute case 2, so it only acts for a FreeLine algorithm.
        setAttribute(2, vec, construction);
    }

    @Override
    public ElementPort accept(PrimitiveWrapper pw)
    {
        // Passing this with its static type PGLine lets the compiler pick the wrap overload that
        // best fits PGLine.
        return pw.wrap(this);
    }

    @Override
    public final Attribute getImageOption()
    {
    	// The file button (id 313) serves as the image option, not the name field with id 288.
    	return imageSelectOption;
    }

    // -------- formulas -----------------------------------------------
    @Override
    public final void applyList(ValueList f, Construction2 undoLog)
    {
        // Property 1 shares the FreeLine list path with property 2 in setAttribute.
        setAttribute(1, f, undoLog);
    }

    @Override
    public final void applyStackValue(Stack<Object> stack)
    {
        // Pops a Vec (a ClassCastException results if the top is anything else), applies negateY
        // and assigns straight to coord, bypassing the basis transform and dragElement used by
        // setAttribute.
        Vec v = (Vec)stack.pop();
        
        coord.assign(v.negateY());
    }
    
}
