/*
 * Keeps the state of one construction (its elements, views, undo history, scripts, draw buffers
 * and inspector attributes) and is the entry point the UI, the file loader and the scripts use to
 * change it. Instances are registered in the static kernels table under their kernel ID:
 * getInstance reuses or builds one, and dispose removes it once the last registered applet is
 * gone. Elements enter through insertElement, usually via the runAlgorithm methods, which keep
 * construction, ports, undo history and update listeners in step; deleteElements marks the
 * dependents of a selection and records the removal as one undoable command. A frame is drawn by
 * prepareFrame clearing the buffers once, the scripts drawing, and refreshElements recomputing and
 * repainting before it reopens the frame. Files call the @Load methods, with preLoad and postLoad
 * around loaded objects, and script text collects between newScript and endScript.
 */
package de.telnetec.ports;

import com.google.gson.Gson;

import de.telnetec.Application;
import de.telnetec.CindyApplet;
import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.PhysicsSimulation;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindySocket;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.MenuBarBuilder;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.ModeController;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.controls.WidgetPort;
import de.telnetec.geometry.AlgorithmEvent;
import de.telnetec.geometry.AlgorithmListener;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.geometry.ExerciseRow;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.AudioPlayer;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.MidiPlayer;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.ListAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.js.JsonConfig;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.proguard.Load;
import de.telnetec.strokes.StrokeSequence;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.ClassArgPair;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.StateHolder;

import app.ui.AppletSource;
import app.ui.CdyCompiler;
import app.ui.ParserHelper;
import app.ui.UndoManager2;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Holds the data of a single Cinderella construction: the construction itself, its viewports, the undo history, the scripts, the
 * draw buffers and the inspector attributes.
 */

public class Dispatcher implements AlgorithmListener, Inspectable, Inspectable2 {

    /**
     * all living dispatchers by kernel ID
     */
    public static final Hashtable<String, Dispatcher> kernels = new Hashtable<String, Dispatcher>(3, 0.75F);

    public static boolean globalFlag;

    /**
     * Created by initAnimations when null, registered with inputHandler as both an animated object
     * and the animation, and nulled at the end of dispose.
     */
    public PhysicsSimulation animator;
    public AnimationCollection animationControl;
    /**
     * Cleared by reloadScripts, which first removes every entry from the port manager so no
     * removed widget stays visible.
     */
    public HashMap<String, WidgetPort> widgetPorts = new HashMap<String, WidgetPort>();
    public String fileName;
    public String fileDirectory;
    public double pixelsInMM;
    /**
     * Set by setView together with activePort; distanceX and distanceY measure screen offsets from
     * it.
     */
    public Vec referencePoint = new Vec(0, 0, 0);
    /**
     * The AppletContext used by showStatus(String).
     */
    public AppletContext appletContext;
    public Applet applet;
    public Point defaultPosition = new Point(100, 100);
    public ModeController inputHandler;
    public HotlistPort renderer;
    public Construction2 construction;
    public PortManager ports;
    public UndoManager2 history;
    public ColorTable colorScheme;
    public Defaults tools;
    public CindyFunctionFactory modeFactory;
    /**
     * Set to null by dispose, so nothing may use it after the dispatcher is disposed.
     */
    public ExpressionFormatter observers = new ExpressionFormatter(this);
    /** observable channels for element additions, removals, changes, moves and selections */
    public ConstructionEvents events = new ConstructionEvents();
    public String kernelId;
    public int tickCount;
    /**
     * Written by showStatus except in restricted mode, where messages go to the applet context
     * instead.
     */
    public StateHolder statusBar;
    /**
     * Holds the active BaseMode; initModes starts it on the Move mode, and deleteSelection calls
     * exit and enter on it around a deletion so the mode never sees elements vanish while active.
     */
    public ObservableMode mode = new ObservableMode("mode", true, this);
    /**
     * The second and third modes are exposed as inspector attributes 55 and 54 and can only be set
     * to one of altModes, matched by its localized name.
     */
    public StateHolder secondMode = new StateHolder("mode2", true);
    public StateHolder thirdMode = new StateHolder("mode3", true);
    public BooleanFlag animControllerFlag = new BooleanFlag("animcontroller", true, true);
    /**
     * set when a script of the group "customActionScripts" was loaded
     */
    public boolean customActionsPending;
    public boolean defaultFlag = true;
    /**
     * Serialized to JSON as one zip entry by savePersistData and replaced as a whole by
     * loadArchive when that entry parses.
     */
    public Map<String, Object> persistData = new HashMap<String, Object>();
    /**
     * Inspector attribute 298; applyCompatibility forces it to false for files older than build
     * 987.
     */
    public boolean multiSelect = true;
    public boolean pendingFlag;
    public DrawMode drawMode = new DrawMode();
    /**
     * Filled by setMenu; a menu whose definition is missing keeps its previous array.
     * isMacroFunction searches the edit, file, main and help arrays, not the script menu array.
     */
    public CindyFunction[] helpMenuFunctions;
    public CindyFunction[] fileMenuFunctions;
    public CindyFunction[] editMenuFunctions;
    public CindyFunction[] menuFunctions;
    public CindyFunction[] scriptMenuFunctions;
    public boolean showDebugText = false;
    public int counter;
    /**
     * Set by render for any cause except 2 and by deleteSelection; refreshElements clears it first
     * and then does one full redraw, so several requests before the next refresh cost one redraw.
     */
    public boolean redrawNeeded;
    public PGElement pendingElement;
    public Vec pointerPosition = new Vec(0, 0, 0);
    public String pendingText = "";

    /** the text input line of the main window */
    public TextContent textInput = new TextContent();
    public int generation = 0;
    /**
     * Created by the constructor through getScriptAssignments and nulled by dispose; repaint,
     * reset, resetScripts, saveScriptData and applyCompatibility read the field directly and so
     * rely on that creation.
     */
    ScriptTreeModel scriptModel;

    public ArrayList<String> pendingNames = new ArrayList<String>();
    /**
     * Images and text media that saveImages writes into the archive; addImage skips an item the
     * list already contains.
     */
    ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>(5);
    /**
     * Layers below -128 draw here and layers above 127 into overlayBuffer (see getDrawBuffer);
     * prepareFrame clears each only while clearMain or clearOverlay is set.
     */
    DrawBuffer mainBuffer = new DrawBuffer();
    DrawBuffer overlayBuffer = new DrawBuffer();
    /**
     * group of the next script
     */
    private String scriptGroup;

    /**
     * custom name of the next script
     */
    private String scriptCustomName;

    /**
     * compiler name, defaults to CindyScript
     */
    private String compilerName;
    /**
     * Filled lazily by initCompilers, keyed by getName4; getScriptCompiler looks names up here.
     */
    private HashMap<String, ScriptEngine2> scriptCompilers;
    private ArrayList<ScriptEngine2> scriptCompilerList;
    /**
     * Holds a copy made by setPlugins, so later changes to the caller's list do not reach it.
     */
    private ArrayList<AppletSource> appletSources = null;
    /**
     * The file this construction was loaded from or saved to; null if it has not been saved yet.
     */
    private File file;
    /**
     * The view the user last pointed at or focused; the zoom commands, distanceX/distanceY and the
     * script occasions all act on it, and it stays null until setView or setFocusPort runs.
     */
    ViewPort activePort;

    /**
     * List of applets using this construction. As soon as this list is empty, the construction is disposed.
     */
    private Vector<Applet> applets = new Vector<Applet>();
    /**
     * Toolbar identifiers used for the top and bottom toolbars.
     */
    private String topToolbar = Preferences.getProperty("cinderella.curtoolbarident.top", "default");

    /**
     * The identifiers come from the preferences and are written back only when setToolbar is
     * called with remember set.
     */
    private String bottomToolbar = Preferences.getProperty("cinderella.curtoolbarident.bottom", "port");

    /**
     * Replaced by a fresh model on every reset, and disposed and nulled by dispose.
     */
    private ExerciseModel exercise;

    /**
     * Receives constructionChanged after inserts and removals; besides the repaint and undo
     * listeners, preLoad adds the loaded graph algorithm here and removes a replaced one.
     */
    private Vector<ConstructionListener> updateListeners = new Vector<ConstructionListener>();

    private JmDNS discovery;
    /**
     * Filled by initModes from the "dispatcher.altmodes" preference; stays null in headless mode,
     * where initModes is not called.
     */
    private CindyFunction[] altModes;
    /**
     * Set only by preLoad; postLoad then initializes it, and its intlKey is what attribute 228
     * shows.
     */
    private GraphAlgorithm graphAlgorithm;
    private LinkedList<GraphAlgorithmListener> listeners = new LinkedList<GraphAlgorithmListener>();
    /**
     * True only while setAttribute loads a stored attribute, so that the license attribute 299
     * neither switches the active port nor drops inspector items during loading.
     */
    private boolean attributeUpdating;

    /**
     * Backing values of attributes 306 to 309; null means unset and reads back as an empty string.
     */
    private BigInteger numberA;
    private BigInteger numberB;
    private BigInteger numberC;
    private BigInteger numberD;
    private String titleText;
    private String subtitle;
    private String extraText;

    /**
     * Created by startBackup, and disposed and dropped by stopBackup, which both reset and dispose
     * call.
     */
    private MediaBrowser backupTask;

    /**
     * Controlled by setLayerEnabled with a layer below -128; clearOverlay does the same for layers
     * above 127.
     */
    private boolean clearMain = true;

    private boolean clearOverlay = true;

    /**
     * Non-null only between the two calls of startDiscovery that start and stop the collaboration
     * server.
     */
    private CindySocket collabServer;

    /**
     * Non-null only between newScript and endScript; appendScript and endScript therefore need a
     * preceding newScript in the loaded file.
     */
    private StringBuffer scriptBuffer;

    /**
     * Null means unset: getCindyScriptVersion then reports "3.0", while applyCompatibility turns
     * null into "legacy" for loaded files.
     */
    private String cindyScriptVersion;

    private Vector<Attribute> inspectorItems;

    /**
     * Returned by getChildren; built in the constructor after animator, inputHandler and
     * animationControl exist, and nulled by dispose.
     */
    private Inspectable2[] inspectables;

    /**
     * Starts as the running license's name; hasFullLicense compares it with that name again, so a
     * loaded file carrying another name turns the licensed items off.
     */
    private String licenseType = LicenseManager.getLicenseName();

    /**
     * Attribute 300; drawn into the overlay buffer by drawWatermark while showDebugText is set.
     */
    private String watermarkText = LicenseManager.getCopyright();

