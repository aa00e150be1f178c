/*
 * Holds the default appearance for newly created elements, with each field seeded from Preferences
 * and a fallback value. As an Inspectable2 it maps attribute ids to these fields in
 * getAttributeValue and setAttributeValue. A set can also persist the value and always pushes it
 * onto the current selection through applyToSelection, which records one undo group and enqueues
 * the dispatcher for a repaint. The create*Style factories turn the current fields into a fresh
 * PortStyle for each kind of element, so later changes to the defaults do not touch styles that
 * were already handed out.
 */
package de.telnetec.controls;

import app.ui.Refresher;
import app.ui.UndoGroup;
import app.ui.ValueCommand;

import de.telnetec.Application;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.StyledPGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeAssigner;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.PortStyle;

import java.util.Vector;

import org.apache.log4j.Logger;

public final class Defaults
        implements Refresher, Inspectable2
{
    private static final Logger log =
            Logger.getLogger("de.telnetec.controls.Defaults");

    // GEO_CONSTANTPROPERTIES
    private int lineColor = Preferences.getInt("cinderella.defaults.linecolor",3);

    private int pointColor = Preferences.getInt("cinderella.defaults.pointcolor",2);

    private int lociColor = Preferences.getInt("cinderella.defaults.locicolor",1);

    private int polyColor = Preferences.getInt("cinderella.defaults.polycolor",18);  
    
    private int textColor = Preferences.getInt("cinderella.defaults.textcolor",1);

    private double alpha = Preferences.getDouble("cinderella.defaults.alpha",1.0);
    
    private double fillAlpha = Preferences.getDouble("cinderella.defaults.fillalpha",0.0);

    private int clipping = Preferences.getInt("cinderella.defaults.clipping",0);

    private boolean labels = Preferences.getBoolean("cinderella.defaults.labels",true);

    private boolean pinning =
            Preferences.getBoolean("cinderella.defaults.pinning",false);

    private int traceLength = Preferences.getInt("cinderella.defaults.tracelength",0);
    
    private boolean render =
            Preferences.getBoolean("cinderella.defaults.render",false);

    private boolean renderLoci =
            Preferences.getBoolean("cinderella.defaults.renderloci",false);

    /**
     * Unlike its neighbours, this is not read from Preferences and has no case in
     * setAttributeValue, so it stays 32 for the lifetime of the object and can only be read.
     */
    private int segmentCount = 32;

    private int overlap =
            Preferences.getInt("cinderella.defaults.overlap",0);

    private int pointSize = Preferences.getInt("cinderella.defaults.pointsize",5);

    private int lineSize =
            Preferences.getInt("cinderella.defaults.linesize",1);

    private int arrowType =
            Preferences.getInt("cinderella.defaults.arrow.type",3);

    private int arrowMode =
            Preferences.getInt("cinderella.defaults.arrow.mode",0);

    private int arrowFraction =
            Preferences.getInt("cinderella.defaults.arrow.fraction",100);

    private int arrowSize = Preferences.getInt("cinderella.defaults.arrow.size",8);

    // TEXT_CONSTANTPROPERTIES
    private double fontSize =
            Preferences.getDouble("cinderella.defaults.font.size",12.0);

    private String fontName =
            Preferences.getProperty("cinderella.defaults.font.name","SansSerif");

    private boolean fontBold =
            Preferences.getBoolean("cinderella.defaults.font.bold");

    private boolean fontItalic =
            Preferences.getBoolean("cinderella.defaults.font.italic");
    // MISC
    private String blogUser = Preferences.getProperty("cinderella.blog.user", "test");

    private String blogPassword = Preferences.getProperty("cinderella.blog.password", "test");
    // BLOG
    private String blogUrl = "http://blog.example/serendipity_xmlrpc.php";

    /**
     * Filled once by the static initializer and shared by every instance; getAttributes returns
     * this same Vector, so changes a caller makes to it are seen by all instances.
     */
    private static Vector<Attribute> properties;

    /**
     * There are no children, so one shared zero-length array serves every call to getChildren.
     */
    private static final Inspectable2[] EMPTY_ARRAY =
            new Inspectable2[0];

    @Override
    public final Vector<Attribute> getAttributes()
    {
        return properties;
    }

    @Override
    public final Object getAttributeValue(final Attribute attr)
            throws UnsupportedAttributeException
    {
        // The ids here must match the cases in setAttributeValue. Primitive fields are autoboxed,
        // so callers receive Integer, Double or Boolean, and isPinning and isLociRendered depend
        // on their ids yielding a Boolean. Any id not listed throws UnsupportedAttributeException.
        switch (attr.getId())
        {
            // GEO_PROPERTIES
            case 178:
                return labels;

            case 182:
                return renderLoci;

            case 179:
                return pinning;

            case 181:
                return render;

            case 184:
                return overlap;

            case 177:
                return clipping;

            case 173:
                return lineColor;
            case 174:
                return pointColor;
            case 186:
                return pointSize;
            case 294:
                return alpha;
            case 295:
                return fillAlpha;
            case 175:
                return lociColor;
            case 176:
                return polyColor;
            case 192:
                return textColor;
            case 187:
                return lineSize;
            case 180:
                return traceLength;
            case 183:
                return segmentCount;
            // Has no backing field and no setter case, so it always reads as the Integer 10.
            case 185:
                return 10;
            // ARROW_PROPERTIES
            case 188:
                return arrowType;
            case 189:
                return arrowMode;
            case 191:
                return arrowSize;
            case 190:
                return arrowFraction;
            // TEXT_PROPERTIES
            case 276:
                return fontSize;
            case 277:
                return fontName;
            case 278:
                return fontBold;
            case 279:
                return fontItalic;
            // MISC_PROPERTIES
            case 284:
                return blogUser;
            case 285:
                return blogPassword;
            case 287:
                return blogUrl;
            // Fixed String result with no backing field; setting this id falls through to the
            // default case and throws.
            case 283:
                return "1";
            default:
                throw new UnsupportedAttributeException(this, attr, null);
        }
    }

    @Override
    public final void setAttributeValue(final Attribute attr,
            final AttributeValue value) throws InspectorException
    {

        // The store flag is read on every call, so a change to it takes effect on the next set
        // without recreating this object.
        final boolean store =
                Preferences.getBoolean("cinderella.defaults.store",false);

        System.out.println("storeDefaults = " + store);

        // Each case follows the same order: update the field, write it to Preferences only when
        // store is true, then apply the same value to the selection through a filter that picks
        // the target object of each element. For example, id 173 with value 4 sets lineColor to 4,
        // saves it if store is true, and sets COLOR to 4 on every selected element except points,
        // polygons and locus elements.
        switch (attr.getId())
        {
            // GEOMETRY
            case 178:
                labels = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.labels",labels);
                applyToSelection(PGFlat.labelOption,value,selectorFactory.forClass(PGFlat.class));
                return;
            case 182:
                renderLoci = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.renderloci",renderLoci);
                applyToSelection(StyledPGElement.fixedOption,value,
                        lociSelector);
                return;
            case 179:
                pinning = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.pinning",pinning);
                applyToSelection(PGFlat.lockOption,value,selectorFactory.forClass(PGFlat.class));
                return;
            case 181:
                render = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.render",render);
                applyToSelection(StyledPGElement.fixedOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;
            case 177:
                clipping = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.clipping",clipping);
                applyToSelection(PGLine.clipOption,value,selectorFactory.forClass(PGLine.class));
                return;
            case 184:
                overlap = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.overlap",overlap);
                applyToSelection(PGLine.offsetOption,value,selectorFactory.forClass(PGLine.class));
                return;
            case 173:
                lineColor = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.linecolor",lineColor); 
                applyToSelection(Attribute.COLOR,value,new NonLocusFilter(this));
                return;
            case 174:
                pointColor = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.pointcolor",pointColor); 
                applyToSelection(Attribute.COLOR,value,selectorFactory.forClass(PGPoint.class));
                return;
            case 186:
                pointSize = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.pointsize",pointSize); 
                applyToSelection(Attribute.POINT_SIZE,value,selectorFactory.forClass(PGPoint.class));
                return;
            case 294:
                alpha = value.asDouble();
                if (store) Preferences.setDouble("cinderella.defaults.alpha",alpha); 
                applyToSelection(Attribute.ALPHA,value,selectorFactory.forClass(StyledPGElement.class));
                return;
            case 295:
                fillAlpha = value.asDouble();
                if (store) Preferences.setDouble("cinderella.defaults.fillalpha",fillAlpha); 
                applyToSelection(Attribute.FILL_ALPHA,value,selectorFactory.forClass(StyledPGElement.class));
                return;
            case 175:
                lociColor = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.locicolor",lociColor); 
                applyToSelection(Attribute.COLOR,value,lociSelector);
                return;
            case 176:
                polyColor = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.polycolor",polyColor); 
                applyToSelection(Attribute.COLOR,value,selectorFactory.forClass(PGPolygon.class));
                return;
            case 192:
                textColor = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.textcolor",textColor); 
                applyToSelection(Attribute.COLOR,value,selectorFactory.forClass(PGText.class));
                return;
            case 187:
                lineSize = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.linesize",lineSize);
                applyToSelection(PGLine.dashOption,value,selectorFactory.forClass(PGLine.class));
                return;
            case 180:
                traceLength = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.tracelength",traceLength);
                applyToSelection(StyledPGElement.sizeOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;

            // ARROW
            case 188:
                arrowType = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.type",arrowType);
                applyToSelection(ArrowType.arrowTypeProp,value,arrowSelector);
                return;
            case 189:
                arrowMode = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.mode",arrowMode);
                applyToSelection(ArrowType.arrowModeProp,value,arrowSelector);
                return;
            case 191:
                arrowSize = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.size",arrowSize);
                applyToSelection(ArrowType.arrowWidthProp,value,arrowSelector);
                return;
            case 190:
                arrowFraction = value.asInt();
                if (store) Preferences.setInt("cinderella.defaults.arrow.fraction",arrowFraction);
                applyToSelection(ArrowType.arrowLengthProp,value,arrowSelector);
                return;

            // TEXT
            case 276:
                fontSize = value.asDouble();
                if (store) Preferences.setDouble("cinderella.defaults.font.size",fontSize); 
                applyToSelection(StyledPGElement.sizeValueOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;
            case 277:
                fontName = value.asString();
                if (store) Preferences.setString("cinderella.defaults.font.name",fontName); 
                applyToSelection(StyledPGElement.indexOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;
            case 278:
                fontBold = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.font.bold",fontBold); 
                applyToSelection(StyledPGElement.snapOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;
            case 279:
                fontItalic = value.asBoolean();
                if (store) Preferences.setBoolean("cinderella.defaults.font.italic",fontItalic); 
                applyToSelection(StyledPGElement.lockOption,value,
                        selectorFactory.forClass(StyledPGElement.class));
                return;
            // MISC
            case 284:
                blogUser = value.asString();
                Preferences.setString("cinderella.blog.user",blogUser);
                return;
            case 285:
                blogPassword = value.asString();
                Preferences.setString("cinderella.blog.password",blogPassword); 
                return;
            // Ids that getAttributeValue can read but that have no case here, such as 183, 185,
            // 283 and 287, also end up here and throw.
            default:
                throw new UnsupportedAttributeException(this, attr, value);
        }
    }

    @Override
    public final void setAttribute(final StringPGPair key, final StringPGPair value)
    {
        // Turning the string pair into a typed value is left to AttributeAssigner, which calls
        // back into this object.
        AttributeAssigner.assign(this, key, value);
    }

    @Override
    public final void setAttributeString(final String name, final String value)
    {
        AttributeAssigner.assignByName(this, name, value);
    }

    @Override
    public final Inspectable2[] getChildren()
    {
        return EMPTY_ARRAY;
    }

    /**
     * Built during instance initialization with only this passed in, then reused by every
     * setAttributeValue call. The constructor body has not run yet at that point, so app is still
     * null while these fields are created.
     */
    private ClassFilterFactory selectorFactory =
            new ClassFilterFactory(this, (byte) 0);

    /**
     * Used both for the loci color and for the render-loci flag in setAttributeValue.
     */
    private final LociFilter lociSelector = new LociFilter(this, (byte) 0);

    private final ArrowHeadSource arrowSelector = new ArrowHeadSource(this, (byte) 0);

    static
    {
        // The attributes are added in this order, and getAttributes returns them in the same
        // order.
        properties = new Vector<Attribute>();

        properties.add(Attribute.FILL_STYLE);
        properties.add(Attribute.STROKE_STYLE);
        properties.add(Attribute.DASH_STYLE);
        properties.add(Attribute.ARROW_STYLE);
        properties.add(Attribute.LINE_WIDTH);
        properties.add(Attribute.TRACE_LENGTH);
        properties.add(Attribute.TRACE_SCALE);
        properties.add(Attribute.LABEL_TEXT);
        properties.add(Attribute.LABEL_SIZE);
        properties.add(Attribute.PINNING);
        properties.add(Attribute.RENDER_LOCI);
        properties.add(Attribute.FIXED_SIZE);
        properties.add(Attribute.ANGLE);
        properties.add(Attribute.ELEMENT_NAME);
        properties.add(Attribute.SHOW_LABEL);
        properties.add(Attribute.SHOW_LOCI);
        properties.add(Attribute.INDEX);
        properties.add(Attribute.RANGE);
        properties.add(Attribute.GRID);
        properties.add(Attribute.SNAP);
        properties.add(Attribute.LOCK);
        properties.add(Attribute.FIXED);
        properties.add(Attribute.LAYER);
        properties.add(Attribute.FLIPPED);
        properties.add(Attribute.TRACE);
        properties.add(Attribute.SHADOW);
        properties.add(Attribute.HIDDEN);
        properties.add(Attribute.SELECTED);
    }

    /**
     * Registering and unregistering listeners only delegates to this ChangeSet.
     */
    private ChangeSet listenerSupport = new ChangeSet();

    @Override
    public final void unregisterListener(final GeometryListener l)
    {
        listenerSupport.removeListener(l);
    }

    @Override
    public final void registerListener(final GeometryListener l)
    {
        listenerSupport.addListener(l);
    }

    /**
     * Supplies the construction selection, the undo history and the views that applyToSelection
     * and refresh work with.
     */
    private de.telnetec.ports.Dispatcher app;

    public Defaults(final de.telnetec.ports.Dispatcher app)
    {
        this.app = app;
    }

    /**
     * Copies the default arrow settings into the given arrow style.
     * 
     * @param style the arrow style to fill
     */
    public final void applyArrowStyle(final ArrowType style)
    {
        // Arguments are passed as mode, type, fraction, size, which differs from the order the
        // fields are declared in.
        style.setValues(arrowMode, arrowType, arrowFraction, arrowSize);
    }

    public final PortStyle createLineStyle()
    {
        // Line style uses lineColor and is the only style besides the point style that takes the
        // clipping and labels defaults; the others pass 0 and false.
        PortStyle style =
                new PortStyle(lineColor, pointSize, lineSize, clipping,
                        overlap, alpha, labels, pinning, segmentCount);

        applyFontStyle(style);

        // Every factory sets shadow from the same pinning value read through getAttributeValue,
        // not directly from the field.
        style.shadow = isPinning();
        return style;
    }

    private void applyFontStyle(PortStyle style)
    {
        style.setFontFamily(fontName);
        style.setBold(fontBold);
        style.setItalic(fontItalic);
        style.setFontSizeValue(fontSize);
    }

    public final PortStyle createFillStyle()
    {
        // Fill style shares lineColor with line style. Stroke opacity is then replaced by
        // fillAlpha, so with the fallback fillAlpha of 0.0 and alpha of 1.0 the stroke ends up at
        // opacity 0.0.
        PortStyle style =
                new PortStyle(lineColor, pointSize, lineSize, 0, overlap,
                        alpha, false, pinning, segmentCount);

        style.setStrokeOpacity(fillAlpha);

        applyFontStyle(style);

        style.shadow = isPinning();
        return style;
    }

    public final PortStyle createLociStyle()
    {
        PortStyle style =
                new PortStyle(lociColor, pointSize, lineSize, 0, overlap,
                        alpha, false, pinning, segmentCount);

        applyFontStyle(style);

        style.shadow = isPinning();
        // Only the loci style sets flipped, and it takes the value from the render-loci default.
        style.flipped = isLociRendered();
        return style;
    }

    public final PortStyle createPolyStyle()
    {
        PortStyle style =
                new PortStyle(polyColor, pointSize, lineSize, 0, overlap,
                        alpha, false, pinning, segmentCount);

        // The order matters here: the stroke index copies the fill index the constructor chose
        // before setFillIndex(1) overwrites it. Stroke opacity comes from alpha, not fillAlpha.
        style.setStrokeIndex(style.fillIndex);
        style.setStrokeOpacity(alpha);
        style.setFillIndex(1);

        applyFontStyle(style);

        style.shadow = isPinning();
        return style;
    }

    /** The default point size, for elements whose size is not set. */
    public final int getDefaultSize()
    {
        return pointSize;
    }

    public final PortStyle createPointStyle()
    {
        PortStyle style =
                new PortStyle(pointColor, pointSize, lineSize, clipping,
                        overlap, alpha, labels, pinning, segmentCount);

        applyFontStyle(style);

        style.shadow = isPinning();
        return style;
    }

    public final PortStyle createTextStyle()
    {
        PortStyle style =
                new PortStyle(textColor, pointSize, lineSize, 0, overlap,
                        alpha, false, pinning, segmentCount);
        // Text style forces stroke index 0 and lineStyle 0 after construction and, like the other
        // non-line styles, turns off labels and clipping.
        style.setStrokeIndex(0);
        style.lineStyle = 0;

        applyFontStyle(style);

        style.shadow = isPinning();
        return style;
    }

    /**
     * Apply the changes to all selected elements.
     * 
     * @param a
     *            the attribute to be set
     * @param v
     *            the new value
     * @param selector
     *            picks the object of each selected element that gets the change
     * @throws InspectorException
     *             if something happens
     */
    private void applyToSelection(final Attribute a,
            final AttributeValue v, final ElementFilter selector)
            throws InspectorException
    {
        // Targets are exactly the elements that the construction reports as selected when the call
        // is made; with nothing selected the loop does not run, and the empty group still goes
        // through the history check below.
        final ElementCollection entries = app.construction.elements.getSelected();
        final UndoGroup deluxeUndo = new UndoGroup("ChangeAppearance", this);

        for (int i = 0; i < entries.size(); i++)
        {
            final PGElement element = entries.getElementAt(i);
            Inspectable2 obj = null;
            // With a null selector, obj stays null and no element is changed.
            if (selector != null)
                obj = selector.filter(element);

            // This check runs after the filter, so an unselected element throws even when the
            // filter would have skipped it.
            if (!element.isSelected())
                throw new IllegalStateException(
                        "I did not expected anything unselected here");

            if (obj != null)
            {
                // old and new values: supporting function (undo)
                final PortStyle oldSet = element.appearance;
                // The copy is taken before setAttributeValue runs, so it holds the appearance as
                // it was. It is paired with the live appearance object in a ValueCommand for the
                // undo group.
                final PortStyle newSet = new PortStyle(oldSet);

                final ValueCommand oldCmd = new ValueCommand(newSet, oldSet);

                ValueCommand arrCmd = null;
                // The arrow handler gets the same treatment: a copy of its current state is paired
                // with the live handler so arrow changes are part of the same undo step.
                if (element.getPointerHandlerOrNull() != null)
                    arrCmd = new ValueCommand(new ArrowType(element.getPointerHandlerOrNull()),
                            element.getPointerHandlerOrNull());

                try
                {
                    // An UnsupportedAttributeException is only logged, and the loop goes on. Both
                    // undo commands for this element are still added to the group.
                    obj.setAttributeValue(a, v);
                }
                catch (final UnsupportedAttributeException uae)
                {
                    log.error("suboptimal filter",uae);
                }

                // The element's algorithm is recomputed after every change except when the target
                // is a DraftingLocus.
                if (!(obj instanceof DraftingLocus))
                    element.algorithm.update();

                deluxeUndo.add(oldCmd);
                if (arrCmd != null)
                    deluxeUndo.add(arrCmd);
            }
        }
        // append deluxeUndo unless it can be merged into the last undo step
        final UndoOperation top = app.history.peekUndo();
        // The group is committed only when the history is empty or its top operation reports that
        // it cannot merge with this group; otherwise nothing is committed here.
        if (top == null || !top.canMerge(deluxeUndo))
            app.history.commit(deluxeUndo);

        // reflect to ports
        Application.commandQueue.enqueue(app);
    }

    @Override
    public final boolean refresh()
    {
        app.ports.refreshViews();
        Application.commandQueue.enqueue(app);
        return true;
    }

    private boolean isPinning()
    {
        // The cast needs a Boolean from the id that PINNING selects; another type throws
        // ClassCastException. An unsupported id is turned into an unchecked RuntimeException, so
        // callers need no throws clause.
        try
        {
            return ((Boolean) getAttributeValue(Attribute.PINNING)).booleanValue();
        }
        catch (final UnsupportedAttributeException e)
        {
            throw new RuntimeException("Programmierfehler");
        }
    }

    private boolean isLociRendered()
    {
        try
        {
            // Same pattern as isPinning, for the RENDER_LOCI attribute.
            return ((Boolean) getAttributeValue(Attribute.RENDER_LOCI)).booleanValue();
        }
        catch (final UnsupportedAttributeException e)
        {
            throw new RuntimeException("Programmierfehler");
        }
    }

    public final double getAlpha()
    {
        return alpha;
    }

}
