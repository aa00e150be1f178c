package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtils;

import org.apache.log4j.Logger;

/**
 * The inspector window of the program. It shows the attributes of the program itself, of the
 * active construction, its view and the current mode, and follows the active window.
 */
public final class Inspector extends AbstractInspector {

    static final Logger LOG = Logger.getLogger("de.telnetec.inspector.Inspector");

    /** The tabs of the inspector, by attribute group id. */
    static final int[] GROUPS = {0, 1, 12, 2, 3, 6, 20, 22, 11, 16, 13, 15, 8, 9};

    private static Inspector instance;

    /** Set while a modal dialog hides the inspector. */
    private static boolean hiddenForDialog;

    /** The construction whose attributes are shown. */
    Dispatcher dispatcher;

    /** The view whose attributes are shown. */
    ViewPort port;

    /** The window of that view. */
    PortFrame panel;

    private final InspectorControlListener controlListener;

    /** Follows the selection of the inspected construction. */
    final SelectionObserver selectionObserver = new SelectionObserver(this);

    private final Application application;

    private Inspector(final Application application) {
        super(GROUPS, "inspector");
        this.application = application;
        controlListener = new InspectorControlListener(this);
    }

    /**
     * Opens the inspector on the given tab (an index into its tabs) from any thread. The first
     * call builds it, shows the program's own attributes and starts following the active window.
     */
    public static void scheduleShow(final Application application, final int tab) {
        GuiUtils.runOnEventThread(new ShowTask(application, tab));
    }

    static void show(final Application application, final int tab) {
        if (instance == null) {
            instance = new Inspector(application);
            instance.inspect(application);
            instance.scheduleRebuild();
        }
        hiddenForDialog = false;
        instance.selectTab(tab);
        instance.window.setVisible(true);
    }

    @Override
    protected void scheduleRebuild() {
        application.notifyPortAdded(controlListener);
        super.scheduleRebuild();
    }

    @Override
    protected void hide() {
        super.hide();
        application.notifyPortRemoved(controlListener);
    }

    public static boolean isInspectorShowing() {
        return instance != null && instance.window.isVisible();
    }

    /** Hides the inspector while a modal dialog is open. */
    public static void shutdown() {
        if (isInspectorShowing()) {
            hiddenForDialog = true;
            instance.window.setVisible(false);
        }
    }

    /** Shows the inspector again after a modal dialog, and brings its values up to date. */
    public static void createTabButtons() {
        if (instance == null) {
            return;
        }
        if (hiddenForDialog) {
            hiddenForDialog = false;
            instance.window.setVisible(true);
        }
        instance.refresh();
    }

    /** Stops showing the attributes of the construction. */
    public static void releaseDispatcher(final Dispatcher d) {
        if (instance != null && d != null) {
            instance.uninspect((Inspectable2) d);
        }
    }

    final void attachPort(final ViewPort p) {
        if (p != null) {
            inspect(p);
        }
    }

    final void detachPort(final ViewPort p) {
        if (p != null) {
            uninspect(p);
        }
    }

    @Override
    protected void buildControl(final ControlWidget widget, final AttributeIndex tab,
            final Attribute key) {
        widget.addListener(new InspectorValueListener(this, tab, key));
    }

    /** Opens the inspector on the event thread. */
    private static final class ShowTask implements Runnable {

        private final Application application;

        private final int tab;

        ShowTask(final Application application, final int tab) {
            this.application = application;
            this.tab = tab;
        }

        @Override
        public void run() {
            show(application, tab);
        }
    }
}