    /**
     * Index into drmChoices; 0 selects the first choice, "drm.change.unlimited".
     */
    private int drmIndex = 0;
    /**
     * Each attribute's last constructor number is the id getAttributeValue and setAttributeValue
     * switch on, here 333 for extraText and 298 for multiSelectItem.
     */
    public static final AttributeBase extraTextItem = new AttributeBase(15, 71, 12, 333);
    private static final Attribute multiSelectItem = new BooleanAttribute(13, 47, 50, 298);
    private static final Attribute dispatcherNameItem = new ControlPanel(15, 71, 10, 299);
    private static final AttributeBase hostItem = new AttributeBase(15, 71, 20, 300);
    private static final AttributeBase titleItem = new AttributeBase(15, 71, 15, 331);
    private static final AttributeBase subtitleItem = new AttributeBase(15, 71, 17, 332);
    /**
     * The order matters, since drmIndex stores positions in this array and attribute 301 reads
     * back drmChoices[drmIndex].
     */
    private static final String[] drmChoices = new String[]{"drm.change.unlimited", "drm.change.0", "drm.change.1"};
    private static final ListAttribute drmItem = new ListAttribute(15, 71, 30, 301, drmChoices);
    private static final BooleanAttribute lockItem = new BooleanAttribute(15, 71, 40, 302);
    private static final BooleanAttribute snapItem = new BooleanAttribute(15, 71, 50, 303);
    private static final BooleanAttribute hiddenItem = new BooleanAttribute(15, 71, 60, 304);
    private static final BooleanAttribute lockedItem = new BooleanAttribute(15, 71, 70, 305);
    /**
     * allowEdit, allowCopy and allowDelete are attributes 304, 305 and 302.
     */
    private boolean allowEdit = false;
    private boolean allowCopy = false;
    private boolean allowDelete = false;
    private static final AttributeBase numberItemA = new AttributeBase(16, 71, 0, 306);
    private static final AttributeBase numberItemB = new AttributeBase(16, 71, 0, 307);
    private static final AttributeBase numberItemC = new AttributeBase(16, 71, 0, 308);
    private static final AttributeBase numberItemD = new AttributeBase(16, 71, 0, 309);

    /**
     * These static lists are reassigned each time a Dispatcher is built (the two mode lists
     * through initModes), and each instance's inspectorItems keeps the objects present when it was
     * built.
     */
    private static ListAttribute modeItemB;
    private static ListAttribute modeItemC;
    private static ListAttribute menuItem;

    private static ListAttribute algorithmItem;

    /**
     * Invoked in insertion order by notifyViewListeners, which setFile and reset call.
     */
    private Vector<Callback> dispatcherListeners = new Vector<Callback>();
    private String macroName;
    private String macroTooltip;

    /**
     * Attribute 334 backs autoRefresh, and scriptVersionItem offers
     * CindyScriptCompiler.supportedVersions as attribute 335.
     */
    private static final Attribute refreshItem = new BooleanAttribute(13, 38, 5, 334);

    private static final Attribute scriptVersionItem = new ListAttribute(13, 47, 60, 335, CindyScriptCompiler.supportedVersions);

    /*
     * Simple layering model: layers -128..127 map to this array, anything below goes to the main buffer, anything above to the overlay.
     */

    private DrawBuffer[] layerBuffers = new DrawBuffer[256];

    /**
     * Only layers whose flag is set are cleared by prepareFrame; getDrawBuffer and setLayerEnabled
     * set the flag when they create a layer's buffer.
     */
    private boolean[] layerEnabled = new boolean[256];

    /**
     * Set by prepareFrame after it clears the buffers and reset by refreshElements after the frame
     * is painted, so the buffers are cleared at most once per frame however often render runs.
     */
    private boolean frameDone;

    private String infoText = "";

    /**
     * Created on first call of getWidgetSettings.
     */
    private WidgetSettings cache;

    private ChangeSet observerRegistry = new ChangeSet();

    /**
     * repaint redraws through this applet when it is set, and showStatus falls back to the applet
     * context only when it is set.
     */
    private CindyApplet cindyApplet;
    /**
     * map from a name to a background thread, so that a thread with the same name can be interrupted.
     */
    private Map<String, Thread> threads = new HashMap<String, Thread>();

    /**
     * @param kernelId the ID of the new dispatcher
     */
    private Dispatcher(String kernelId)
	{
	log.debug("Dispatcher with kernelID");
	this.file = null;
	this.fileName = null;
	this.fileDirectory = null;
	this.kernelId = kernelId;

	// A duplicate ID is only logged; the kernels.put below then replaces the registered dispatcher
	// with this one.
	if (kernels.get(kernelId) != null) {
	    log.error("kernelID " + kernelId + " is in use!", new IllegalAccessException(this.kernelId));
	}
	// The construction is built first because the repaint handler, this dispatcher as algorithm
	// listener, and the undo manager below all refer to it.
	construction = new Construction2();
	construction.addHandler(new RepaintCallback(this, (byte) 0));

	// Algorithm events come back through onAlgorithmEvent, which turns them into application-wide
	// CinderellaEvents.
	construction.addListener(this);
	Dispatcher.kernels.put(kernelId, this);

	history = new UndoManager2(this);
	ports = new PortManager();
	exercise = new ExerciseModel(this);
	colorScheme = new ColorTable();
	colorScheme.addObserver(new RepaintObserver(this));

	// Clearing both compiler fields makes getScriptCompiler and getCompilers run initCompilers on
	// first use; getScriptAssignments then creates the script model, which also registers an
	// UndoListener.
	scriptCompilerList = null;
	scriptCompilers = null;
	getScriptAssignments();

	tools = new Defaults(this);
	renderer = new HotlistPort(this);

	modeFactory = new CindyFunctionFactory(this);

	statusBar = new StateHolder("message");
	addUpdateListener(new RepaintListener(this));

	// inputHandler has to exist before initAnimations, which registers the animator and the
	// animation collection with it; the inspectables array is built only after all of its children
	// exist.
	inputHandler = new ModeController(this);
	initAnimations();
	inspectables = new Inspectable2[]{animator, inputHandler, animationControl, tools, colorScheme };
	inspectorItems = new Vector<Attribute>();
	// Headless instances skip initModes, so altModes stays null and modeItemB and modeItemC may be
	// null when added below.
	if (!Preferences.headless) {
	    initModes();
	}

	Vector menuNames = MenuBarBuilder.getMenuNames();
	String[] menuArray = (String[]) menuNames.toArray(new String[menuNames.size()]);
	menuItem = new ListAttribute(11, 36, 0, 163, menuArray);
	inspectorItems.add(menuItem);
	// An empty first entry is inserted so the list matches the "" that attribute 228 reports when
	// no graph algorithm is loaded.
	Vector algos = CreateGraphAlgorithm.getAlgorithmNames();
	algos.add(0, "");
	String[] algosList = (String[]) algos.toArray(new String[algos.size()]);
	algorithmItem = new ListAttribute(16, 37, 5, 228, algosList);

	inspectorItems.add(modeItemC);
	inspectorItems.add(modeItemB);
	inspectorItems.add(algorithmItem);

	inspectorItems.add(multiSelectItem);
	inspectorItems.add(dispatcherNameItem);
	inspectorItems.add(numberItemB);
	inspectorItems.add(numberItemC);
	inspectorItems.add(numberItemD);
	inspectorItems.add(numberItemA);
	// The licensed items are added only here; case 299 of setAttributeValue can remove them later
	// but never adds them back.
	if (hasFullLicense()) {
	    inspectorItems.add(hostItem);
	    inspectorItems.add(hiddenItem);
	    inspectorItems.add(lockedItem);
	    inspectorItems.add(lockItem);
	    inspectorItems.add(drmItem);
	    inspectorItems.add(snapItem);
	}
	inspectorItems.add(extraTextItem);
	inspectorItems.add(titleItem);
	inspectorItems.add(subtitleItem);
	inspectorItems.add(refreshItem);
	inspectorItems.add(scriptVersionItem);
	// Vector.remove(null) drops the first null and returns true, so the empty loop repeats until
	// every null mode item is gone.
	if (Preferences.headless) {
	    // the mode attributes were not created
	    while (inspectorItems.remove(null))
		;
	}
	extraText = "";

	subtitle = "";
	titleText = "";
    }

    /** The view commands that each view's toolbar offers, by the names in ViewCommands. */
    public final ToolManager toolManager = new ToolManager();

    /** Runs the view commands on the active view. */
    public final class ToolManager {
        /**
         * Each listener ignores its event and acts on activePort at call time; with no view active
         * they do nothing.
         */
        public final Map<String, java.awt.event.ActionListener> actions = new HashMap<String, java.awt.event.ActionListener>();

        ToolManager() {
            // Zooming in uses factor 1 + zoomStep and zooming out its inverse, so with zoomStep
            // 0.25 the factors are 1.25 and 0.8 and one of each returns to the start.
            actions.put(de.telnetec.geometry.ViewCommands.ZOOM_IN, e -> { if (activePort != null) zoom(1 + activePort.zoomStep); });
            actions.put(de.telnetec.geometry.ViewCommands.ZOOM_OUT, e -> { if (activePort != null) zoom(1 / (1 + activePort.zoomStep)); });
            // Only EuclideanPort views can fit to their contents; other view types ignore the
            // command.
            actions.put(de.telnetec.geometry.ViewCommands.ZOOM_FIT, e -> {
                if (activePort instanceof EuclideanPort) {
                    ((EuclideanPort) activePort).zoomToFit();
                }
            });
        }

        /**
         * Other view types ignore the factor; Euclidean views start the zoom about the origin
         * point (0, 0) and then call zoomTo(1.0).
         */
        private void zoom(double factor) {
            if (activePort instanceof EuclideanPort) {
                EuclideanPort port = (EuclideanPort) activePort;
                port.view.beginZoom(new Point2D2(0, 0), factor);
                port.zoomTo(1.0);
            }
        }
    }

    /**
     * calls the main constructor with a new unused kernelId
     */
    public Dispatcher()
	{
	this(Dispatcher.findUnusedId());
	log.debug("Dispatcher without kernelID done.");
    }

    /**
     * Draws random UUIDs until one is not a key of kernels; this check and the later put in the
     * constructor are separate steps.
     */
    private static String findUnusedId()
	{
	log.debug("findUnusedID.");
	while (true) {
	    String uuid = UUID.randomUUID().toString();
	    if (kernels.get(uuid) == null) {
		return uuid;
	    }
	}
    }

    /**
     * Loads the class named by packagePrefix followed directly by type, so the prefix must end
     * with a dot, and creates it with the no-argument constructor.
     */
    public static Object createInstance(String type, String packagePrefix)
	{
	log.debug(type);
	Object o = null;
	try {
	    Class cls = Class.forName(packagePrefix.concat(type));
	    try {
		o = cls.newInstance();
	    }
	    catch (InstantiationException e) {

		e.printStackTrace();

	    }
	    catch (IllegalAccessException e) {

		e.printStackTrace();

	    }
	}
	catch (ClassNotFoundException e1) {
	    // Missing classes, failed instantiation and inaccessible constructors all leave o null, so
	    // the caller receives null.
	    log.debug("Did not find instance for " + type, e1);
	}

	// View ports are refused in restricted mode unless a full reset is configured.
	if (o instanceof ViewPort) {
	    if (Preferences.isRestricted() && !Preferences.isFullReset()) {
		return null;
	    }
	}
	return o;

    }

    public static boolean hasNoKernels()
	{
	return kernels.isEmpty();
    }

    /**
     * reuses an existing instance if the kernelID is known.
     * 
     * @param kernelID the ID of the dispatcher to return
     * @return the existing dispatcher or a new one with the specified kernel ID.
     */
    public static Dispatcher getInstance(String kernelID)
	{
	Dispatcher result;
	// Lookup and creation happen under the lock on kernels, and the constructor registers the new
	// instance before releasing it, so concurrent calls with the same ID get the same dispatcher.
	synchronized (kernels) {
	    result = kernels.get(kernelID);
	    if (result == null) {
		result = new Dispatcher(kernelID);
	    }
	}
	return result;

    }

    public final ExerciseModel getExercise()
	{
	return exercise;
    }

    public final void setExercise(ExerciseModel exercise)
	{
	this.exercise = exercise;
    }

    public final WidgetSettings getWidgetSettings()
	{
	if (cache == null) {
	    cache = new WidgetSettings();
	}
	return cache;
    }

    @Override
    public final void onAlgorithmEvent(AlgorithmEvent event)
	{
	// Every algorithm event becomes one CinderellaEvent carrying this dispatcher.
	Application.fireEvent(new CinderellaEvent(this));
    }

