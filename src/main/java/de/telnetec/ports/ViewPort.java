/*
 * Abstract Swing component that shows a construction: it keeps one ElementPort per geometry
 * element in a layered draw queue and paints them over an optional background image, with hint
 * painters and anchored inspector overlays on top. attachDocument must run before painting,
 * markDirty or rebuildBackground, because those read document, drawMode and viewSettings;
 * setViewTransform must run before any screen/world conversion or drag. Elements come in through
 * addElement, which builds ports with the visitor from createElementFactory. Each repaint goes
 * paintComponent, render, then paintBackground, paintContent and paintOverlays. View settings are
 * read and written as inspector attributes keyed by attribute id, and are saved and restored
 * through applet parameters and property writers.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementFilter;
import de.telnetec.Application;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

import app.ui.AppletContainer;
import app.ui.Job;
import app.ui.ParserHelper;
import app.ui.Toolbar;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Base class of the views (ports) that display a construction.
 */
public abstract class ViewPort extends JComponent
	implements de.telnetec.inspector.Inspectable2, de.telnetec.toolkit.ToolkitComponent {      
    
    /**
     * Attribute descriptors shared by every view; the static block below adds them to
     * inspectorItems. The fourth constructor argument of each matches a case in getAttributeValue
     * and setAttributeValue, e.g. 47 for the size text.
     */
    private static de.telnetec.inspector.Attribute sizeAttribute		= new de.telnetec.inspector.ReadOnlyTextAttribute(6, 40, 1, 47);
    private static de.telnetec.inspector.Attribute backgroundButtonItem	= new FixedSizeInspector(22, 43, 20, 280, "inspector.changebackground.buttontext");
    private static de.telnetec.inspector.Attribute backgroundFileItem 	= new de.telnetec.inspector.FileButtonAttribute(6, 43, 20, 312, "inspector.changebackground.buttontext");
    private static de.telnetec.inspector.Attribute opacitySlider 		= new de.telnetec.inspector.DoubleRangeAttribute(6, 43, 22, 165, 0.0D, 1.0D, true);
    private static de.telnetec.inspector.Attribute scaleModeIndexItem = new de.telnetec.inspector.AttributeBase(16, 43, 10, 167);
    private static de.telnetec.inspector.Attribute polarItem = new de.telnetec.inspector.BooleanAttribute(6, 40, 3, 251);
	private static de.telnetec.inspector.Attribute precisionXIndexItem = new de.telnetec.inspector.AttributeBase(16, 42, 11, 233);
	private static de.telnetec.inspector.Attribute precisionYIndexItem = new de.telnetec.inspector.AttributeBase(16, 42, 12, 234);
	private static de.telnetec.inspector.Attribute ratioValueItem = new de.telnetec.inspector.AttributeBase(16, 45, 1, 250);
	
    /**
     * Static, so every view of every subclass shares this list; writeAppletParams and
     * loadAttributes walk it in the order the static block fills it.
     */
    protected static final Vector<de.telnetec.inspector.Attribute> inspectorItems = new Vector<de.telnetec.inspector.Attribute>();    

    /**
     * Gets all the inspector items for this port.
     * 
     * @return The vector of {@link de.telnetec.inspector.Attribute attributes}.
     */
    @Override
    public Vector<de.telnetec.inspector.Attribute> getAttributes() {
        // Returns the shared vector itself, so a change made through it shows up in every view.
        return inspectorItems;
    }
    
    /**
     * The attribute id arrives as the real part of a complex number, is truncated to an int and
     * turned into its id string, then takes the same loading path as the string-keyed form below;
     * e.g. 47.0 becomes id 47.
     */
    @Load
	public void setAttribute(Complex complex, StringPGPair pair) {
		de.telnetec.inspector.InspectableAttributes.loadAttribute(this,
				new StringPGPair(de.telnetec.inspector.AttributeNames.getIdString((int) complex.re)), pair);
	}

	/**
	 * String-keyed load entry used when a saved file names the attribute directly.
	 */
	@Load
    @Override
	public void setAttribute(StringPGPair key, StringPGPair value) {
		de.telnetec.inspector.InspectableAttributes.loadAttribute(this, key, value);
	}

    /**
     * Maps an attribute id to the view's current setting, mostly as text so writeAppletParams can
     * store it with toString. Ids not listed throw UnsupportedAttributeException, which
     * writeAppletParams catches and logs.
     */
    @Override
	public Object getAttributeValue(de.telnetec.inspector.Attribute key)
			throws de.telnetec.inspector.UnsupportedAttributeException {     
		switch (key.getId()) {
			case 219:
				return Boolean.TRUE;
			case 168:
				return "";
			case 251:
				// Reads viewSettings, so attachDocument must have run first.
				return this.viewSettings.isKeepAspect();
			case 47:
				// Dimension.getWidth returns a double, so a 650 by 400 view gives "650.0 x 400.0".
				return "" + this.getSize().getWidth() + " x " + this.getSize().getHeight();
			case 165:
				// Shown as the inverse of overlayAlpha, the alpha of the background-colour cover
				// laid over the image; overlayAlpha 0.25 is shown as 0.75.
				return 1d - (double) this.overlayAlpha;
			case 312:
				// Empty text stands for "no background image".
				if (this.backgroundImage == null) {
					return "";
				} else {
					return this.backgroundImage.getFileName();
				}
			case 164:
				// Ids 164 and 167 describe the same scaleMode, one as its key name and one as its
				// index; scaleMode must stay within 0..4 to index scaleModeKeys.
				return scaleModeKeys[this.scaleMode];
			case 167:
				return this.scaleMode + "";
			case 230:
				// precisionX and precisionY index precisionKeys, so they must stay within 0..5.
				return precisionKeys[this.precisionX];
			case 231:
				return precisionKeys[this.precisionY];
			case 233:
				return "" + this.precisionX;
			case 234:
				return "" + this.precisionY;
			case 248:
				// moduloIndex indexes modKeys and must stay within 0..3.
				return modKeys[this.moduloIndex];
			case 249:
			case 250:
				// Both ratio ids share the "numerator:denominator" text, e.g. "1:2".
				return "" + this.ratioNumerator + ":" + this.ratioDenominator;
			default:
				throw new de.telnetec.inspector.UnsupportedAttributeException(this, key, null);
		}
	}
    
    /**
     * Applies an inspector value to the view, the reverse of getAttributeValue. Most branches end
     * in markDirty or rebuildBackground so the next paint shows the change.
     */
    @Override
	public void setAttributeValue(de.telnetec.inspector.Attribute key, de.telnetec.inspector.AttributeValue value)
			throws de.telnetec.inspector.InspectorException, de.telnetec.inspector.UnsupportedAttributeException {
		switch (key.getId()) {
			case 219:
				break;
			case 168:
				break;
			case 251:
                // Kept in a field as well, because viewSettings may still be null here;
                // attachDocument later copies this value into viewSettings.
                this.keepAspect = value.asBoolean();
                if(viewSettings!=null)
				    this.viewSettings.setKeepAspect(value.asBoolean());
				this.markDirty();
				break;
			case 280:
				// A non-empty name is looked up or added as document media, registered with the
				// document and rendered. An empty name only drops the rendered buffer;
				// backgroundImage keeps its value, so a later rebuildBackground draws it again.
				String data = value.asString();
                if (data.length() > 0) {
	                backgroundImage = ImageMedia.findOrAdd(document, data);
	                document.addImage(backgroundImage);
                    this.rebuildBackground();
                } else {
                    this.backBuffer=null;
                }
				break;
			case 312:
				// Looks up an image the document already holds by name; unlike the branch above,
				// nothing is added.
				this.backgroundImage = (ImageMedia) this.document.findImage(value.asString());
				this.rebuildBackground();
				break;
			case 164:
				String newMode = value.asString();
				// Matches the key name against the five scale modes; on a match it rebuilds the
				// background and returns at once. An unknown name leaves scaleMode unchanged and
				// skips the rebuild.
				for (int i = 0; i < 5; i++) {
					if ((scaleModeKeys[i]).equals(newMode)) {
						this.scaleMode = i;
						this.rebuildBackground();
						return;
					}
				}
				break;
			case 167:
				// Sets the index without rebuilding, so the buffer keeps the old mode until the
				// next rebuildBackground, e.g. from relayout on resize.
				this.scaleMode = value.asInt();
				break;
			case 230: {
				String newPrecision = value.asString();
				// An unknown key leaves precisionX unchanged, but the view is still marked dirty.
				for (int i = 0; i < 6; i++) {
					if ((precisionKeys[i]).equals(newPrecision)) {
						this.precisionX = i;
						break;
					}
				}
				this.markDirty();
				break;
			}
			case 231: {
				String newPrecision = value.asString();
				// Same lookup as above for the y precision.
				for (int i = 0; i < 6; i++) {
					if ((precisionKeys[i]).equals(newPrecision)) {
						this.precisionY = i;
						break;
					}
				}
				this.markDirty();
				break;
			}
			case 233:
				this.precisionX = value.asInt();
				this.markDirty();
				break;
			case 234:
				this.precisionY = value.asInt();
				this.markDirty();
				break;
			case 248: {
				String newPrecision = value.asString();
				// Four modulo keys; an unknown key leaves moduloIndex unchanged.
				for (int i = 0; i < 4; i++) {
					if ((modKeys[i]).equals(newPrecision)) {
						this.moduloIndex = i;
						break;
					}
				}
				this.markDirty();
				break;
			}
			case 249:
			case 250:
				// Splits at the first colon, e.g. "10:1" gives numerator 10 and denominator 1.
				// Text without a colon makes substring throw, and non-numeric parts make parseInt
				// throw NumberFormatException.
				String txt = value.asString();
				String num = txt.substring(0, txt.indexOf(':'));
				String denom = txt.substring(txt.indexOf(':') + 1);
				this.ratioNumerator = Integer.parseInt(num);
				this.ratioDenominator = Integer.parseInt(denom);
				break;
			case 165:
				// The slider value is inverted into the cover alpha: 0.75 gives overlayAlpha 0.25,
				// so a quarter-opaque background colour lies over the image.
				this.overlayAlpha = 1f - (float) value.asDouble();
				this.rebuildBackground();
				break;
			default:
				// Unknown ids throw, so callers find out the attribute does not belong to this
				// view.
				throw new de.telnetec.inspector.UnsupportedAttributeException(this, key, value);
		}
	}

    @Override
	public final void registerListener(de.telnetec.geometry.GeometryListener l) {
		// Listeners are held in the ChangeSet, which this class only adds to and removes from.
		listeners.addListener(l);
	}

    @Override
    public final void unregisterListener(de.telnetec.geometry.GeometryListener l) {
		listeners.removeListener(l);
	}
    
    @Override
    public final de.telnetec.inspector.Inspectable2[] getChildren() {
		// A view has no child inspectables.
		return NO_CHILDREN;
	}

	/**
	 * Ports painted directly by drawElements, apart from those in drawQueue; cleared by
	 * clearElements and dispose.
	 */
	public PortBucket elementList = new PortBucket();

    public double zoomStep = 0.3D;

	/**
	 * The document's colour scheme, taken in attachDocument; rebuildBackground reads its
	 * background colour and getAttributeValue reads keepAspect from it.
	 */
	public de.telnetec.toolkit.ColorTable viewSettings;
	
    /**
     * Created lazily by getPreferredSize and overwritten by storePreferredSize once a port size is
     * known.
     */
    private Dimension preferredSize;
    
	/**
	 * The constructor registers a repaint observer on this flag, and buildToolbar adds a button
	 * for it.
	 */
	public de.telnetec.toolkit.BooleanFlag showAllOption = new de.telnetec.toolkit.BooleanFlag("showAll", false);

	public de.telnetec.geometry.ExpressionFormatter viewModel;
    
    /**
     * One port per element that addElement added; addElement uses it to skip duplicates, and
     * removeElement and getElementPort look ports up here.
     */
    private HashMap<PGElement, ElementPort> elementViews = new HashMap<PGElement, ElementPort>();

    public Dispatcher document;
    /**
     * Render resolution factor: render sizes its area as component size times scale, and
     * paintComponent scales the graphics by 1/scale so the result fits the component.
     */
    public float scale = 1f;
    // Tools add and remove their hints while the event thread paints.
    protected java.util.List<HintPainter> painters = new java.util.concurrent.CopyOnWriteArrayList<HintPainter>();
    /**
     * Composed background from rebuildBackground; null whenever there is no image or the view has
     * no area.
     */
    protected BufferedImage backBuffer;

    protected float hitOpacityThreshold = 0.1f;
    protected float opacityThreshold = 0.01f;

	protected de.telnetec.inspector.ChangeSet listeners = new de.telnetec.inspector.ChangeSet();
    /**
     * Converts between screen and world coordinates; every toScreen/toWorld method, the drag
     * methods and the applet/property writers delegate to it.
     */
    protected VecPointMapper viewTransform;

	protected int ratioNumerator = 1;
	protected int ratioDenominator = 1;

	/**
	 * Index into scaleModeKeys and the case number in rebuildBackground; starts at 1, the centring
	 * mode.
	 */
	private int scaleMode = 1;
	/**
	 * Alpha of the background-colour cover in rebuildBackground; the default 0 leaves the image
	 * fully visible.
	 */
	private float overlayAlpha;

	/**
	 * Advanced once per drawElements call and wrapped at 3,000,000.
	 */
	int frameCounter;
    
	static final Logger logger = Logger.getLogger(ViewPort.class.getName());
    /**
     * Shared with the document, set in attachDocument. Value 2 makes paintContent update trails
     * and paint back buckets instead of middle ones.
     */
    DrawMode drawMode;

    /**
     * The order of these keys is the case order in rebuildBackground: 0 stretch, 1 centre, 2 tile,
     * 3 fill with crop, 4 fit inside.
     */
    final static private String[] scaleModeKeys = new String[] {
            "scalemode.scale", "scalemode.center", "scalemode.tile",
            "scalemode.keepaspect", "scalemode.maxaspect" };
    private static de.telnetec.inspector.Attribute scaleModeItem =
		new de.telnetec.inspector.ListAttribute(6, 43, 21, 164, scaleModeKeys, true);

    final static private String[] precisionKeys = new String[] { 
    	"precision.0",
		"precision.1",
		"precision.2", 
		"precision.3", 
		"precision.4", 
		"precision.5" };
	private static de.telnetec.inspector.Attribute precisionXItem =
		new de.telnetec.inspector.ListAttribute(20, 42, 0, 230, precisionKeys, true);
	private static de.telnetec.inspector.Attribute precisionYItem = 
		new de.telnetec.inspector.ListAttribute(20, 42, 1, 231, precisionKeys, true);	

	int precisionX = 2;
	int precisionY = 1;

	private final static String[] modKeys = new String[] { "modulo.0", "modulo.1", "modulo.2", "modulo.3" };
	private static de.telnetec.inspector.Attribute moduloItem =
		new de.telnetec.inspector.ListAttribute(20, 42, 1, 248, modKeys, true);
		
	/**
	 * Reset on each overlay press and set when an overlay release was handled.
	 */
	boolean pressHandled;
	int moduloIndex;

    /**
     * Choices offered by ratioItem; setAttributeValue parses the chosen text into ratioNumerator
     * and ratioDenominator.
     */
    private final static String[] ratioKeys =  new String[] {
			"100:1", "10:1", "5:1", "2:1", "1:1", "1:2", "1:5", "1:10", "1:100" };
	private static de.telnetec.inspector.Attribute ratioItem = new de.telnetec.inspector.ListAttribute(20, 45, 1, 249, ratioKeys);

    static {
        // The order added here is the order inspectors list the items and the order loadAttributes
        // applies them.
        inspectorItems.add(sizeAttribute);
        inspectorItems.add(scaleModeItem);
        inspectorItems.add(opacitySlider);
        inspectorItems.add(backgroundFileItem);
        inspectorItems.add(backgroundButtonItem);
        inspectorItems.add(scaleModeIndexItem);
        inspectorItems.add(precisionXItem);
        inspectorItems.add(precisionXIndexItem);
        inspectorItems.add(precisionYItem);
        inspectorItems.add(precisionYIndexItem);
        inspectorItems.add(moduloItem);
        inspectorItems.add(ratioItem);
        inspectorItems.add(ratioValueItem);
        inspectorItems.add(polarItem);
    }

	/**
	 * Stored locally so the value survives until attachDocument provides viewSettings.
	 */
	private boolean keepAspect = true;

	/**
	 * Two decimals with optional leading digits, e.g. 59.5 prints as "59.50".
	 */
	private final static DecimalFormat decimalFormat = new DecimalFormat("###.00");

	/**
	 * Read once when the class loads; a later preference change has no effect on loaded views.
	 */
	private final static boolean showFrameRate = de.telnetec.controls.Preferences.getBoolean("showframerate", false);

	/**
	 * Reused by getOffsetVector, so each call overwrites the vector the previous caller got.
	 */
	private Vec offsetVector = new Vec(0.0, 0.0, 0.0);
	
    /**
     * Layered index of ports that paintContent paints and the hit-test and collection methods
     * search.
     */
    protected de.telnetec.ports.PortIndex drawQueue = new de.telnetec.ports.PortIndex();
    protected Renderer renderer;
    private boolean polar;    
    
    protected static double defaultMixFactor = 0d;
    
	/**
	 * Size at the last relayout; paintComponent compares against it to detect a resize.
	 */
	private Dimension lastSize = new Dimension();
	/**
	 * Size recorded by setBounds, the load setters and setPortSize, independent of the component's
	 * current size.
	 */
	private int portWidth;
	private int portHeight;

	public boolean clearDrawQueue;
	/**
	 * Created lazily by getDockingStrategies; the constructor already triggers that, so it is set
	 * for the rest of the view's life.
	 */
	private Vector<DragHandler> dockingStrategies;

	static double showAllMixFactor = 0.4d;
	
	private ComponentAdapter resizeListener;
	private de.telnetec.controls.PortFrame parentWindow;

	private HashMap<PGElement, PortButton> portButtons = new HashMap<PGElement, PortButton>();

	/**
	 * Overlay that took the last press; drags and the release go to it until overlayReleased
	 * clears it.
	 */
	private de.telnetec.controls.InspectorControl activeOverlay;
    // Overlays are added on the command queue while the view paints them.
    private Map<de.telnetec.controls.InspectorControl, de.telnetec.controls.PortInteractor> overlayViews = new java.util.concurrent.ConcurrentHashMap<de.telnetec.controls.InspectorControl, de.telnetec.controls.PortInteractor>();
    /**
     * List order is both paint order and hit-test order; the first overlay in the list wins a
     * press where two overlap.
     */
    private java.util.List<de.telnetec.controls.InspectorControl> overlays = new java.util.concurrent.CopyOnWriteArrayList<de.telnetec.controls.InspectorControl>();
	/**
	 * Top-left corner of each overlay in view pixels, computed by positionOverlay and updated in
	 * place by relayout.
	 */
	private Map<de.telnetec.controls.InspectorControl, Point> overlayPositions = new java.util.concurrent.ConcurrentHashMap<de.telnetec.controls.InspectorControl, Point>();

	/**
	 * Moving averages shown when showFrameRate is on.
	 */
	private double renderFps;
	private double frameFps;
	private long lastFrameTime = System.currentTimeMillis();
    /**
     * Null means render leaves the graphics context's hints unchanged.
     */
    private Map<Object, Object> renderingHints;
	private GenericListener mouseHandler;
	private ImageMedia backgroundImage;
    
    /**
     * Called from the base constructor, when a subclass's own field initialisers have not yet run,
     * so implementations must not rely on them.
     */
    protected abstract Renderer createRenderer();

	public ViewPort() {
		// Headless use renders views to images too, so every view gets its renderer.
		this.renderer = this.createRenderer();

		// Antialiasing defaults to the user preference and defaults to on if none is stored.
		this.setAntialias(de.telnetec.controls.Preferences.getBoolean( "cinderella.antialias", true));

        
		// Any change of the show-all flag repaints this view.
		this.showAllOption.addObserver(new RepaintObserver2(this));
        
		// Each docking strategy's menu is installed as a hint painter; this call also creates the
		// strategy list.
		for (DragHandler dh : this.getDockingStrategies()) {
			this.addPainter(dh.getMenu());
		}
        
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		this.portWidth = width;
		this.portHeight = height;
		super.setBounds(x, y, width, height);
	}

	public final String buildWindowTitle(String fileName) {
        if(fileName == null ) {
            return de.telnetec.controls.Messages.getString("cindy")
                .concat(getWindowTitleSuffix()).concat("");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(de.telnetec.controls.Messages.getString("cindy"));
            builder.append(": ");
            builder.append(fileName);
            builder.append(getWindowTitleSuffix());
            builder.append("");
            return builder.toString();
        }
    }

    private String getWindowTitleSuffix() {
        return " ".concat(de.telnetec.controls.Messages.getString(getPortName().concat(".windowtitle")));
    }

    /**
     * Must run before painting, markDirty or rebuildBackground, which all read the fields set
     * here. The keepAspect value set earlier is pushed into the scheme.
     */
    public void attachDocument(Dispatcher documentDispatcher) {
        this.document = documentDispatcher;
        this.drawMode = documentDispatcher.drawMode;
        
        this.viewSettings = documentDispatcher.colorScheme;
        if(viewSettings!=null)
            viewSettings.setKeepAspect(keepAspect);
    }

    /**
     * Uses the capturing listener while event capture is on, otherwise a view listener; one
     * handler serves mouse, motion and key events. The wheel listener is added only when no applet
     * is set.
     */
    public KeyHandler createMouseHandler(Dispatcher dispatcher) {
        mouseHandler = CinderellaEvent.isCapturing() ? CapturingListener.getInstance(dispatcher) : GenericListener.forView(dispatcher);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addKeyListener(mouseHandler);
        if (de.telnetec.controls.Preferences.getApplet() == null) {
            addMouseWheelListener(mouseHandler);
        }
        return mouseHandler;
    }

    public final void refreshView() {
        // Rebuilds only the queue entries marked as changed; markDirty rebuilds them all.
        drawQueue.rebuildChanged();
    }

    public final void markDirty() {
        // Full rebuild plus the document's redraw flag, used when a setting affects every
        // element's look.
        drawQueue.rebuildAll();
        document.redrawNeeded = true;
    }

    /**
     * Hook painted after the hint highlights and before the elements.
     */
    public void paintUnderlay(Graphics graphics) {}

    /**
     * Hook painted after the front buckets and before the document's overlay buffer.
     */
    public void paintOverlay(Graphics graphics) {}

    /**
     * Rebuilds the background for the new size and recomputes every overlay anchor, since
     * positions measured from the right or bottom edge move with the size. Recording lastSize
     * stops paintComponent from calling this again.
     */
    public void relayout() {
        rebuildBackground();
        for (de.telnetec.controls.InspectorControl control : overlays) {
            positionOverlay(control, overlayViews.get(control), overlayPositions.get(control));
        }
        scheduleLayout();
        lastSize.setSize(getSize());
    }

    /**
     * Composes an opaque image the size of the view: fills it with the background colour, draws
     * the image in the chosen mode, then covers it with the background colour at overlayAlpha.
     * Clearing backBuffer first means a zero-size view or no image leaves it null. Needs
     * viewSettings from attachDocument.
     */
    protected final void rebuildBackground() {
        backBuffer = null;
        if (getWidth() > 0 && getHeight() > 0 && backgroundImage != null) {
            BufferedImage image = backgroundImage.image;
            int width = getWidth();
            int height = getHeight();
            int mode = this.scaleMode;
            Color color = viewSettings.background;
            float alpha = this.overlayAlpha;
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            ImageStats.noteImage(image);
            BufferedImage buffer = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().createCompatibleImage(width, height, Transparency.OPAQUE);
            Graphics graphics = buffer.createGraphics();
            graphics.setColor(color);
            graphics.fillRect(0, 0, width, height);
            // modes in the order of scaleModeKeys
            switch (mode) {
                // Stretches the image over the whole view, ignoring its aspect ratio.
                case 0:
                    graphics.drawImage(image, 0, 0, width, height, null);
                    break;
                case 1:
                    // Centres the image at its own size, e.g. a 200 by 100 image in a 650 by 400
                    // view lands at (225, 150); a larger image gets negative offsets and is
                    // cropped equally on both sides.
                    graphics.drawImage(image, (width - imageWidth) / 2, (height - imageHeight) / 2, imageWidth,
                            imageHeight, null);
                    break;
                case 2: {
                    // Tiles rows of imageHeight; x is reset after each row, e.g. a 200-pixel-wide
                    // image in a 650-pixel view is drawn at x = 0, 200, 400 and 600, the last copy
                    // cut off.
                    int x = 0;
                    for (int y = 0; y < height; y += imageHeight) {
                        for (; x < width; x += imageWidth) {
                            graphics.drawImage(image, x, y, imageWidth, imageHeight, null);
                        }
                        x = 0;
                    }
                    break;
                }
                case 3: {
                    // Scales so the image covers the whole view and crops the overflow. For a 600
                    // by 400 view and a 300 by 300 image: ratioX 0.5 < ratioY 0.75, so the height
                    // becomes 600 and the image is drawn at y = -100, cropped top and bottom.
                    double ratioX = (double) imageWidth / width;
                    double ratioY = (double) imageHeight / height;
                    if (ratioX < ratioY) {
                        int scaledHeight = (int) (imageHeight / ratioX);
                        graphics.drawImage(image, 0, (height - scaledHeight) / 2, width, scaledHeight, null);
                        break;
                    }
                    int scaledWidth = (int) (imageWidth / ratioY);
                    graphics.drawImage(image, (width - scaledWidth) / 2, 0, scaledWidth, height, null);
                    break;
                }
                case 4: {
                    // Scales so the whole image fits inside, leaving bands. Same 600 by 400 view
                    // and 300 by 300 image: ratioX 0.5 is not greater than ratioY 0.75, so the
                    // width becomes 400 at x = 100, with 100-pixel bands on either side.
                    double ratioX = (double) imageWidth / width;
                    double ratioY = (double) imageHeight / height;
                    if (ratioX > ratioY) {
                        int scaledHeight = (int) (imageHeight / ratioX);
                        graphics.drawImage(image, 0, (height - scaledHeight) / 2, width, scaledHeight, null);
                        break;
                    }
                    int scaledWidth = (int) (imageWidth / ratioY);
                    graphics.drawImage(image, (width - scaledWidth) / 2, 0, scaledWidth, height, null);
                    break;
                }
                default:
                    // Any other mode leaves only the background colour.
                    break;
            }
            // cover the image with the background color at the chosen opacity
            ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            // Alpha 0 leaves the image as drawn; alpha 1 hides it completely.
            graphics.setColor(color);
            graphics.fillRect(0, 0, width, height);
            ImageStats.noteGraphics(graphics);
            graphics.dispose();
            // Assigned only once the image is complete, so paint code never sees a half-drawn
            // buffer.
            backBuffer = buffer;
        }
    }

    /**
     * Paints the ports of elementList that are visible, active and whose ghostStep is still below
     * the element's trace length.
     */
    public final void drawElements(Graphics2D g) {
        frameCounter = (frameCounter + 1) % 3000000;
        for (int i = 0; i < elementList.size(); i++) {
            ElementPort port = elementList.get(i);
            if (port.element.visible && port.ghostStep < port.element.getTraceLength() && port.active) {
                port.paintDefault(g);
            }
        }
    }

    @Override
    public final void paintComponent(Graphics graphics) {
        // A size change since the last relayout sets the redraw flag and re-lays out before
        // anything is painted.
        Dimension size = getSize();
        if (size != null && !size.equals(lastSize)) {
            document.redrawNeeded = true;
            relayout();
        }
        // render draws at scale times the component size; scaling by 1/scale shrinks that back to
        // fit, and the scale after render restores the transform.
        if (scale != 1.0F) {
            ((Graphics2D) graphics).scale(1.0 / scale, 1.0 / scale);
        }
        render((Graphics2D) graphics);
        ((Graphics2D) graphics).scale(scale, scale);
    }

    protected void render(Graphics2D g) {
        // Rounded up so a fractional size still covers the last pixel; zero area paints nothing.
        int width = (int) Math.ceil(getWidth() * scale);
        int height = (int) Math.ceil(getHeight() * scale);
        if (width > 0 && height > 0) {
            long start = 0L;
            if (showFrameRate) {
                start = System.currentTimeMillis();
            }
            if (renderingHints != null) {
                g.setRenderingHints(renderingHints);
            }
            // Back to front: background, content, then overlay controls.
            paintBackground(g);
            paintContent(g);
            paintOverlays(g);
            if (showFrameRate) {
                // Rates in frames per second, e.g. a 20 ms render gives 50. Each average keeps ten
                // parts old to one part new: 40 and a new 50 give (400 + 50) / 11 ≈ 40.9. Rates of
                // 1000 or more, including the infinity from 0 ms, are skipped.
                double renderRate = 1000.0 / (System.currentTimeMillis() - start);
                double frameRate = 1000.0 / (System.currentTimeMillis() - lastFrameTime);
                lastFrameTime = System.currentTimeMillis();
                if (renderRate < 1000.0) {
                    renderFps = (renderFps * 10.0 + renderRate) / 11.0;
                }
                if (frameRate < 1000.0) {
                    frameFps = (frameFps * 10.0 + frameRate) / 11.0;
                }
                g.setColor(Color.black);
                g.drawString(decimalFormat.format(renderFps) + " - " + decimalFormat.format(frameFps), 10, 10);
            }
        }
    }

    /**
     * Paints back to front: rebuild changed entries, hint highlights, the underlay hook,
     * elementList, all buckets, the document's main buffer, then 256 layers, the hints, front
     * buckets, the overlay hook and the document's overlay buffer. Changing this order changes
     * what covers what.
     */
    public void paintContent(Graphics2D g) {
        drawQueue.rebuildChanged();
        drawQueue.rebuildChangedAndUpdate();
        // In trail mode the trails are advanced before anything is drawn.
        if (drawMode.value == 2) {
            drawQueue.updateTrails();
        }
        for (HintPainter painter : painters) {
            painter.paintHighlight(g, this);
        }
        paintUnderlay(g);
        drawElements(g);
        elementList.flushDeferred();
        drawQueue.paintAllBuckets(g);
        // The renderer origin is reset before each document paint, so one paint's origin cannot
        // leak into the next.
        renderer.setOrigin(Vec.unitZ);
        document.mainBuffer.paintWith(renderer, g);
        // For each layer the queue's bucket is painted before the document's drawing of that
        // layer, so document drawings of layer n lie above the queue's layer n and below layer n +
        // 1.
        for (int layer = 0; layer < 256; layer++) {
            if (drawMode.value == 2) {
                drawQueue.paintBucketBack(g, layer);
            } else {
                drawQueue.paintBucketMiddle(g, layer);
            }
            renderer.setOrigin(Vec.unitZ);
            document.drawLayer(renderer, g, layer);
        }
        // Hints are drawn above all layered content but below the front buckets.
        for (HintPainter painter : painters) {
            painter.paint(g, this);
        }
        // Front buckets of every layer are painted in a separate pass, after all middle or back
        // buckets.
        for (int layer = 0; layer < 256; layer++) {
            drawQueue.paintBucketFront(g, layer);
        }
        paintOverlay(g);
        renderer.setOrigin(Vec.unitZ);
        document.overlayBuffer.paintWith(renderer, g);
    }

    /**
     * Hook for subclasses; the base class paints no background here.
     */
    public void paintBackground(Graphics2D g) {}

    @Override
    public Dimension getMinimumSize() {
        // The view never reports a minimum smaller than its preferred size.
        return getPreferredSize();
    }

    /**
     * Copies the recorded port size into preferredSize when both sides are positive; otherwise the
     * previous preferred size stays.
     */
    public final void storePreferredSize() {
        if (portWidth > 0 && portHeight > 0) {
            if (preferredSize == null) {
                preferredSize = new Dimension(0, 0);
            }
            preferredSize.width = portWidth;
            preferredSize.height = portHeight;
        }
    }

    public final Dimension getPortSize() {
        if (portHeight != 0 && portWidth != 0) {
            return new Dimension(portWidth, portHeight);
        }
        // Falls back to 650 by 400 while either side is still zero.
        return new Dimension(650, 400);
    }

    /**
     * The first call makes a default clamped to the screen, keeping 16 pixels of height free, e.g.
     * a 600 by 380 screen gives 600 by 364. storePreferredSize then replaces it with the recorded
     * port size when one is known.
     */
    @Override
    public Dimension getPreferredSize() {
        if (preferredSize == null) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            preferredSize = new Dimension(Math.min(getDefaultWidth(), screenSize.width),
                    Math.min(getDefaultHeight(), screenSize.height - 16));
        }
        storePreferredSize();
        return preferredSize;
    }

    protected int getDefaultHeight() {
        return 400;
    }

    protected int getDefaultWidth() {
        return 650;
    }

    /**
     * The visitor that builds ports; createPort returns what the element's accept gives, and
     * callers treat null as "not shown in this view".
     */
    abstract PrimitiveWrapper createElementFactory();

    public final ElementPort createPort(PGElement element) {
        return element.accept(createElementFactory());
    }

    /**
     * Load entry for the saved polar flag.
     */
    @Load
    public void setPolar(Bool bool) {
        setPolarMode(bool.value);
    }

    public final boolean isPolar() {
        return polar;
    }

    public void setPolarMode(boolean polar) {
        this.polar = polar;
    }

    /**
     * Inserts the port pinned and does not record it in elementViews, so removeElement and
     * getElementPort do not find it and a second call inserts another port.
     */
    public void insertElement(PGElement element) {
        ElementPort port = createPort(element);
        if (port != null) {
            port.onUpdate();
            drawQueue.insertPinned(port);
        }
    }

    /**
     * The element argument is not used; all changed entries are rebuilt.
     */
    public void refreshElement(PGElement element) {
        drawQueue.rebuildChanged();
    }

    /**
     * An element already present is ignored, so repeated calls keep a single port per element.
     */
    public void addElement(PGElement element) {
        if (elementViews.containsKey(element)) {
            return;
        }
        ElementPort port = createPort(element);
        if (port != null) {
            port.onUpdate();
            drawQueue.insert(port);
            elementViews.put(element, port);
        }
    }

    /**
     * Only dockable elements get a button, and only once each. The element is registered as a page
     * of the document's dock stack and given that stack as its dock port before the button joins
     * the draw queue.
     */
    public void addPortButton(PGElement element, Dispatcher dispatcher) {
        if (element.isDockable() && !portButtons.containsKey(element)) {
            logger.debug(element + " needsPortButton");
            PortButton button = new PortButton(element, this);
            DockStack strategy = DockStack.forTool(dispatcher);
            strategy.addPage((AbstractDockablePG) button.element);
            ((AbstractDockablePG) button.element).setDockPort(DockStack.forTool(dispatcher));
            button.updateLayout();
            drawQueue.insert(button);
            portButtons.put(element, button);
        }
    }

    public void clearElements() {
        elementList.clear();
        drawQueue.clearAll();
        elementViews.clear();
        portButtons.clear();
    }

    /**
     * Tries the strategies in list order; the first that accepts the drag becomes the element's
     * dock port. If none accepts, the failure is logged and the element keeps its previous dock
     * port.
     */
    public final void dock(AbstractDockablePG pg, ElementPort port, int x, int y, Vec vec,
            de.telnetec.geometry.Construction2 context) {
        for (int i = 0; i < getDockingStrategies().size(); i++) {
            DragHandler strategy = getDockingStrategies().elementAt(i);
            if (strategy.handleDrag(pg, (PortElement) port, x, y, vec, context, this)) {
                pg.setDockPort(strategy);
                return;
            }
        }
        logger.error("no docking strategy suceeded for " + pg + " in " + this);
    }

    /**
     * An element whose view is a PortElement goes through the strategies. Any other element
     * floats: x is fixed at 10 and y is snapped to a 20-pixel raster, e.g. y = 47 gives (47 + 20)
     * / 20 * 20 = 60.
     */
    public final void dockElement(AbstractDockablePG pg, int x, int y, Vec vec,
            de.telnetec.geometry.Construction2 context) {
        ElementPort port = elementViews.get(pg);
        if (port instanceof PortElement) {
            dock(pg, port, x, y, vec, context);
            return;
        }
        pg.setDockPort(DockingDragHandler.getInstance());
        // snap to a 20 pixel raster
        pg.floatPosition.realY = (y + 20) / 20 * 20;
        pg.setDockMode(2);
        pg.floatPosition.realX = 10.0;
    }

    /**
     * Created on first use, which the constructor triggers.
     */
    private Vector<DragHandler> getDockingStrategies() {
        if (dockingStrategies == null) {
            // Order matters for dock: hooking onto elements, then the view edges, then the reset policy.
            dockingStrategies = new Vector<>(4);
            dockingStrategies.addElement(PointDragHandler.getInstance());
            dockingStrategies.addElement(DockingDragHandler.getInstance());
            dockingStrategies.addElement(ResetPolicy.getInstance());
        }
        return dockingStrategies;
    }

    /**
     * The applet this view is shown in; null in the program's own windows.
     */
    private de.telnetec.controls.AppletLink appletLink;

    /**
     * The link also serves as the attribute map loadAttributes reads, so everything it describes
     * is applied right away.
     */
    public final void setAppletLink(de.telnetec.controls.AppletLink link, Dispatcher dispatcher) {
        this.appletLink = link;
        // the page's view settings: size, scale, origin, axes...
        loadAttributes(link, dispatcher);
    }

    /**
     * Puts the document's dock stack first, so dock tries it before the three built-in strategies;
     * calling twice adds it twice.
     */
    public final void addDocumentDockingStrategy(Dispatcher dispatcher) {
        dockingStrategies.add(0, DockStack.forTool(dispatcher));
    }

    /**
     * Writes each persistent attribute under its name. The background button attribute is written
     * as the image's index in the document's media, which is -1 when the image is not there.
     * Antialiasing is written from the preference, not from the current rendering hints.
     */
    public void writeAppletParams(AppletContainer writer) {
        Vector<de.telnetec.inspector.Attribute> attributes = getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            de.telnetec.inspector.Attribute attribute = attributes.elementAt(i);
            if (attribute.isPersistent()) {
                if (attribute != backgroundButtonItem) {
                    try {
                        Object value = getAttributeValue(attribute);
                        writer.setParam(de.telnetec.inspector.AttributeNames.getName(attribute), value.toString());
                    } catch (de.telnetec.inspector.UnsupportedAttributeException ex) {
                        logger.error("Strange error with attribute " + attribute, ex);
                    }
                } else {
                    // the background is stored as its index in the document
                    writer.setParam(de.telnetec.inspector.AttributeNames.getName(attribute),
                            String.valueOf(document.mediaItems.indexOf(backgroundImage)));
                }
            }
        }
        writer.setParam("cinderella.antialias",
                String.valueOf(de.telnetec.controls.Preferences.getBoolean("cinderella.antialias", true)));
        viewTransform.applyBackground(writer);
    }

    /**
     * Applies settings in this order: polar flag, background image (file relative to the code
     * base, else a URL), port size, transform, antialiasing, the view's attributes, then each
     * overlay's attributes. A missing antialias parameter turns antialiasing off.
     */
    public void loadAttributes(de.telnetec.controls.AttributeMap settings, Dispatcher dispatcher) {
        setPolarMode("true".equals(settings.getParameter("polar")));
        // The file parameter is first looked up under the name for id 166, then under
        // "backgroundFile".
        String file = settings.getParameter(de.telnetec.inspector.AttributeNames.getIdString(166));
        if (file == null || file.length() == 0) {
            file = settings.getParameter("backgroundFile");
        }
        if (file != null) {
            try {
                loadBackgroundImage(new URL(settings.getCodeBase(), file));
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        } else {
            String url = settings.getParameter("backgroundURL");
            if (url != null) {
                loadBackgroundFromUrl(url);
            }
        }
        Dimension size = settings.getSize();
        setPortSize(size.width, size.height);
        viewTransform.applyPreference(settings);
        String antialias = settings.getParameter("cinderella.antialias");
        setAntialias(antialias != null && antialias.equals("true"));
        for (de.telnetec.inspector.Attribute attribute : getAttributes()) {
            if (attribute != backgroundButtonItem) {
                loadAttribute(attribute, settings, this);
                continue;
            }
            String index = settings.getParameter(de.telnetec.inspector.AttributeNames.getName(attribute));
            // The background button value is a media index; it is turned back into the image's
            // name and applied through setAttributeValue. Negative or out-of-range indexes are
            // ignored.
            if (index != null && !index.isEmpty()) {
                try {
                    int parseInt = Integer.parseInt(index);
                    if (parseInt >= 0 && dispatcher.mediaItems.size() > parseInt) {
                        String name = dispatcher.mediaItems.get(parseInt).getName();
                        setAttributeValue(attribute, new de.telnetec.inspector.StringAttribute(name));
                    }
                } catch (de.telnetec.inspector.InspectorException ex) {
                    ex.printStackTrace();
                } catch (de.telnetec.inspector.UnsupportedAttributeException ex) {
                    ex.printStackTrace();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Overlays already added get their own attributes from the same settings.
        for (de.telnetec.controls.InspectorControl control : overlays) {
            de.telnetec.controls.PortInteractor interactor = overlayViews.get(control);
            Vector attributes = interactor.getAttributes();
            if (attributes != null) {
                for (int i = 0; i < attributes.size(); i++) {
                    loadAttribute((de.telnetec.inspector.Attribute) attributes.elementAt(i), settings, interactor);
                }
            }
        }
    }

    @Override
    public final void setAttributeString(String name, String value) {
        de.telnetec.inspector.InspectableAttributes.loadAttributeText(this, name, value);
    }

    /**
     * A parameter that is absent leaves the attribute as it is; a present one goes through the
     * target's text loader.
     */
    private static void loadAttribute(de.telnetec.inspector.Attribute attribute,
            de.telnetec.controls.AttributeMap settings, de.telnetec.inspector.Inspectable2 target) {
        String name = de.telnetec.inspector.AttributeNames.getName(attribute);
        logger.debug("attName = " + name);
        String value = settings.getParameter(name);
        logger.debug("value = " + value);
        if (value != null) {
            target.setAttributeString(name, value);
        }
    }

    /**
     * Writes the component's current size, not the recorded portWidth and portHeight.
     */
    public void writeProperties(ParserHelper writer) {
        writer.writeAttributes(null, this);
        writer.writeBooleanProperty("Polar", polar);
        writer.writeIntProperty("PortWidth", getWidth());
        writer.writeIntProperty("PortHeight", getHeight());
        viewTransform.applyOptions(writer);
    }

    /**
     * Load setters keep only the truncated real part; they record the size without resizing the
     * component.
     */
    @Load
    public void setPortWidth(Complex complex) {
        portWidth = (int) complex.re;
    }

    @Load
    public void setPortHeight(Complex complex) {
        portHeight = (int) complex.re;
    }

    /**
     * The only item offered here is the get-file entry, added only when an applet is set.
     */
    public JPopupMenu createPopupMenu(Dispatcher dispatcher) {
        JPopupMenu menu = new JPopupMenu();
        if (de.telnetec.controls.Preferences.getApplet() != null) {
            JMenuItem item = new JMenuItem(de.telnetec.controls.Messages.getString("applet.getFile"));
            item.addActionListener(new GetFileAction(this, dispatcher));
            menu.add(item);
        }
        return menu;
    }

    public String getPortName() {
        return "ViewPort";
    }

    /**
     * Renders to an image factor times the view size, e.g. 650 by 400 at factor 2 gives 1300 by
     * 800; the graphics are scaled by the same factor so painting uses view coordinates. Overlay
     * controls and the frame rate are not drawn.
     */
    public final BufferedImage renderImage(double factor) {
        BufferedImage image = de.telnetec.toolkit.ImageUtils.createImage((int) (getWidth() * factor),
                (int) (getHeight() * factor));
        // Switches paintContent to draw every layer. drawMode is the object taken from the document
        // in attachDocument, and this method sets it back to its previous value afterwards.
        int previousMode = drawMode.value;
        drawMode.value = 2;
        Graphics2D g = image.createGraphics();
        g.scale(factor, factor);
        if (renderingHints != null) {
            g.setRenderingHints(renderingHints);
        }
        paintBackground(g);
        paintContent(g);
        drawMode.value = previousMode;
        logger.debug("elements = " + drawQueue.size());
        return image;
    }

    /**
     * Records the size only; the component itself is not resized.
     */
    public final void setPortSize(int width, int height) {
        this.portWidth = width;
        this.portHeight = height;
    }

    public final Frame getFrame() {
        return parentWindow;
    }

    public final void setParentWindow(de.telnetec.controls.PortFrame parentWindow) {
        this.parentWindow = parentWindow;
    }

    public final de.telnetec.controls.PortFrame getParentWindow() {
        return parentWindow;
    }

    /**
     * Full drag step: the transform's drag begins, the item is prepared, the queue moves it, and
     * the drag ends. moveItem does the same.
     */
    public final void moveDraggable(DragItem item, int x, int y) {
        viewTransform.beginDrag(x, y, item.getDragMode());
        item.prepare();
        drawQueue.drag(item, x, y);
        viewTransform.endDrag(x, y, item.getDragMode());
    }

    public final void moveItem(DragItem item, int x, int y) {
        viewTransform.beginDrag(x, y, item.getDragMode());
        item.prepare();
        drawQueue.drag(item, x, y);
        viewTransform.endDrag(x, y, item.getDragMode());
    }

    /**
     * Prepares the item once, then makes the first move.
     */
    public final void startDrag(DragItem item, int x, int y) {
        item.prepare();
        dragTo(item, x, y);
    }

    /**
     * Begins the transform drag and moves the item without ending the drag, for the steps between
     * startDrag and the final move.
     */
    public final void dragTo(DragItem item, int x, int y) {
        viewTransform.beginDrag(x, y, item.getDragMode());
        drawQueue.drag(item, x, y);
    }

    public final void moveBucket(PortBucket bucket, int x, int y) {
        drawQueue.moveBucket(bucket, x, y);
    }

    /**
     * Shows this view in a window of its own, for a construction loaded without the application.
     */
    public final void openStandalone() {
        // Needs attachDocument first, because the title uses the document's file name.
        javax.swing.JFrame frame = new javax.swing.JFrame(buildWindowTitle(document.getFileName()));
        frame.getContentPane().add(this);
        frame.pack();
        frame.setVisible(true);
    }

    public final void addPainter(HintPainter painter) {
        // Null and painters already present are ignored, so each painter paints at most once per
        // pass.
        if (painter != null && !painters.contains(painter)) {
            painters.add(painter);
        }
    }

    public final void removePainter(HintPainter painter) {
        painters.remove(painter);
    }

    /**
     * Shows a dialog for a malformed URL or any other load failure, and returns true whenever it
     * returns.
     */
    public final boolean loadBackgroundFromUrl(String spec) {
        URL url = null;
        try {
            url = new URL(spec);
            logger.debug(url);
            loadBackgroundImage(url);
        } catch (MalformedURLException ex) {
            de.telnetec.controls.MessageDialog.showMessage(de.telnetec.controls.Messages.getString("malformedURLTitle"),
                    de.telnetec.controls.Messages.getString("malformedURLMsg"), null, 2);
        } catch (Exception ex) {
            de.telnetec.controls.MessageDialog.showMessage(
                    de.telnetec.controls.Messages.getString(
                            de.telnetec.controls.MessageFormatter.format("urlNotloadedTitle", url)),
                    de.telnetec.controls.Messages.getString(
                            de.telnetec.controls.MessageFormatter.format("could not load $URL Msg", url)),
                    null, 0);
        }
        return true;
    }

    /**
     * Unlike the file and URL variants, load errors propagate to the caller.
     */
    public final void loadBackgroundImage(URL url) throws IOException {
        backgroundImage = new ImageMedia(url);
        document.addImage(backgroundImage);
        rebuildBackground();
    }

    /**
     * @return true if the image could not be loaded
     */
    public final boolean loadBackgroundFile(File file) {
        boolean failed = true;
        try {
            backgroundImage = new ImageMedia(file);
            document.addImage(backgroundImage);
            rebuildBackground();
            failed = false;
        } catch (FileNotFoundException ex) {
            de.telnetec.controls.MessageDialog.showMessage(
                    de.telnetec.controls.MessageFormatter.format("imageNotFoundTitle", file),
                    de.telnetec.controls.MessageFormatter.format("imageNotFoundMsg", file), null, 2);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            de.telnetec.controls.MessageDialog.showMessage(
                    de.telnetec.controls.Messages.getString(
                            de.telnetec.controls.MessageFormatter.format("imageNotLoadedTitle", file)),
                    de.telnetec.controls.Messages.getString(
                            de.telnetec.controls.MessageFormatter.format("imageNotLoadedMsg", file)),
                    null, 0);
        }
        return failed;
    }

    /**
     * With no image, rebuildBackground leaves backBuffer null; the result is false.
     */
    public final boolean clearBackground() {
        backgroundImage = null;
        rebuildBackground();
        return false;
    }

    /**
     * Detaches every interactor before the maps and the list are emptied.
     */
    public final void clearOverlays() {
        for (de.telnetec.controls.PortInteractor interactor : overlayViews.values()) {
            interactor.detach();
        }
        overlays.clear();
        overlayViews.clear();
        overlayPositions.clear();
    }

    /**
     * Takes the document's observers as the view model; the resize listener made here is what
     * dispose removes as a component listener.
     */
    public final void attachModel(Dispatcher dispatcher) {
        viewModel = dispatcher.observers;
        resizeListener = new ResizeListener(this, dispatcher);
    }

    /**
     * The position and both map entries are stored before the control joins the list, so a paint
     * iterating the list always finds its entries.
     */
    final void addOverlay(de.telnetec.controls.InspectorControl control) {
        de.telnetec.controls.PortInteractor interactor = control.createHandle();
        Point position = new Point();
        positionOverlay(control, interactor, position);
        overlayPositions.put(control, position);
        overlayViews.put(control, interactor);
        overlays.add(control);
    }

    /**
     * Fills position in place; relayout passes the stored Point, so anchors follow the view size.
     * Example, priority 3 in a 650 by 400 view with offset (10, 10) and a 100 by 30 view: (540,
     * 360). Any other priority throws IllegalArgumentException.
     */
    private void positionOverlay(de.telnetec.controls.InspectorControl control,
            de.telnetec.controls.PortInteractor interactor, Point position) {
        Point offset = control.getPosition();
        // anchor: 0 top left, 1 bottom left, 2 top right, 3 bottom right
        switch (control.getPriority()) {
            case 0:
                position.setLocation(offset);
                return;
            case 1:
                position.setLocation(offset.x,
                        getHeight() - offset.y - interactor.getView().getPreferredSize().getHeight());
                return;
            case 2:
                position.setLocation(getWidth() - offset.x - interactor.getView().getPreferredSize().getWidth(),
                        offset.y);
                return;
            case 3:
                position.setLocation(getWidth() - offset.x - interactor.getView().getPreferredSize().getWidth(),
                        getHeight() - offset.y - interactor.getView().getPreferredSize().getHeight());
                return;
            default:
                throw new IllegalArgumentException("position not supported");
        }
    }

    /**
     * Unknown controls are only logged; known ones are detached and removed from all three
     * collections.
     */
    public final void removeOverlay(de.telnetec.controls.InspectorControl control) {
        de.telnetec.controls.PortInteractor interactor = overlayViews.get(control);
        if (interactor != null) {
            interactor.detach();
            overlays.remove(control);
            overlayViews.remove(control);
            overlayPositions.remove(control);
            return;
        }
        logger.warn("removing unknown overlaycontrol");
    }

    /**
     * Each overlay is painted in its own coordinates by translating to its corner and back
     * afterwards.
     */
    protected void paintOverlays(Graphics graphics) {
        for (de.telnetec.controls.InspectorControl control : overlays) {
            de.telnetec.controls.PortInteractor interactor = overlayViews.get(control);
            Point position = overlayPositions.get(control);
            graphics.setColor(Color.black);
            graphics.translate((int) position.getX(), (int) position.getY());
            // the view is in no container that lays it out, and a component without a size
            // paints nothing; it gets the size its clicks are taken in (overlayPressed)
            java.awt.Component view = (java.awt.Component) interactor.getView();
            view.setSize(view.getPreferredSize());
            view.paint(graphics);
            graphics.setColor(Color.black);
            graphics.translate(-(int) position.getX(), -(int) position.getY());
        }
    }

    /**
     * Releases any overlay still active, then hit-tests each overlay against its preferred size at
     * its stored corner; the first hit becomes active. The event is translated into that overlay's
     * coordinates before it is passed on, so the caller sees the changed coordinates. Returns
     * false when no overlay was hit.
     */
    public final boolean overlayPressed(MouseEvent event) {
        pressHandled = false;
        if (activeOverlay != null) {
            overlayReleased(event);
        }
        Rectangle bounds = new Rectangle();
        de.telnetec.controls.InspectorControl hit = null;
        for (de.telnetec.controls.InspectorControl control : overlays) {
            de.telnetec.controls.PortInteractor interactor = overlayViews.get(control);
            bounds.setFrame(overlayPositions.get(control), interactor.getView().getPreferredSize());
            if (bounds.contains(event.getX(), event.getY())) {
                hit = control;
                break;
            }
        }
        activeOverlay = hit;
        if (activeOverlay == null) {
            return false;
        }
        Point position = overlayPositions.get(activeOverlay);
        event.translatePoint((int) -position.getX(), (int) -position.getY());
        overlayViews.get(activeOverlay).getMouseListener().mousePressed(event);
        return true;
    }

    /**
     * Delivers the release in overlay coordinates, clears the active overlay and sets
     * pressHandled; returns false when no overlay is active.
     */
    public final boolean overlayReleased(MouseEvent event) {
        if (activeOverlay == null) {
            return false;
        }
        Point position = overlayPositions.get(activeOverlay);
        event.translatePoint((int) -position.getX(), (int) -position.getY());
        overlayViews.get(activeOverlay).getMouseListener().mouseReleased(event);
        activeOverlay = null;
        pressHandled = true;
        return true;
    }

    /**
     * Drags go to the active overlay only, translated into its coordinates.
     */
    public final boolean overlayDragged(MouseEvent event) {
        if (activeOverlay == null) {
            return false;
        }
        Point position = overlayPositions.get(activeOverlay);
        event.translatePoint((int) -position.getX(), (int) -position.getY());
        overlayViews.get(activeOverlay).getMouseMotionListener().mouseDragged(event);
        return true;
    }

    final void setViewTransform(VecPointMapper viewTransform) {
        this.viewTransform = viewTransform;
    }

    /**
     * The toolbar layout comes from the preferences only when toolbars are enabled. The show-all
     * and zoom buttons are added only when the toolbar exists and already has components.
     */
    public final void buildToolbar(Toolbar toolbar, de.telnetec.actions.CindyAction[] actions,
            Dispatcher dispatcher) {
        String layout;
        if (de.telnetec.controls.Preferences.getBoolean("cinderella.toolbar.enabled")) {
            layout = de.telnetec.controls.Preferences.getProperty("cinderella." + getPortName() + ".toolbar");
        } else {
            layout = null;
        }
        de.telnetec.controls.ToolbarFactory.addFunctions(toolbar, layout, actions, dispatcher);
        if (toolbar != null && toolbar.getComponentCount() != 0) {
            fillToolbar(toolbar, dispatcher);
            toolbar.addComponent(de.telnetec.toolkit.ToolbarButtons.forFlag(showAllOption));
            toolbar.addSpacer();
            toolbar.addComponent(de.telnetec.toolkit.ToolbarButtons.forCommand(dispatcher.toolManager.actions,
                    de.telnetec.geometry.ViewCommands.ZOOM_IN));
            toolbar.addComponent(de.telnetec.toolkit.ToolbarButtons.forCommand(dispatcher.toolManager.actions,
                    de.telnetec.geometry.ViewCommands.ZOOM_OUT));
            toolbar.addComponent(de.telnetec.toolkit.ToolbarButtons.forCommand(dispatcher.toolManager.actions,
                    de.telnetec.geometry.ViewCommands.ZOOM_FIT));
        }
    }

    /**
     * Hook for subclass buttons, called before the show-all and zoom buttons.
     */
    protected void fillToolbar(Toolbar toolbar, Dispatcher dispatcher) {}

    public final Renderer getRenderer() {
        return renderer;
    }

    /**
     * Removes both the element's port and, for dockables, its port button, from the queue and from
     * their maps.
     */
    public final void removeElement(PGElement element) {
        ElementPort port = elementViews.get(element);
        if (port != null) {
            drawQueue.removeItem(port);
            elementViews.remove(element);
        }
        ElementPort button;
        if (element.isDockable() && (button = portButtons.get(element)) != null) {
            drawQueue.removeItem(button);
            portButtons.remove(element);
        }
    }

    public final ElementPort findPort(Class type, int x, int y, boolean exact) {
        // The find and collect methods below delegate to drawQueue's search.
        return drawQueue.findTopInstanceItem(type, x, y, exact);
    }

    public final void collectElements(ArrayList<PGElement> list, de.telnetec.math.Point2D2 from,
            de.telnetec.math.Point2D2 to) {
        drawQueue.collectInRectAll(list, from, to);
    }

    public final ElementPort getPortAt(int x, int y) {
        return drawQueue.findTopItem(x, y);
    }

    public final ElementPort getTopPortAt(int x, int y) {
        return drawQueue.findTopCursorItem(x, y);
    }

    /** The top element under the position if a drag can move it: a point set's output or a dockable. */
    public final ElementPort getElementNear(int x, int y) {
        ElementPort hit = drawQueue.findTopCursorItem(x, y);
        // Any other element under the position gives null.
        return hit != null && (hit.element.algorithm instanceof de.telnetec.algorithms.PointSetAlgorithm
                || hit.element instanceof de.telnetec.geometry.AbstractDockablePG) ? hit : null;
    }

    public final ElementPort findPortNear(Class type, int x, int y, boolean exact, PGElement element) {
        return drawQueue.findTopInstanceExcluding(type, x, y, exact, element);
    }

    public final ElementPort findFilteredPort(ElementFilter filter, int x, int y) {
        return drawQueue.findTopMatchingItem(filter, x, y);
    }

    public final void collectPorts(Collection<ElementPort> collection, ElementFilter filter, int x, int y) {
        drawQueue.collectMatchingItems(collection, filter, x, y);
    }

    public final void collectAllPorts(Collection<ElementPort> collection, int x, int y) {
        drawQueue.collectMatchingAll(collection, ElementFilter.ANY, x, y);
    }

    /**
     * Puts the elements under the given screen position into the hot list, replacing what it
     * held.
     */
    public final void addAnchoredElement(HotlistPort hotlist, int x, int y) {
        hotlist.clear();
        drawQueue.collectSelectorHitsAll(hotlist, x, y);
    }

    public final void addElementList(PortBucket bucket, int x, int y) {
        drawQueue.collectIntoAll(bucket, x, y);
    }

    public final void showSelectionRect(SelectionRect rect) {
        addPainter(rect);
        repaint();
    }

    public final void hideSelectionRect(SelectionRect rect) {
        removePainter(rect);
        repaint();
    }

    public final ElementPort getElementPort(PGElement element) {
        return elementViews.get(element);
    }

    public final void resetLayers() {
        // The same two rebuild steps paintContent starts with.
        drawQueue.rebuildChanged();
        drawQueue.rebuildChangedAndUpdate();
    }

    public final void collectPortsAt(Collection<ElementPort> collection, int x, int y) {
        collectPorts(collection, ElementFilter.ANY, x, y);
    }

    /**
     * Prints the view on a page at the given scale.
     */
    abstract void printPage(Graphics graphics, PageFormat format, double scale);

    public boolean isPrintable() {
        return false;
    }

    protected final void scheduleLayout() {
        // Layout runs later on the application's command queue; dispose removes this view from
        // that queue.
        Application.commandQueue.enqueue((Job) new LayoutJob(this));
    }

    public void onShow() {}

    public boolean supportsZoom() {
        return true;
    }

    /**
     * Turns on antialiasing and pure stroke control; false sets the hints to null, so render
     * leaves the graphics hints as they are.
     */
    public final void setAntialias(boolean antialias) {
        if (antialias) {
            renderingHints = new HashMap<>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            return;
        }
        renderingHints = null;
    }

    public final boolean toScreen(Vec vec, de.telnetec.math.Point2D2 position) {
        // The boolean result is the transform's, passed on unchanged.
        return viewTransform.projectInto(vec, position);
    }

    public final boolean toScreen(Vec vec, Point point) {
        return viewTransform.projectToPoint(vec, point);
    }

    public final void toWorldRelative(double x, double y, Vec vec) {
        viewTransform.projectTo(x, y, vec);
    }

    public final void toWorld(Point point, Vec vec) {
        viewTransform.mapPoint(point, vec);
    }

    public final void toWorld(double x, double y, Vec vec) {
        viewTransform.mapCoords(x, y, vec);
    }

    public final VecPointMapper getViewTransform() {
        return viewTransform;
    }

    public final void toWorldRelative(Point point, Vec vec) {
        viewTransform.projectFrom(point, vec);
    }

    /**
     * Detaches the view: draggable ports are told of their removal, the background is dropped,
     * listeners are removed and the document, window, renderer and transform references are
     * cleared. After this, painting or any call that uses those fields cannot work.
     */
    public final void dispose() {
        for (int i = 0; i < drawQueue.size(); i++) {
            ElementPort port = drawQueue.getItem(i);
            if (port.isDraggable()) {
                port.onRemove();
            }
        }
        dockingStrategies.clear();
        if (backBuffer != null) {
            backBuffer.flush();
        }
        clearBackground();
        backBuffer = null;
        backgroundImage = null;
        removeMouseListener(mouseHandler);
        removeMouseMotionListener(mouseHandler);
        removeKeyListener(mouseHandler);
        removeComponentListener(resizeListener);
        mouseHandler = null;
        resizeListener = null;
        document = null;
        parentWindow = null;
        renderer = null;
        viewTransform = null;
        drawQueue.clearAll();
        elementViews.clear();
        elementList.clear();
        Application.commandQueue.remove(this);
    }

    public abstract void addFormula(de.telnetec.geometry.formula.ValueList formula);

    public double getAngle() {
        return 0.0;
    }

    public final void updateTrails() {
        drawQueue.updateTrails();
    }

    public final void moveToLayer(PGElement element, int layer) {
        // The element's alpha is passed along with the target layer.
        drawQueue.moveElement(element, element.appearance.getAlpha(), layer);
    }

    public boolean isAnimated() {
        return false;
    }

    /**
     * World position of the screen point (20, 20), written into the shared offsetVector.
     */
    public final Vec getOffsetVector() {
        viewTransform.mapCoords(20.0, 20.0, offsetVector);
        return offsetVector;
    }

    public final void setBackgroundImage(ImageMedia backgroundImage) {
        // Rebuilds right away, so the new image shows on the next paint.
        this.backgroundImage = backgroundImage;
        rebuildBackground();
    }

    /**
     * Base defaults: no grid, no tilt, no angle, every click accepted, wheel events ignored.
     */
    public double getGridSpacing() {
        return 0.0;
    }

    public double getTilt() {
        return 0.0;
    }

    public boolean acceptsClick(int x, int y) {
        return true;
    }

    public void handleMouseWheel(MouseWheelEvent event) {}

    public static de.telnetec.inspector.Attribute getBackgroundFileItem() {
        // Gives other code the shared file attribute descriptor.
        return backgroundFileItem;
    }

    /**
     * Tells whether elements can be docked in this kind of view.
     */
    public abstract boolean supportsDocking();
}