    private void initModes()
	{
	// Both alternative modes start as the same Move instance as the primary mode until the
	// inspector sets them.
	BaseMode mod = modeFactory.getMode("modes.Move()", null);
	mode.setValue(mod);

	// the alternate modes start out as the primary mode
	secondMode.setValue(mod);
	thirdMode.setValue(mod);

	// The localized class names become the choices of attributes 54 and 55; setAttributeValue maps
	// a chosen name back to its function by the same translation.
	altModes = modeFactory.createFunctions(Preferences.getProperty("dispatcher.altmodes"), false);
	String[] names = new String[altModes.length];
	for (int i = 0; i < altModes.length; ++i)
	    names[i] = Messages.getString(altModes[i].getClassName());

	modeItemC = new ListAttribute(11, 36, 0, 54, names);
	modeItemB = new ListAttribute(11, 36, 0, 55, names);
    }

    /**
     * Creates the CindyScript compiler in every case and the Jython, JRuby and Cdy compilers only
     * outside restricted mode, then hands each one this dispatcher.
     */
    private void initCompilers()
	{
	if (scriptCompilers == null) {
	    scriptCompilers = new HashMap<String, ScriptEngine2>(5);
	    scriptCompilerList = new ArrayList<ScriptEngine2>(5);
	}

	// Any compiler already in the list is disposed before new instances are appended.
	for (ScriptEngine2 compiler : scriptCompilerList)
	    compiler.dispose();

	scriptCompilerList.add(new CindyScriptCompiler());

	if (!Preferences.isRestricted()) {
	    scriptCompilerList.add(new JythonCompiler());
	    scriptCompilerList.add(new JRubyCompiler());
	    scriptCompilerList.add(new CdyCompiler());
	}

	for (ScriptEngine2 compiler : scriptCompilerList) {
	    compiler.setDocument(this);
	    // The map is keyed by getName4, which getScriptCompiler uses. findCompilerByName matches
	    // getSource instead.
	    scriptCompilers.put(compiler.getName4(), compiler);
	}
    }

    @Override
    public final Inspectable2[] getChildren()
	{
	return inspectables;
    }

    @Override
    public void setAttribute(StringPGPair g, StringPGPair t)
	{
	// The flag brackets the generic loader so that setAttributeValue can tell loading from
	// interactive edits.
	attributeUpdating = true;
	InspectableAttributes.loadAttribute(this, g, t);
	attributeUpdating = false;
    }

    @Override
    public final void setAttributeString(String cmd, String parameter)
	{
	InspectableAttributes.loadAttributeText(this, cmd, parameter);
    }

    @Override
    public final void unregisterListener(GeometryListener observer)
	{
	observerRegistry.removeListener(observer);
    }

    @Override
    public final void registerListener(GeometryListener observer)
	{
	observerRegistry.addListener(observer);
    }

    @Override
    public final Object getAttributeValue(Attribute i)
	{
	// Values come back as strings or booleans as the inspector shows them; an id missing from this
	// switch ends in UnsupportedAttributeException.
	switch (i.getId()) {
	    case 54 :
		// Shown as the localized class name of the mode, the same text offered by modeItemC.
		return Messages.getString(((CindyFunction) thirdMode.value).getClassName());
	    case 55 :
		return Messages.getString(((CindyFunction) secondMode.value).getClassName());
	    case 163 :
		return Messages.getString(Preferences.getProperty("cinderella.menuname"));
	    case 228 :
		if (graphAlgorithm == null)
		    return "";
		else
		    return graphAlgorithm.intlKey();
	    case 298 :
		return multiSelect;

	    case 299 :
		return licenseType;
	    case 300 :
		return watermarkText;
	    case 301 :
		// Reads back the choice key, for example "drm.change.0" when drmIndex is 1.
		return drmChoices[drmIndex];

	    case 302 :
		return allowDelete;

	    case 303 :
		return showDebugText;

	    case 304 :
		return allowEdit;

	    case 305 :
		return allowCopy;

	    case 306 :
		return numberA == null ? "" : numberA.toString();

	    case 307 :
		return numberB == null ? "" : numberB.toString();

	    case 308 :
		return numberC == null ? "" : numberC.toString();

	    case 309 :
		return numberD == null ? "" : numberD.toString();

	    case 331 :
		return titleText;

	    case 332 :
		return subtitle;

	    case 333 :
		return extraText;

	    case 334 :
		return autoRefresh;

	    case 335 :
		return getCindyScriptVersion();

	}
	throw new UnsupportedAttributeException(this, i, null);

    }

    @Override
    public final Vector<Attribute> getAttributes()
	{
	return inspectorItems;

    }

    @Override
    public final void setAttributeValue(Attribute attribute, AttributeValue attributeValue)
	    throws InspectorException
	{

	// Each case converts the inspector value into the field it backs; unknown ids throw
	// UnsupportedAttributeException at the end.
	switch (attribute.getId()) {
	    case 54 : {
		String s = attributeValue.asString();

		// A name matching no alternative mode returns without any change and without an error.
		for (CindyFunction alt : altModes)
		    if (Messages.getString(alt.getClassName()).equals(s)) {
			thirdMode.setValue(alt);
			Application.getInstance().saveClickModes(this);
			return;
		    }

	    }
		return;
	    case 55 : {

		String s = attributeValue.asString();

		for (CindyFunction alt : altModes)
		    if (Messages.getString(alt.getClassName()).equals(s)) {
			secondMode.setValue(alt);
			Application.getInstance().saveClickModes(this);
			return;
		    }
	    }
		return;
	    // Both ids are accepted and ignored, so the graph algorithm cannot be changed through the
	    // inspector.
	    case 162 :
	    case 228 :
		return;
	    case 163 :
		// The value is the shown name of a menu (see getMenuNames); its key is stored.
		for (String s : Preferences.getProperties().stringPropertyNames()) {
		    if (s.startsWith("cinderella.menu.")
			    && Messages.getString(s.substring(16)).equals(attributeValue.asString())) {
			String menuident = s.substring(16);
			Preferences.setString("cinderella.menuname", menuident);
			ComponentFactory.notifyListeners();
		    }
		}
		return;
	    case 298 :
		this.multiSelect = attributeValue.asBoolean();
		return;

	    case 299 :
		// Interactive changes are bracketed by switchActivePort(null) before and
		// switchActivePort(this) after; when the new name is not a full license, the six licensed
		// items are removed from the inspector list.
		if (!attributeUpdating) {
		    Application.getInstance().switchActivePort((Dispatcher) null);
		}
		licenseType = attributeValue.asString();
		if (!attributeUpdating && !hasFullLicense()) {
		    inspectorItems.remove(hostItem);
		    inspectorItems.remove(hiddenItem);
		    inspectorItems.remove(lockedItem);
		    inspectorItems.remove(lockItem);
		    inspectorItems.remove(drmItem);
		    inspectorItems.remove(snapItem);

		}
		if (!attributeUpdating) {
		    Application.getInstance().switchActivePort(this);
		}
		return;

	    case 300 :
		watermarkText = attributeValue.asString();
		return;

	    case 301 :
		String drmValue = attributeValue.asString();
		// The value must be one of the drmChoices keys; anything else throws InspectorException
		// and leaves drmIndex unchanged.
		for (int i = 0; i < drmChoices.length; ++i) {
		    if (drmChoices[i].equals(drmValue)) {
			drmIndex = i;
			return;
		    }
		}
		throw new InspectorException("Unkown value " + drmValue + " for " + attribute);

	    case 302 :
		this.allowDelete = attributeValue.asBoolean();
		return;
	    case 303 :
		this.showDebugText = attributeValue.asBoolean();
		return;

	    case 304 :
		this.allowEdit = attributeValue.asBoolean();
		return;

	    case 305 :
		this.allowCopy = attributeValue.asBoolean();
		return;

	    case 306 :
		// Empty text leaves the number unset. new BigInteger throws NumberFormatException for other
		// text that is not a decimal integer.
		this.numberA = attributeValue.asString().isEmpty() ? null : new BigInteger(attributeValue.asString());
		return;

	    case 307 :
		this.numberB = attributeValue.asString().isEmpty() ? null : new BigInteger(attributeValue.asString());
		return;

	    case 308 :
		this.numberC = attributeValue.asString().isEmpty() ? null : new BigInteger(attributeValue.asString());
		return;

	    case 309 :
		this.numberD = attributeValue.asString().isEmpty() ? null : new BigInteger(attributeValue.asString());
		return;

	    case 331 :
		this.titleText = attributeValue.asString();
		return;

	    case 332 :
		this.subtitle = attributeValue.asString();
		return;

	    case 333 :
		this.extraText = attributeValue.asString();
		return;

	    case 334 :
		// Once the flag is stored, the script model's document updates its controls.
		this.autoRefresh = attributeValue.asBoolean();
		getScriptAssignments().document.updateControls();
		return;

	    case 335 :
		// A value matching one of the first two entries of supportedVersions is stored as given;
		// any other value leaves the version as "3.0".
		String version = attributeValue.asString();
		String[] versions = CindyScriptCompiler.supportedVersions;
		for (int i = 0; i < 2; i++) {
		    String candidate = versions[i];
		    if (candidate.equals(version)) {
			cindyScriptVersion = candidate;
			return;
		    }

		}
		if ("2016".equals(version))
		    cindyScriptVersion = "3.0";

		cindyScriptVersion = "3.0";
		return;

	}
	throw new UnsupportedAttributeException(this, attribute, attributeValue);
    }

    private boolean hasFullLicense()
	{
	// True only when licenseType still names the running license and that license is not the
	// evaluation one.
	if (LicenseManager.getLicenseName().equals(licenseType) && !LicenseManager.getLicenseName().equals("Evaluation License")) {
	    return true;
	}
	return false;
    }

    public final String getCindyScriptVersion()
	{
	if (cindyScriptVersion == null)
	    return "3.0";
	return cindyScriptVersion;
    }

    @Load
    public void addAnimation(StringPGPair a)
	{
	// Elements that are not AnimatedElements are ignored; animated ones are attached to this
	// dispatcher and handed to inputHandler.
	if (a.element instanceof AnimatedElement) {
	    a.element.attachTo(this);
	    inputHandler.addObject((AnimatedElement) a.element);
	}
    }

    private void initAnimations()
	{

	// Existing animator and collection objects are reused, but attach, registerObservers and the
	// inputHandler registration run on every call, which reset relies on after resetAnimations.
	if (animator == null) {
	    animator = new PhysicsSimulation(this);
	}
	if (animationControl == null) {
	    animationControl = new AnimationCollection(this);
	}
	animationControl.attach(this);
	animator.registerObservers(this);

	inputHandler.observe(animationControl);
	inputHandler.addObject((AnimatedElement) animator);
	inputHandler.setAnimation(animator);
    }

    private void resetAnimations()
	{
	animator.reset();
	animationControl.reset();
	inputHandler.clear();

    }

    public final void reset()
	{

	// State 2 is set on the animation controller before anything else is reset.
	animationControl.state.setValue(2);
	Application.getInstance();

	// The order matters: the backup task stops before the construction is emptied, the script
	// model and ports are reset before the animations are rebuilt, and the views are refilled and
	// the view listeners notified only at the end.
	stopBackup();
	construction.deselectAll();
	construction.reset();
	exercise = new ExerciseModel(this);
	history.reset();
	
	scriptModel.refresh();
	ports.reset();
	DockStack.forTool(this).clearPages();
	resetAnimations();
	initAnimations();
	ports.resetAll(this);
	notifyViewListeners();
	Application.commandQueue.enqueue(this);
    }

    /**
     * If the dispatcher has a back-up process running, stops it.
     */
    private void stopBackup()
	{
	if (backupTask != null)
	    backupTask.dispose();
	backupTask = null;
    }

    @Override
    public String toString()
	{
	return "Dispatcher[" + kernelId + "]";
    }

    /**
     * Sets the CindyApplet that this Dispatcher is currently rendered by.
     *@param cindyApplet
     */
    public final void setCindyApplet(CindyApplet cindyApplet)
	{
	this.cindyApplet = cindyApplet;
    }

    public synchronized final void repaint()
	{
	// Without an applet the script model's document rebuilds the script-made controls instead.
	if (cindyApplet != null)
	    cindyApplet.redraw();
	else
	    scriptModel.document.resetControls();
    }

    /**
     * inserts a new element into the construction and into the view ports.
     * 
     * @param pg the element that will be added to the construction
     */

    public final void addElement(PGElement pg)
	{
	// Preview elements take the current tool style but are forced to solid lines, are marked
	// temporary and are recorded so clearConstruction can take them out of the views again.
	pg.applyStyle(tools);
	pg.appearance.dashed = false;
	pg.appearance.lineStyle = 0;

	construction.addChanged(pg);
	pg.temporary = true;
	previewElements.add(pg);

	ports.addElement(pg);
    }

    /**
     * Elements shown by addElement while a tool is used, which are not part of the construction.
     */
    private ArrayList<PGElement> previewElements = new ArrayList<PGElement>();

    /**
     * Removes the elements that addElement showed from the views.
     */
    public final void clearConstruction()
	{
	// Undoes addElement for every recorded preview: removes it from the views, resets the
	// temporary flag, and clears the construction's changed set.
	for (PGElement pg : previewElements) {
	    ports.removeElement(pg);
	    pg.temporary = false;
	}
	previewElements.clear();
	construction.clearChanged();
    }

    public final void refresh()
	{
	// Redraws only if a redraw is pending, then refreshes the views whenever ports exist.
	refreshElements();
	if (ports != null) {
	    ports.refreshViews();
	}

    }

    public final void addPort(ViewPort wannabe)
	{
	ports.addWindow(wannabe);
    }

    /**
     * calls the update listeners
     * 
     * @param pg
     */
    private void notifyUpdateListeners(PGElement pg)
	{
	// The element is not passed on; each listener only hears that the construction changed.
	for (ConstructionListener ul : updateListeners)
	    ul.constructionChanged();
    }

    public final void updateListeners()
	{
	for (ConstructionListener ul : updateListeners)
	    ul.constructionChanged();
    }

    private void addUpdateListener(ConstructionListener con)
	{
	updateListeners.add(con);
    }

    /**
     * Inserts a new element into the Construction and, unless it is hidden, into the view ports.
     * 
     * @param pg the new element
     * @return the inserted element
     */

    public final PGElement insertElement(PGElement pg)
	{
	log.debug("adding");
	log.debug(pg);

	// addElementChecked may return an element already in the construction instead of pg; in that
	// case the existing element's algorithm is reset and it is used from here on.
	PGElement insertElement = construction.addElementChecked(pg, this);
	pg.getScribble();
	if (insertElement != pg) {
	    insertElement.algorithm.reset();
	}
	// The check is on pg, not on the returned element: when pg is a macro element, styling, port
	// insertion and selection are all skipped.
	if (!pg.isInMacro()) {
	    // This captures the style object before any setStyle call. The size check, the history
	    // records and the identity check against PortStyle.defaultStyle below all refer to this earlier
	    // object.
	    PortStyle oldStyle = insertElement.appearance;
	    boolean wasPOC = false;
	    // An existing element that was only a macro element is promoted: it takes pg's style and
	    // leaves macro state, and both the style change and the selection are recorded in the undo
	    // history.
	    if (insertElement.isInMacro()) {
		log.debug("was in inMacro");

		insertElement.setStyle(pg.appearance);

		if (insertElement.algorithm instanceof PointOnCircle)
		    wasPOC = true;
		insertElement.setInMacro(false);
		history.recordMove(insertElement, null, oldStyle);
		history.recordSelection(insertElement, true, false);
	    }

	    // A point size of 0 is replaced by the tool's default size, and the old and new styles are
	    // recorded so the change can be undone.
	    if (oldStyle.getPointSize() == 0.0) {
		PortStyle temp = new PortStyle(oldStyle);
		oldStyle.pointSize = tools.getDefaultSize();
		history.recordMove(insertElement, temp, oldStyle);
	    }

	    if (!insertElement.isNotified()) {
		insertElement.markNotified(true);
	    }

	    if (!insertElement.inPorts) {
		log.debug(insertElement + " was not in ports");

		// an existing element in a finished exercise keeps its style
		boolean exerciseElement = exercise.finished && insertElement != pg;
		if (!exerciseElement) {
		    insertElement.setStyle(pg.appearance);
		}
		
		// Elements flagged neverShow are selected but never added to the views and so keep inPorts
		// false.
		if (!insertElement.neverShow) {
		    ports.rebuildPorts(insertElement, this);

		    insertElement.inPorts = true;
		}

		history.selection.add(insertElement);
		// an exercise element the student constructed may solve the current step
		if (exerciseElement) {
		    ExerciseModel.announceElementAppeared();
		    exercise.checkStep();
		}
	    }

	    // This is an identity check. Defaults are applied only while the element still held the
	    // shared PortStyle.defaultStyle instance.
	    if (oldStyle == PortStyle.defaultStyle) {
		insertElement.applyStyle(tools);
	    }

	    if (wasPOC)
		insertElement.appearance.setOnCircle(true);
	}
	// Every inserted element's algorithm gets the construction's current geometry, macro elements
	// included.
	insertElement.algorithm.setTransform(construction.getGeometry());

	// Update listeners hear only about elements that are new to the construction, not about
	// matches of existing ones.
	if (insertElement == pg)
	    notifyUpdateListeners(insertElement);

	if (animator != null) {
	    animator.refresh();
	}

	return insertElement;
    }

    public static void markDashed(PGElement pg)
	{
	pg.appearance.dashed = true;

    }

    /**
     * removes the element from the construction, the selection and the ports, then notifies the update listeners.
     * 
     * @param pg the element to be removed
     * @return always true
     */

    public final boolean removeElement(PGElement pg)
	{
	// The name is captured first because the listeners receive it after the element has been
	// removed.
	String txt = pg.name;
	construction.setElementSelected(pg, false);
	if (pg.getBehavior() != null) {
	    // A simulated behavior is removed from the physics simulation before the element leaves
	    // the construction.
	    animator.removeElement(pg.getBehavior());
	}
	pg.trace = false;
	history.selection.remove(pg);
	ports.removeElement(pg);

	// Macro elements are removed from the selection and the views but stay in the construction.
	if (!pg.isInMacro()) {
	    construction.removeElement(pg, this);
	}
	for (ConstructionListener l : updateListeners) {
	    l.elementRemoved(pg, txt);
	    l.constructionChanged();
	}
	return true;
    }

    public final void clearTraces()
	{
	construction.clearTraces();
	ports.clearTraces();
    }

    public final void fillAllPorts()
	{
	// Every element is offered to every view, and one command-queue entry is added afterwards.
	for (int i = 0; i < ports.count(); ++i)
	    fillPort(ports.getWindow(i));
	Application.commandQueue.enqueue(this);
    }

    public final void fillPort(ViewPort p)
	{
	for (PGElement el : construction.elements) {
	    showInPort(el, p);
	}
	// A text view starts scrolled to just below its header.
	if (p instanceof TextPort) {
	    TextPort text = (TextPort) p;
	    text.scrollTop = text.headerHeight;
	}
    }

    public final void showInPort(PGElement pg, ViewPort p)
	{
	// An element is shown when it is already marked as shown or is not a macro element, so hidden
	// macro results stay out of new views.
	boolean mybe = !pg.isInMacro();
	if (pg.inPorts || mybe) {
	    p.addElement(pg);
	    p.addPortButton(pg, this);
	    pg.inPorts = true;

	}
    }

    public final void removePort(ViewPort p)
	{
	// The undo history is told about the view before the view is removed from the manager.
	history.refresh(p);
	ports.removeWindow(p);
    }

    public final void writeAppletTags(PrintWriter w, String id)
	{
	// Writes one applet tag per view; the kernelID parameter is the key under which getInstance
	// finds this dispatcher, and the view class name and size come from the view.
	for (int i = 0; i < ports.count(); ++i) {
	    ViewPort v = ports.getWindow(i);
	    w.println("<applet code=\"de.telnetec.CindyApplet\"");
	    w.println("        archive=\"cindyrun2.jar\"");
	    w.println("        width=\"" + v.getWidth() + "\"");
	    w.println("        height=\"" + v.getHeight() + "\">");

	    w.println("<param name=\"kernelID\" value=\"" + kernelId + "\" />");

	    Class<?> vclass = v.getClass();
	    String vname = vclass.getName();
	    w.println("<param name=\"viewport\" value=\"" + vname + "\" />");
	    w.println("<param name=\"capturename\" value=\"" + id + "\" />");
	    w.println("<param name=\"polar\" value= \"" + v.isPolar() + "\" />");
	    w.println("<param name=\"width\" value= \"" + v.getWidth() + "\" />");
	    w.println("<param name=\"height\" value=\"" + v.getHeight() + "\" />");
	    w.println(Messages.getString("enableJava"));

	    w.println("</applet>");
	}
    }

    public final void writeScripts(PrintWriter w)
	{
	if (scriptModel != null)
	    scriptModel.writeAllScripts(w);
    }

    @Load
    public void setColor(Complex n,
	    Complex r,
	    Complex g,
	    Complex b)
	{
	// Components are the truncated real parts, so 127.9 becomes 127; java.awt.Color throws
	// IllegalArgumentException for values outside 0 to 255.
	colorScheme.setColorAt((int) n.re, new Color((int) r.re, (int) g.re, (int) b.re));
    }

    @Load
    public void setBackgroundColor(Complex r,
	    Complex g,
	    Complex b)
	{
	colorScheme.setBackground(new Color((int) r.re, (int) g.re, (int) b.re));
    }

    @Load
    public void setBlackColor(Complex r,
	    Complex g,
	    Complex b)
	{
	colorScheme.setBlack(new Color((int) r.re, (int) g.re, (int) b.re));
    }

    @Load
    public void setHighlightColor(Complex r,
	    Complex g,
	    Complex b)
	{
	colorScheme.setHighlight(new Color((int) r.re, (int) g.re, (int) b.re));
    }

    public final void writeConstruction(PrintWriter w)
	{
	// Writes the dispatcher's attributes, its colors, the graph algorithm, the top toolbar if
	// enabled, and then one block per view, in that order.
	ParserHelper helper = new ParserHelper(w);

	helper.writeAttributes("kernel", (Inspectable2) this);

	helper.writeColor("kernel.setBackgroundColor", colorScheme.background);
	helper.writeColor("kernel.setBlackColor", colorScheme.black);
	helper.writeColor("kernel.setHighlightColor", colorScheme.highlight);
	// only colors that differ from the defaults are written
	for (int i = 0; i < 22; ++i)
	    if (!colorScheme.table[i].equals(ColorTable.PALETTE[i]))
		helper.writeIndexedColor("kernel.setColor", i, colorScheme.table[i]);

	if (graphAlgorithm != null) {
	    helper.openObject("object", graphAlgorithm.getClass().getName());
	    helper.writeAttributes(null, graphAlgorithm);
	    helper.closeObject();
	}

	// Stays false without an Application (converters, API) or if it does not support this
	// attribute, so no toolbar is written.
	Object temp = Boolean.FALSE;
	try {
	    if (Application.getInstance() != null)
		temp = Application.getInstance().getAttributeValue(Application.saveToolbarsOption);
	}
	catch (UnsupportedAttributeException exception) {
	}
	if ((Boolean) temp) {
	    ToolbarFactory.writeLoadScript(w, "top", getToolbar("top"), this);
	}
	for (int i = 0; i < ports.count(); ++i) {
	    ViewPort vp = ports.getWindow(i);
	    helper.openObject("port", vp.getPortName());
	    vp.writeProperties(helper);
	    helper.closeObject();
	}
    }

    @Load
    public void loadToolbar(Complex color, StringPGPair settings, StringPGPair ident)
	{
	// The color index is the truncated real part of the first argument.
	ToolbarFactory.storeLoadedToolbar(this, (int) color.re, settings.text, ident.text);
    }

    @Load
    public void loadMetaToolbar(StringPGPair top, StringPGPair bottom)
	{
	// remember is true, so the loaded toolbar identifiers also become the stored preferences.
	setToolbar(top.text, bottom.text, true);
    }

    public final void showStatus(String message)
	{
	// Outside restricted mode messages go to the status bar; otherwise they reach the applet
	// context only when an applet and its context are set, and are dropped in every other case.
	if (statusBar != null && !Preferences.isRestricted())
	    statusBar.setValue(message);
	else if (cindyApplet != null && appletContext != null)
	    appletContext.showStatus(message);
    }

    public final void addAlgorithm(PointSetAlgorithm a)
	{
	construction.updateAlgorithm(a);
    }

    /**
     * Creates the Rendezvous service if needed; if communication is enabled, starts the collaboration server and registers it, or
     * stops a running one.
     */
    public final void startDiscovery()
	{

	// A failed JmDNS.create is logged and leaves discovery null, and the method then returns
	// without touching the server; the next call tries again.
	if (discovery == null) {
	    try {
		discovery = JmDNS.create();
	    }
	    catch (IOException e) {
		log.error("could not create Rendezvous", e);
	    }

	}

	if (discovery == null) {
	    return;
	}

	// With communication enabled, the first call starts and announces the server and the next call
	// stops it. With it disabled, nothing changes.
	if (Preferences.getBoolean("cinderella.comm")) {
	    if (collabServer == null) {
		collabServer = new CindySocket(kernelId);
		collabServer.start();
		try {
		    // The service is announced under the type "_cindycollab._tcp.local." with the port the
		    // server socket was bound to.
		    discovery.registerService(ServiceInfo.create("_cindycollab._tcp.local.", "My Construction", collabServer.getServerSocket().getLocalPort(),
			    "Cinderella construction"));
		}
		catch (IOException e1) {
		    e1.printStackTrace();
		}
		return;
	    }
	    // Stopping closes the clients and the server socket, unregisters every service of this
	    // JmDNS instance, and clears the field so the next call starts a new server.
	    collabServer.closeClients();
	    try {
		collabServer.getServerSocket().close();
	    }
	    catch (IOException e1) {
		e1.printStackTrace();
	    }
	    discovery.unregisterAllServices();
	    collabServer = null;
	}

    }

    /**
     * @return the TCP server of the collaboration service.
     */

    public final CindySocket getCollabServer()
	{
	return collabServer;
    }

    /**
     * Erase all selected elements.
     */
    public final void deleteSelection()
	{
	((BaseMode) mode.value).exit();
	// The mode is left before the deletion and entered again afterwards, and a redraw is
	// requested.
	if (deleteElements(construction.getSelectedElements()))
	    MessageDialog.showMessage(Messages.getString("deleteImportantTitle"), Messages.getString("deleteImportantMsg"), null, 2);

	redrawNeeded = true;
	((BaseMode) mode.value).enter();
    }

    /**
     * Marks every element whose algorithm takes a marked element as input, until nothing more
     * changes. Elements come in construction order, so one pass usually suffices.
     */
    private void markDependents()
	{
	// For a selected A, B built on A and C built on B, a pass that meets B before C marks both;
	// with C listed first, C is marked in a second pass, and the loop ends after a pass that marks
	// nothing.
	boolean changed = true;
	while (changed) {
	    changed = false;
	    for (PGElement pg : construction.elements) {
		if (pg.isMarked() || pg.algorithm == null) {
		    continue;
		}
		for (PGElement input : pg.algorithm.getInputs()) {
		    if (input != null && input.isMarked()) {
			pg.setMarked(true);
			changed = true;
			break;
		    }
		}
	    }
	}
    }

    public final boolean deleteElements(List selection)
	{

	// Marks are reset for the whole construction first so that no mark left from an earlier
	// deletion spreads.
	for (PGElement pg : construction.elements) {
	    pg.setMarked(false);
	}
	for (int i = selection.size() - 1; i >= 0; --i) {
	    PGElement pg = (PGElement) selection.get(i);
	    pg.setMarked(true);
	}

	// marks the dependants of the selection as well
	markDependents();
	ArrayList<PGElement> removableElements = construction.elements.getActiveList();
	ArrayList<String> backupNames = new ArrayList<String>();
	// Elements are removed from the end of the list backwards, and each name is inserted at index
	// 0, so for a list [P, Q, R] the removal order is R, Q, P while backupNames ends as [P, Q, R].
	for (int i = removableElements.size() - 1; i >= 0; i--) {
	    PGElement tmp = removableElements.get(i);
	    String key = tmp.name;
	    removeElement(tmp);
	    backupNames.add(0, key);
	}

	// Only a non-empty deletion is recorded, as one undo command holding the elements and their
	// names.
	if (!removableElements.isEmpty())
	    history.commit(new DeleteElementsCommand(this, removableElements, backupNames));
	ports.revalidateViews();

	Application.commandQueue.enqueue(this);
	return false;
    }

    /**
     * runs the algorithm on the given input and inserts its first output element.
     * 
     * @param algorithm the algorithm to run
     * @param input the parameters for the algorithm
     * @param electrify if false, the element is marked as macro element and its fill opacity is reset
     * @return the inserted element
     */

    public final PGElement runAlgorithm(
	    final Algorithm2 algorithm,
	    final PGElement[] input,
	    final boolean electrify
    )
	{

	// Inserts output 0 only; runAlgorithmAll inserts every output.
	return runAlgorithmAt(algorithm, input, 0, electrify);
    }

    public final PGElement runAlgorithmAt(
	    final Algorithm2 algorithm,
	    final PGElement[] input,
	    final int producionStep,
	    boolean electrify
    )
	{
	// The kind, the outputs and the inputs must be set before the geometry is computed. The
	// outputs are only read after the flags are computed.
	algorithm.setTransform(construction.getGeometry());

	algorithm.createElements(this);
	algorithm.setElements(input);
	algorithm.prepare();
	algorithm.updateGeometry();
	algorithm.storeState();
	algorithm.computeFlags();
	// producionStep indexes getOutputs, so it must lie within the output count.
	PGElement element = runAlgorithmStep(algorithm, producionStep, electrify, null);

	return element;
    }

    /**
     * runs the algorithm on the given input and inserts all of its output elements.
     * 
     * @param a
     * @param input
     * @return the inserted elements
     */

    public final PGElement[] runAlgorithmAll(final Algorithm2 a, final PGElement[] input, final boolean e)
	{

	a.setTransform(construction.getGeometry());

	a.createElements(this);
	a.setElements(input);
	a.prepare();
	a.updateGeometry();
	a.storeState();
	a.computeFlags();

	PGElement pr[] = new PGElement[a.getOutputs().length];

	// Each output goes through runAlgorithmStep in order, and the inserted element lands at the
	// same index of the result, which may be an existing element found by insertElement.
	for (int index = 0; index < a.getOutputs().length; ++index) {
	    pr[index] = runAlgorithmStep(a, index, e, null);
	}

	return pr;

    }

    /**
     * runs the algorithm, inserts its first output as macro element and hides all of its outputs.
     * 
     * @param alg the algorithm to run
     * @param input the input elements to be used for running the algorithm
     * @param electrify not used
     * @return the first result element
     */
    public final PGElement runHiddenAlgorithm(
	    final Algorithm2 alg,
	    final PGElement[] input,
	    final boolean electrify
    )
	{

	alg.setTransform(construction.getGeometry());

	alg.createElements(this);
	alg.setElements(input);
	alg.prepare();
	alg.updateGeometry();
	alg.storeState();
	alg.computeFlags();

	// Inserted with electrify false, so the first output is a macro element; neverShow is set on
	// every output afterwards, which keeps them out of the views when insertElement handles them
	// again.
	PGElement pg = runAlgorithmStep(alg, 0, false, null);

	for (int i = 0; i < alg.getOutputs().length; ++i)
	    alg.getOutputs()[i].neverShow = true;
	return pg;

    }

    /**
     * inserts the second output of the element's algorithm as macro element.
     * 
     * @param e
     * @param pointSetOffset not used
     * @param electrify not used
     * @return the inserted element
     */
    public final PGElement copyElement(PGElement e, int pointSetOffset, boolean electrify)
	{
	// Inserts output 1 of the element's own algorithm as a macro element, so the algorithm needs
	// at least two outputs.
	return runAlgorithmStep(e.algorithm, 1, false, null);
    }

    /**
     * Inserts one output element of an algorithm into the construction.
     * 
     * @param target the algorithm whose output is inserted
     * @param producionStep index of the output element
     * @param electrify if false, the element is marked as macro element and its fill opacity is reset
     * @return the inserted element
     */
    private PGElement runAlgorithmStep(
	    final Algorithm2 target,
	    final int producionStep,
	    final boolean electrify,
	    final StrokeSequence aim
    )
	{
	PGElement product = target.getOutputs()[producionStep];

	// Setting macro state before insertElement makes it skip styling, selection and the views; the
	// fill opacity is zeroed afterwards on the element's own style.
	if (!electrify)
	    product.setInMacro(true);
	PGElement insert = insertElement(product);
	if (!electrify && product.appearance != null) {
	    product.appearance.setFillOpacity(0);
	}
	return insert;
    }

    /**
     * called after an object was loaded from a file.
     * 
     * @param o
     */
    public final void postLoad(Object o)
	{
	log.debug("POST LOAD NOTIFICATION " + o);
	// Loaded views are added directly when headless, replace all existing views on a full reset,
	// and otherwise open as an application window or, without an application, as a standalone
	// window.
	if (o instanceof ViewPort) {
	    if (Preferences.headless) {
		ports.addWindow((ViewPort) o);
	    }
	    else {
		if (Preferences.isFullReset()) {
		    ports.removeAll();
		    ports.addWindow((ViewPort) o);
		}
		else {
		    Application app = Application.getInstance();
		    if (app != null) {
			app.openPortWindow((ViewPort) o, this);
		    }
		    else {
			((ViewPort) o).openStandalone();
		    }
		}
	    }
	}
	// Uses the graphAlgorithm field set by preLoad, not o itself, so preLoad must have run for the
	// same object.
	if (o instanceof GraphAlgorithm) {
	    graphAlgorithm.initialize(this);
	    if (graphAlgorithm.modeDirectedEdges())
		construction.makeEdgesDirected(graphAlgorithm);

	    if (graphAlgorithm.modeUndirectedEdges())
		construction.makeEdgesUndirected(graphAlgorithm, this);
	    // the graph is read from the loaded construction once its edges have their direction
	    graphAlgorithm.reloadGraph();

	    graphAlgorithm.dumpGraph();
	    log.debug("graphAlgorithm = " + graphAlgorithm.getGraph());
	    graphAlgorithm.finish();

	    // The top toolbar switches to the graph-algorithm toolbar without storing it as a
	    // preference, then the graph listeners and the menus are refreshed.
	    setToolbar("top", "graphalgorithm", false);
	    notifyGraphListeners();
	    Application app = Application.getInstance();
	    if (app != null)
		app.refreshMenus();
	}

    }

    public final void preLoad(Object o)
	{
	if (o instanceof ViewPort) {
	    ViewPort vp = (ViewPort) o;
	    // Loaded views are attached to this dispatcher before their properties are read.
	    vp.attachDocument(this);
	}
	if (o instanceof GraphAlgorithm) {
	    final GraphAlgorithm a = (GraphAlgorithm) o;

	    // A previous graph algorithm is taken off the update listeners, finished and reset before
	    // the new one replaces it.
	    if (graphAlgorithm != null) {
		log.debug("graphAlgorithm = " + graphAlgorithm);
		updateListeners.remove(graphAlgorithm);
		graphAlgorithm.finish();
		graphAlgorithm.reset();
	    }
	    graphAlgorithm = a;
	    if (a != null) {
		addUpdateListener(a);
	    }

	    // hasGraph makes isConstructionEmpty report false even when the construction has no
	    // algorithms.
	    construction.hasGraph = true;
	}
    }

    public final void dispose()
	{

	log.debug("ports = " + ports);

	clearBuffers();

	clearBuffers();
	// Compilers, event observers, backup task and applet references are released first; the
	// animations and views are torn down next, and the fields are nulled last, so the instance
	// cannot be used afterwards.
	if (scriptCompilerList != null)
	    for (ScriptEngine2 compiler : scriptCompilerList)
		compiler.dispose();
	this.events.addedEvents.deleteObservers();
	this.events.removedEvents.deleteObservers();
	this.events.changedEvents.deleteObservers();
	this.events.movedEvents.deleteObservers();
	this.events.selectedEvents.deleteObservers();

	stopBackup();
	this.observers = null;
	cindyApplet = null;
	applet = null;
	appletContext = null;

	resetAnimations();

	animator.stopSimulation();
	animator.environment = null;
	animator.elementsByType = null;
	animator.simulated = null;
	animator.masses = null;
	animator.movement = null;

	ports.removeAll();

	JFrame frame;
	if (scriptModel != null && (frame = scriptModel.getFrame()) != null) {
	    frame.setVisible(false);
	    frame.dispose();
	}

	// The MIDI player is looked up by the CindyScript compiler, so this has to happen before the
	// compiler map is cleared below.
	MidiPlayer midiPlayer = MidiPlayer.instances.get(getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));

	if (midiPlayer != null)
	    midiPlayer.dispose();
	AudioPlayer.stopPlayback();

	// After this removal getInstance with the same ID builds a new dispatcher.
	Dispatcher.kernels.remove(this.kernelId);
	GenericListener.unregister(this);

	DockStack.forgetTool(this);

	construction.deselectAll();
	construction.clearListeners();
	updateListeners.clear();
	construction = null;

	animator = null;
	animationControl = null;
	exercise.dispose();
	exercise = null;
	inputHandler.dispose();
	inputHandler = null;
	mediaItems.clear();
	scriptModel = null;
	overlayBuffer = null;
	mainBuffer = null;

	layerBuffers = null;
	scriptCompilers.clear();
	scriptCompilerList.clear();
	scriptCompilers = null;
	scriptCompilerList = null;
	modeFactory = null;
	ports = null;
	tools = null;
	colorScheme.deleteObservers();
	colorScheme = null;
	renderer = null;
	history = null;
	altModes = null;
	mode.setValue(null);
	secondMode.setValue(null);
	thirdMode.setValue(null);
	inspectables = null;

	Application.commandQueue.remove(this);
	System.gc();
    }

    @Load
    public void setAcc(Complex nx)
	{
	int level = (int) nx.re;
	animationControl.sizeLevel = level;
	// The factor doubles per level: level 0 gives 0.5, level 1 gives 1 and level 3 gives 4.
	// setFrames computes speedFactor the same way.
	animationControl.sizeFactor = Math.pow(2, animationControl.sizeLevel - 1);
    }

    @Load
    public void setFrames(Complex nx)
	{
	int level = (int) nx.re;
	animationControl.speedLevel = level;
	animationControl.speedFactor = Math.pow(2, animationControl.speedLevel - 1);

    }

    @Load
    public void setSpeed(Complex nx)
	{
	double speed = nx.re;
	// Unlike setAcc and setFrames, the real part is used as the speed without truncation.
	animationControl.animSpeed.setValue(speed);
    }

    /**
     * returns the script assignments, creating them on first use.
     */

    public final ScriptTreeModel getScriptAssignments()
	{
	// Created once per dispatcher; the UndoListener is added with it, so it is never registered
	// twice.
	if (scriptModel == null) {
	    log.debug("CREATE ASSIGNMENTS");
	    scriptModel = new ScriptTreeModel(this);

	    scriptModel.initEvents();
	    addUpdateListener(new UndoListener(this));
	}
	return scriptModel;
    }

    @Load
    public void setCindyScriptVersion(StringPGPair version)
	{
	cindyScriptVersion = version.text;
    }

    @Load
    public void setScript(StringPGPair text)
	{
	// the file format stores line breaks as section signs
	String script = text.text.replace('\u00a7', '\n');
	log.warn("LOADING SCRIPT VIA setScript");
	// The script joins the "Draw" group under CindyScript without a custom name and runs right
	// away for occasion 1, without clearing the buffers first.
	getScriptAssignments().addScript(script, null, "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
	renderNoReset(1);
    }

    @Load
    public void newScript(StringPGPair group, StringPGPair name)
	{
	scriptBuffer = new StringBuffer();
	compilerName = "de.telnetec.geometry.formula.CindyScriptCompiler";
	scriptGroup = group.text;
	// An empty name becomes null, meaning no custom name; the compiler falls back to CindyScript
	// unless setCompiler changes it before endScript.
	if (name.text != null && name.text.isEmpty())
	    name.text = null;
	scriptCustomName = name.text;
    }

    @Load
    public void newScript()
	{
	newScript(new StringPGPair("Draw"), new StringPGPair(""));
    }

    @Load
    public void setCompiler(StringPGPair name)
	{
	compilerName = name.text;
    }

    @Load
    public void appendScript(StringPGPair text)
	{
	// Every line gets a newline, including the last; endScript strips that final one.
	scriptBuffer.append(text.text);
	scriptBuffer.append("\n");
    }

    @Load
    public void endScript()
	{
	String script = scriptBuffer.toString();
	// Cuts at the last newline, so lines "a" and "b" give "a\nb". With no line appended the buffer
	// is empty, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	script = script.substring(0, script.lastIndexOf("\n"));
	getScriptAssignments().addScript(script, scriptCustomName, scriptGroup, compilerName);

	// Scripts in the "customActionScripts" group set customActionsPending, which resetScripts
	// checks.
	if (scriptGroup.equals("customActionScripts"))
	    customActionsPending = true;

	scriptBuffer = null;
    }

    public final String getInfoText()
	{
	return infoText;
    }

    public final void setView(Vec p, ViewPort port)
	{
	// The pointer position is a copy with its y negated, while the reference point keeps the
	// original coordinates.
	pointerPosition.assign(p).negateY();
	referencePoint.assign(p);
	this.activePort = port;
    }

    public final void prepareFrame()
	{

	try {
	    // clear the buffers once before the scripts draw the frame
	    if (!frameDone) {
		if (clearMain)
		    mainBuffer.clear();
		int length = layerEnabled.length;

		for (int i = 0; i < length; ++i)
		    if (layerEnabled[i])
			layerBuffers[i].clear();

		if (clearOverlay)
		    overlayBuffer.clear();
		drawWatermark();
	    }
	    frameDone = true;
	}
	catch (Exception e) {
	    System.out.println("this = " + this);
	    System.out.println("e = " + e);
	}
    }

    private void drawWatermark()
	{
	// Only drawn while showDebugText is set; gsave and grestore keep the overlay's text settings
	// from leaking into what the scripts draw next.
	if (showDebugText) {
	    overlayBuffer.gsave();
	    overlayBuffer.reset();
	    overlayBuffer.setTextSize(8);
	    overlayBuffer.drawString(0, 0, watermarkText);
	    overlayBuffer.grestore();
	}
    }

    public void render(int cause)
	{
	prepareFrame();
	getScriptAssignments().runOccasion(cause, activePort);

	// Cause 2 is the occasion refreshElements runs itself, so it does not request another redraw;
	// any other cause does.
	if (cause != 2) {
	    redrawNeeded = true;
	}
    }

    public void renderNoReset(int cause)
	{
	// Runs the scripts without prepareFrame, so they draw on top of whatever the buffers hold.
	getScriptAssignments().runOccasion(cause, activePort);
    }

    /**
     * If a redraw is pending, runs the draw scripts, recalculates the construction and repaints the ports.
     */
    public final void refreshElements()
	{
	if (redrawNeeded && construction != null) {
	    // The flag is cleared before the scripts run, so a render call made by a script asks for
	    // the next redraw instead of being lost.
	    redrawNeeded = false;
	    prepareFrame();
	    getScriptAssignments().runOccasion(2, activePort);
	    construction.recomputeAll();
	    mainBuffer.clearStacks();
	    overlayBuffer.clearStacks();
	    // Reopening the frame here is what lets the next prepareFrame clear the buffers again.
	    frameDone = false;
	    ports.flushPinned();
	    ports.paintAllNow();
	}

    }

    /**
     * creates the menu functions for the given menu name.
     */
    public final void setMenu(boolean purge, String menuName)
	{
	log.debug("menuname = " + menuName);

	String m = Preferences.getMenuDefinition("cinderella.menu.", menuName);
	String fm = Preferences.getMenuDefinition("cinderella.file.menu.", menuName);
	String hm = Preferences.getMenuDefinition("cinderella.help.menu.", menuName);
	String sm = Preferences.getMenuDefinition("cinderella.script.menu.", menuName);
	// The help menu definition gets "actions.CalibrateAMS()" appended when animations are usable;
	// each menu definition that is missing keeps its previous function array.
	if (hm != null && Preferences.canUseAnimations()) {
	    hm = hm.concat(";actions.CalibrateAMS()");
	}
	String em = Preferences.getMenuDefinition("cinderella.edit.menu.", menuName);
	if (m != null)
	    menuFunctions = modeFactory.createFunctions(m, purge);

	if (fm != null)
	    fileMenuFunctions = modeFactory.createFunctions(fm, purge);

	if (hm != null)
	    helpMenuFunctions = modeFactory.createFunctions(hm, purge);

	if (em != null)
	    editMenuFunctions = modeFactory.createFunctions(em, purge);

	if (sm != null)
	    scriptMenuFunctions = modeFactory.createFunctions(sm, purge);

    }

    public final ArrayList<StringPGPair> collectElements(ArrayList<Algorithm2> bought, Hashtable<String, String> persitentElementRequests)
	{

	ArrayList<StringPGPair> memorized = new ArrayList<StringPGPair>();

	for (Algorithm2 a : bought) {

	    // Named outputs are removed from the request table, remembered with their names and taken
	    // out of the views; every output, named or not, leaves the construction.
	    for (PGElement obj : a.getOutputs()) {
		if (obj.name != null) {
		    persitentElementRequests.remove(obj.name);
		    memorized.add(new StringPGPair(obj.name, obj));
		    ports.removeElement(obj);
		}
		construction.removeElement(obj, this);
	    }
	}
	return memorized;
    }

    public final GraphAlgorithm getGraphAlgorithm()
	{
	return graphAlgorithm;
    }

    /**
     * removes a listener for changes of the graph algorithm.
     * 
     * @param listener the listener to remove
     */
    public final void removeListener(GraphAlgorithmListener listener)
	{
	// The listener is sent null before removal so it drops its reference to the algorithm.
	listener.onAlgorithm(null);
	listeners.remove(listener);
    }

    /**
     * adds a listener for changes of the graph algorithm.
     * 
     * @param listener the new listener
     */
    public final void addListener(GraphAlgorithmListener listener)
	{
	// A listener is sent the current algorithm even when it is already registered, but it is added
	// only once.
	listener.onAlgorithm(getGraphAlgorithm());
	if (!listeners.contains(listener))
	    listeners.add(listener);
    }

    /**
     * passes the graphAlgorithm to all registered listeners.
     */
    private void notifyGraphListeners()
	{
	for (GraphAlgorithmListener l : listeners)
	    l.onAlgorithm(getGraphAlgorithm());
    }

    public final void resetSelection()
	{
	construction.deselectAll();
    }

    public final void refreshElementsAll()
	{
	for (PGElement el : construction.elements) {
	    el.onRefresh();
	}
    }

    public final void setFocusPort(ViewPort v)
	{
	this.activePort = v;
    }

    public final ScriptEngine2 getScriptCompiler(String language)
	{
	if (scriptCompilers == null) {
	    initCompilers();
	}

	// An unknown language is logged and null is returned, so callers that cast the result get
	// null.
	ScriptEngine2 compiler = scriptCompilers.get(language);
	if (compiler == null) {
	    log.error("Script compiler " + language + " not available");
	}
	return compiler;

    }

    public final ScriptEngine2 findCompilerByName(String name)
	{
	// Compares getSource, not the map key, and does not call initCompilers, so it needs the
	// compilers to exist already.
	for (ScriptEngine2 compiler : scriptCompilers.values()) {
	    if (compiler.getSource().equals(name)) {
		return compiler;
	    }
	}
	return null;

    }

    public final ArrayList<ScriptEngine2> getCompilers()
	{
	if (scriptCompilerList == null) {
	    initCompilers();
	}
	return scriptCompilerList;
    }

    /**
     * computes the horizontal screen distance from the given point to the reference point.
     * 
     * @param v the point
     * @return the distance
     */
    public final int distanceX(Vec v)
	{
	Point2D2 p = new Point2D2();
	Point2D2 r = new Point2D2();
	// Positive when the point lies left of the reference point on screen: a reference at x 200 and
	// a point at x 150 give 50. activePort must be set.
	activePort.toScreen(v, p);
	activePort.toScreen(referencePoint, r);
	return (int) (r.x - p.x);

    }

    /**
     * computes the vertical screen distance from the given point to the reference point.
     * 
     * @param v the point
     * @return the distance
     */
    public final int distanceY(Vec v)
	{
	Point2D2 p = new Point2D2();
	Point2D2 r = new Point2D2();
	// Positive when the point's screen y exceeds the reference's: reference y 100 and point y 130
	// give 30.
	activePort.toScreen(v, p);
	activePort.toScreen(referencePoint, r);
	return (int) (-r.y + p.y);
    }

    /**
     * @return the port whose reference point is currently used.
     */
    public final ViewPort getActivePort()
	{
	return activePort;
    }

    public final boolean isConstructionEmpty()
	{
	// True only when there is neither a graph nor any algorithm.
	if (!construction.hasGraph && construction.getAlgorithms().isEmpty()) {
	    return true;
	}
	return false;
    }

    /**
     * Registers an applet that uses this construction.
     * 
     * @param applet the applet
     */
    public final void addApplet(Applet applet)
	{
	// The same applet is registered only once, so a single removeApplet is enough to release it.
	if (!applets.contains(applet))
	    applets.add(applet);
    }

    /**
     * Deregisters the given applet and disposes the construction, if it was the last one.
     */
    public final boolean removeApplet(Applet applet)
	{
	applets.remove(applet);
	// Removing the last applet disposes the construction and reports true.
	if (applets.isEmpty()) {
	    dispose();
	    return true;
	}
	return false;
    }

    /**
     * Returns the identifier of the "top" or "bottom" toolbar, null for any other position.
     */

    public final String getToolbar(String position)
	{
	String identifier = null;
	if (position.equals("top")) {
	    identifier = topToolbar;
	} else if (position.equals("bottom")) {
	    identifier = bottomToolbar;
	}
	return identifier;
    }

    public final void setToolbar(String position, String ident, boolean remember)
	{
	if (position.equals("top")) {
	    this.topToolbar = ident;
	} else if (position.equals("bottom")) {
	    this.bottomToolbar = ident;
	} else {
	    throw new IllegalArgumentException("unknown toolbar");
	}
	if (remember) {
	    // With remember set, the identifier is stored under "cinderella.curtoolbarident." plus the
	    // position, the key the field initializers read.
	    Preferences.setString("cinderella.curtoolbarident." + position, ident);
	}
    }

    /**
     * Returns a sequence of macro buttons, one for each custom action script.
     */
    public final String buildActionMacros()
	{
	StringBuilder macroList = new StringBuilder();
	// Two scripts with sources s1 and s2 give "actions.MacroButton(<quoted
	// s1>);actions.MacroButton(<quoted s2>);", with a trailing semicolon and quoting by
	// ExerciseFiles.quoteString.
	for (Object o : getScriptAssignments().getScriptList("customActionScripts")) {
	    Script s = (Script) o;
	    String macroName = s.getSource();
	    macroList.append("actions.MacroButton(" + ExerciseFiles.quoteString(macroName) + ")");
	    macroList.append(";");
	}
	return macroList.toString();

    }

    @Load
    public void setDispatcherToolbar(StringPGPair file)
	{
	// The requested toolbar is only logged; no toolbar changes.
	log.warn("File instructs me to set Dispatcher Toolbar to " + file);

    }

    public static void refreshMenus()
	{
	Application.getInstance().refreshMenus();
    }

    public final String appendFileName(String string)
	{
	String name = getFileName();
	// "Title" becomes "Title - name", using the localized "nofile" text while the construction has
	// no file name.
	return string.concat(" - ").concat(name);
    }

    public final String getFileName()
	{
	String docname = this.fileName;
	if (docname == null) {
	    docname = Messages.getString("nofile");
	}
	return docname;
    }

    public final void addViewListener(Callback call)
	{
	dispatcherListeners.add(call);
    }

    public final void notifyViewListeners()
	{
	// Listeners run in registration order with this dispatcher as argument.
	for (int i = 0; i < dispatcherListeners.size(); ++i) {
	    Callback call = dispatcherListeners.elementAt(i);
	    call.invoke(this);
	}
    }

    public final String getMacroName()
	{
	return macroName;
    }

    @Load
    public void setMacroName(StringPGPair mn)
	{
	log.debug("macroname = " + mn);
	macroName = mn.text;
    }

    public final String getMacroTooltip()
	{
	return macroTooltip;
    }

    @Load
    public void setMacroTooltip(StringPGPair mt)
	{
	macroTooltip = mt.text;
    }

    public final boolean isMacroFunction(CindyFunction f)
	{
	// Functions are compared by signature, not identity, across the edit, file, main and help
	// menus; null entries and missing menus are skipped.
	if (containsFunction(f, editMenuFunctions))
	    return true;
	if (containsFunction(f, fileMenuFunctions))
	    return true;

	if (containsFunction(f, menuFunctions))
	    return true;

	if (containsFunction(f, helpMenuFunctions))
	    return true;

	return false;
    }

    private static boolean containsFunction(CindyFunction f, CindyFunction[] array)
	{
	if (array == null)
	    return false;
	for (CindyFunction fv : array) {
	    if (fv == null)
		continue;
	    if (fv.getSignature().equals(f.getSignature()))
		return true;
	}
	return false;
    }

    private static final Logger log = Logger.getLogger("de.telnetec.ports.Dispatcher");

    public final void setUnitScale(int scaleMode)
	{
	switch (scaleMode) {
	    // Modes 0 and 1 set 1/2.54, mode 2 sets 1/25.4 and mode 3 sets 1; any other mode leaves
	    // the value unchanged.
	    case 0 :
	    case 1 :
		ports.mmToInch = 1 / 2.54;
		break;
	    case 2 :
		ports.mmToInch = 1 / 25.4;
		break;
	    case 3 :
		ports.mmToInch = 1;
		break;
	    default :
		break;
	}

    }

    /**
     * @return the file this dispatcher is linked to. may be null
     */
    public final File getFile()
	{
	return file;
    }

    /**
     * sets the file this dispatcher is linked to.<br>
     * fileName and fileDirectory are taken from the file
     * 
     * @param file the file to set
     */
    public final void setFile(File file)
	{
	this.file = file;
	// A null file clears the link but keeps the previous fileName and fileDirectory; the view
	// listeners are notified in both cases.
	if (file != null) {
	    fileName = file.getName();
	    fileDirectory = file.getParent();
	}
	notifyViewListeners();
    }

    public final DrawBuffer getDrawBuffer(int layer)
	{
	// Layers -128 to 127 map to indices 0 to 255, so layer -128 is index 0, layer 0 is index 128
	// and layer 127 is index 255; the first request for a layer creates its buffer and enables it.
	if (layer < -128)
	    return mainBuffer;
	if (layer > 127)
	    return overlayBuffer;
	int p = layer + 128;
	if (layerBuffers[p] != null)
	    return layerBuffers[p];
	else {
	    DrawBuffer db = new DrawBuffer();
	    layerEnabled[p] = true;

	    return layerBuffers[p] = db;

	}
    }

    public final void drawLayer(Renderer renderer, Graphics2D g, int layer)
	{
	// Takes the array index, not the layer number, so layer 0 is drawn with index 128; an index
	// without a buffer draws nothing.
	if (layerBuffers[layer] != null)
	    layerBuffers[layer].paintWith(renderer, g);

    }

    public final void clearBuffers()
	{
	// Clears every buffer regardless of the layer flags, then draws the watermark again.
	mainBuffer.clear();
	for (DrawBuffer db : layerBuffers)
	    if (db != null)
		db.clear();
	overlayBuffer.clear();
	drawWatermark();
    }

    /**
     * adjusts scripts and elements loaded from files of older builds.
     * 
     * @param version the version of the file
     * @param buildnr the build number of the file
     */
    public final void applyCompatibility(String version, String buildnr)
	{
	// Files that set no script version are marked "legacy" before any build check.
	if (cindyScriptVersion == null)
	    cindyScriptVersion = "legacy";
	try {

	    log.debug("Setting compatibility things for version " + version);
	    int build = Integer.parseInt(buildnr);
	    // The checks are independent, so an old file gets every adjustment whose threshold lies
	    // above its build, while a build of 0 or less gets none of them.
	    if (build > 0) {

		if (build < 1406) {
		    log.debug("Renanimg drawpolygon to fillpolygon");
		    scriptModel.renameScripts("drawpolygon", "fillpolygon");
		    scriptModel.renameScripts("drawpoly", "fillpoly");
		}
		if (build < 1283)
		    for (PGElement el : construction.elements) {
			// Point sizes are rescaled as 2 * size - 1, so 3 becomes 5 and 1 stays 1.
			el.appearance.pointSize = 2 * el.appearance.getPointSize() - 1;
		    }
		if (build < 987) {
		    log.debug("Fixing multiselect");
		    multiSelect = false;
		}
		if (build < 997 && graphAlgorithm != null) {
		    log.debug("Fixing GraphAlgorithm");
		    Graph graph = graphAlgorithm.getGraph();
		    Vector edges = graph.edges();
		    for (Object o : edges) {
			Edge edge = (Edge) o;
			PGElement line = edge.getCindyObject().getElement();
			log.debug("fixing " + line);
			line.setCaption(" ");
			line.appearance.dashed = true;
		    }
		}
	    }
	}
	catch (Exception e) {
	    log
		    .error("Error with compatibility for version " + version, e);
	}
    }

    public final String getWatermarkText()
	{
	return watermarkText;
    }

    public final void saveScriptData(ZipOutputStream out)
	    throws IOException
	{

	scriptModel.saveToZip(out);
    }

    public final void savePersistData(ZipOutputStream out) throws IOException {
    	
    	// Nothing is written for empty data, and loadArchive reads the entry back from the same
    	// path "resources/data/persist_data".
    	if( !persistData.isEmpty() ) {
	    	Gson gson = JsonConfig.createGson();
	    	String persistData = gson.toJson( this.persistData );
	    	ZipEntry zipFile = new ZipEntry("resources/data/persist_data");
	    	zipFile.setMethod(ZipEntry.DEFLATED);
	    	out.putNextEntry(zipFile);
	    	
	    	out.write( persistData.getBytes("UTF-8") );
	    	out.flush();
	    	out.closeEntry();
	        out.flush();
    	}

    }

    public final void saveImages(ZipOutputStream out)
	    throws IOException
	{
	for (MediaItem mediaObj : mediaItems) {
	    ZipEntry zipFile = new ZipEntry(mediaObj.getPath());
	    zipFile.setMethod(ZipEntry.DEFLATED);
	    out.putNextEntry(zipFile);
	    // Text media are written as UTF-8 text and all other media as raw bytes, each under its
	    // own path.
	    if (mediaObj.getText() == null) {
		out.write(mediaObj.getBytes());
	    } else {
		out.write(mediaObj.getText().getBytes("UTF-8"));
	    }
	    out.flush();
	    out.closeEntry();
	}
	out.flush();

    }

    public final void addImage(MediaItem imageData)
	{
	if (!mediaItems.contains(imageData))
	    mediaItems.add(imageData);
    }

    public final void loadArchive(ZipInputStream archive)
	    throws IOException
	{
	ZipEntry entry = archive.getNextEntry();

	while (entry != null) {
	    // Entries under either image folder are read as images, and a failing image is printed and
	    // skipped; other entries apart from the persist data are ignored.
	    if (entry.getName().startsWith("media/images/")
		    || entry.getName().startsWith("resources/images/")) {
		try {

		    ImageMedia imageData = new ImageMedia(entry, archive);

		    addImage(imageData);
		    log.debug("entry = " + entry);
		    log.debug("imageData.getName() = " + imageData.getName());
		    log.debug("imageData.getHeight() = " + imageData.image.getHeight());

		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	    } else if (entry.getName().startsWith("resources/data/persist_data")) {
		ByteArrayOutputStream js = new ByteArrayOutputStream();
		int i;
		// Reads the rest of the entry byte by byte; getNextEntry ends the read at the entry
		// boundary.
		while((i = archive.read()) != -1) {
		    js.write(i);
		}
		String json = js.toString("UTF-8");
		Gson gson = JsonConfig.createGson();
		try {
		    // persistData is replaced only when the JSON parses; on failure the previous map
		    // stays.
		    persistData = gson.fromJson(json, HashMap.class);
		}
		catch (Exception e) {
			log.error("could not read persist data.");
		}
	    }
	    entry = archive.getNextEntry();
	}

	// The stream is closed after the last entry; an IOException thrown earlier skips the close.
	archive.close();
    }

    public final ArrayList<MediaItem> getImages()
	{
	return mediaItems;
    }

    public final MediaItem findImage(String string)
	{
	// Returns the first item with exactly that name, or null when none matches.
	for (MediaItem media: mediaItems) {
	    if (media.getName().equals(string))
		return media;
	}
	if (string.equals("camera")) {
	    return null;
	}
	return null;
    }

    public static Algorithm2 createAlgorithm(String name)
	{
	System.out.println("getAlgorithmForI2G" + name);
	// Maps five construction names to their algorithms; any other name gives null.
	if (name.equals("free_point")) {
	    return new FreePoint();
	} else if (name.equals("line_through_two_points")) {
	    return new Join();
	} else if (name.equals("point_intersection_of_two_lines")) {
	    return new Meet();
	} else if (name.equals("line_parallel_to_line_through_point")) {
	    return new Parallel();
	} else if (name.equals("line_perpendicular_to_line_through_point")) {
	    return new Orthogonal();
	}
	return null;
    }

   
    public final String getTitleText()
	{
	return titleText;
    }

    public final void setTitleText(String titleText)
	{
	this.titleText = titleText;
    }
    
    public final String getSubtitle()
	{
	return subtitle;
    }

    public final void setSubtitle(String subtitle)
	{
	this.subtitle = subtitle;
    }

    /**
     * Returns the current primary mode.
     * @return
     */
    public final BaseMode getMode() {
    	return (BaseMode)mode.value;
    }
    /**
     * Creates the backup task if there is none yet and runs it.
     */
    public final void startBackup()
	{
	// The backup task is created once and reused; each call only shows it again.
	if (backupTask == null)
	    backupTask = new MediaBrowser(this);
	backupTask.setVisible(true);
    }

    public final void removeImage(MediaItem media)
	{
	// A background thread stored under the image's name is interrupted before the image is
	// dropped.
	interruptThread(media.getName());
	mediaItems.remove(media);
    }

    /**
     * starts a thread and stores it with name. if a thread with the same name is stored, it is interrupted.
     * @param name the name of the background thread
     * @param runnable the runnable
     */
    public final void startNamedThread(String name, Runnable runnable) {
  	// The old thread is interrupted but not awaited, so both may briefly run; the map then holds
  	// only the new one.
  	interruptThread(name);
  	Thread t = new Thread(runnable);
  	t.start();
  	threads.put(name,t);
      }

    private void interruptThread(String name)
	{
	Thread thread;
    if ( (thread = threads.get( name ))!= null){
    	thread.interrupt();
    }
	}

    public final void addExerciseRow(ExerciseRow row)
	{
	exercise.addRow(row);
    }

    public final void setLayerEnabled(int layer, boolean enabled)
	{
	// Layers below -128 and above 127 only switch the clearing of the main and overlay buffers,
	// for example layer -200 sets clearMain.
	if (layer < -128) {
	    clearMain = enabled;
	    return;
	}
	if (layer > 127) {
	    clearOverlay = enabled;
	    return;
	}
	layer += 128;
	// Disabling keeps the buffer and its content, which prepareFrame then stops clearing.
	layerEnabled[layer] = enabled;
	if (enabled && layerBuffers[layer] == null)
	    layerBuffers[layer] = new DrawBuffer();
    }

    public final URL getDocumentURL()
	{
	if (Preferences.isRestricted()) {
	    return Preferences.getApplet().getDocumentBase();
	}
	URL url = null;

	try {
	    url = new URL("file:///");
	}
	catch (MalformedURLException e1) {
	}
	if (file != null)
	    try {
		url = file.toURI().toURL();
	    }
	    catch (MalformedURLException exception) {
		// fall back to the root URL
	    }
	return url;
    }

    /**
     * Returns the extra information shown with the construction
     * @return an arbitrary string
     */
    public final String getExtraText()
	{
	return extraText;
    }

    public final void setExtraText(String text)
	{
	this.extraText = text;
	
    }

    public final String getLicenseType()
	{
	return licenseType;
    }

    /**
     * set the list of plugins to load
     * 
     * @param plugins the list of plugins to set
     */
    public final void setPlugins(ArrayList<AppletSource> plugins)
	{
	// The list is copied, so later changes to plugins do not reach this dispatcher.
	appletSources = new ArrayList<AppletSource>(plugins);
    }

    /**
     * 
     * @return the list of plugins of the construction
     */
    public final ArrayList<AppletSource> getPlugins()
	{
	return appletSources;
    }

    public final void reloadScripts()
	{
	// Resets the MIDI player of the CindyScript compiler, removes every widget view, and leaves
	// the reload itself to a ReloadJob on the command queue.
	MidiPlayer midiPlayer = MidiPlayer.instances.get(getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
	if (midiPlayer != null) {
	    midiPlayer.reset();
	}
	for (WidgetPort widget : widgetPorts.values()) {
	    ports.removeWindow(widget);
	}
	widgetPorts.clear();
	Application.commandQueue.enqueue(new ReloadJob(this));
    }

    public final void resetScripts()
	{
	// The views are stopped and the buffers cleared before the scripts compile and run, and
	// occasion 1 is rendered on clean buffers.
	ports.stopAll();
	clearBuffers();
	scriptModel.compileAndRun();
	render(1);
	Application.commandQueue.enqueue(this);
	ports.revalidateViews();
	// With custom action scripts loaded, the component listeners are notified and the method
	// returns before the last enqueue.
	if (customActionsPending) {
	    ComponentFactory.notifyListeners();
	    return;
	}
	Application.commandQueue.enqueue(this);
    }

    public final void clearWatches()
	{
	// The watch methods cast the CindyScript compiler, which initCompilers creates in every mode.
	CindyScriptCompiler compiler = (CindyScriptCompiler) getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
	compiler.watchList.clear();
    }

    public final ArrayList<ClassArgPair<VariableRef, MathValue>> getWatches()
	{
	CindyScriptCompiler compiler = (CindyScriptCompiler) getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
	return compiler.watchList.getAll();
    }

    public final void setWatches(ArrayList<ClassArgPair<VariableRef, MathValue>> list)
	{
	CindyScriptCompiler compiler = (CindyScriptCompiler) getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
	compiler.watchList.setAll(list);
    }

    /**
     * Attribute 334; changing it through the inspector also refreshes the script model's controls.
     */
    public boolean autoRefresh = false;

    /** false while a script removes elements, so that nested removals are skipped */
    public boolean updatesEnabled = true;

    /** result of the last construction load (ExerciseFiles.loadConstruction); 3: failed */
    public int loadStatus;

    /** time of the running simulation, advanced by the animation controller (360 per unit) */
    public double simulationTime;

    /** score reached in the construction, set by the script (setscore) */
    public int score;

    /** cleared by the script's preference function once a full licence passes the licence check */
    public boolean evaluationMode;

    /**
     * Tool controls placed in the views by name (script function createtool); the views repaint
     * them on each mode change.
     */
    public HashMap<String, de.telnetec.controls.InspectorControl> controls = new HashMap<String, de.telnetec.controls.InspectorControl>();

    /**
     * Places the script-made controls in the views again, so that every view shows each control
     * once at its current position, and marks the views for redrawing.
     */
    public final void updateControls()
	{
	// Iterates over a copy of the values, so the loop is unaffected if controls changes meanwhile;
	// removing before adding leaves each control in the views exactly once.
	for (de.telnetec.controls.InspectorControl control : new ArrayList<de.telnetec.controls.InspectorControl>(controls.values())) {
	    ports.removeDockable(control);
	    ports.addDockable(control);
	}
	ports.revalidateViews();
    }

    /**
     * Rebuilds the script-made controls in all views (used by repaint when no applet draws them).
     */
    public final void resetControls()
	{
	// Repositions the controls first, then refreshes the views.
	updateControls();
	ports.refreshViews();
    }
}
