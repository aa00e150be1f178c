package de.telnetec.inspector;

import app.ui.AppLabel;
import app.ui.FixedSeparator;
import app.ui.WindowFrame;

import de.telnetec.Application;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ToolkitButton;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * This class constructs and manages an "Inspector" window that can be filled with Attributes of
 * AlgorithmObjects, which are supervised by an AttributeIndex object.
 *
 */
public abstract class AbstractInspector implements IndexListener {

    private static final Logger LOG = Logger.getLogger("de.telnetec.inspector.AbstractInspector");

    /** The tab clusters to use for grouping the attributes */
    protected AttributeIndex[] tabs;

    /** Listener which observes the geometry and updates the tabs */
    public GeometryListener geometryObserver = new InspectorGeometryListener(this);

    /** Selects the currently shown tab */
    protected IntSetting tabGroup = new IntSetting("InspectorGroup", 0);

    /**
     * A value component is the thing that produces events when its value is changed/activated
     */
    static HashMap<Attribute, ToolkitComponent> valueComponents = new HashMap<Attribute, ToolkitComponent>();
    /**
     * A label component is the thing besides or above a value component, that carries the human
     * readable name of the attribute. Usually a label.
     */
    static HashMap<Attribute, ToolkitComponent> labelComponents = new HashMap<Attribute, ToolkitComponent>();
    /** A control is the abstraction object for a control widget */
    static HashMap<Attribute, ControlWidget> controllers = new HashMap<Attribute, ControlWidget>();

    /**
     * Separate from labelComponents: it holds the plain name labels made by labelComponent, while
     * labelComponents holds the builder's auxiliary controls.
     */
    static HashMap<Attribute, ToolkitComponent> labelCache = new HashMap<Attribute, ToolkitComponent>();

    /** Internal builder class */
    private ControlBuilder builder = new ControlBuilder();

    /** The window in which to draw the inspector components */
    protected Container window;

    /** The panel of tab visibility buttons at top */
    private JPanel headerPanel;

    /** Panel displaying inspector control components */
    JPanel tabPanel;
    /**
     * Parallel to tabs: tabIds[i] is the group id shown by tabs[i].
     */
    private int[] tabIds;

    /** Package local flag used for delayed rebuild */
    private boolean tabChanged;

    protected AbstractInspector(final int[] groupIds, final String title) {

        // Must run on the event thread, since Swing components are built here.
        GuiUtils.assertEventThread();

        // Must precede createTabButtons, which iterates tabs and tabIds.
        initTabs(groupIds);

        WindowFrame frame = ComponentFactory.createFramePanel((Frame) null, title);
        window = frame;
        window.setLayout(new BorderLayout());
        createTabButtons();
        window.add("North", headerPanel);

        tabPanel = new JPanel();
        tabPanel.setLayout(new ConstraintLayout());
        tabPanel.applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));

        window.add("Center", tabPanel);

        tabGroup.addObserver(new TabChangeObserver(this));

        frame.addWindowListener(new InspectorWindowListener(this));
    }

    /**
     * ids must be non-empty, because ids[0] becomes the initial tab. The array is cloned, so later
     * changes by the caller do not alter the mapping.
     */
    private void initTabs(final int[] ids) {
        this.tabIds = ids.clone();
        tabs = new AttributeIndex[ids.length];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new AttributeIndex();
            tabs[i].addListener(this);
        }

        tabGroup.setValue(ids[0]);
    }

    public final void selectTab(final int i) {
        // i is an array index, not a group id: selectTab(0) shows group tabIds[0].
        tabGroup.setValue(tabIds[i]);
    }

    /**
     * Updates the inspector components with the values from the context objects.
     * <p>
     * This method may not be called often, since each time it is called, all attribute components
     * are removed and rebuilt. If an update of the component values is necessary, choose the
     * simpler {@link #updateValues()}, not this.
     */
    protected final void rebuildTab() {

        LOG.debug("rebuilding current tab");
        GuiUtils.noop();
        // Clearing runs on the event thread and waits, so the panel is empty before components are
        // added below.
        GuiUtils.runAndWaitEdt(new ClearTabTask(this));

        int i = -1;
        int tab = tabGroup.value;
        // The selected value must be one of tabIds; otherwise tabIndex gives -1 and tabs[-1]
        // throws.
        int tabIndex = tabIndex(tab);
        boolean any = false;

        if (window instanceof Frame) {
            ((Frame) window).setTitle(Messages.getString("inspector." + AttributeNames.getGroupName(tab),
                    Messages.getString(AttributeNames.getGroupName(tab))));
        }

        Iterator iterator = tabs[tabIndex].iterator();
        while (iterator.hasNext()) {
            Attribute key = (Attribute) iterator.next();

            LOG.debug("handling attr " + key);
            // A heading is emitted whenever the subgroup rises above the highest seen so far.
            // Subgroups 0,0,1,3 give headings before the first, third and fourth attribute; a
            // lower number after a higher one gets none.
            if (( key.getSubgroup()) > i) {
                // make a new subgroup
                newSubgroup(key, tab, !any);
                i = ( key.getSubgroup());
            }

            // Set before the collapsed check, so a tab whose subgroups are all collapsed does not
            // show the "nothing shown" label.
            any = true;

            // Attributes of a collapsed subgroup are skipped, but its heading was already added.
            if (collapsed) {
                continue;
            }

            // Flags are checked in this order, and the first match decides the layout, so
            // "textfield" wins over every later flag.
            if (hasFlag(key, "textfield")) {
                if (!hasFlag(key, "nolabel")) {
                    tabPanel.add("C+", (Component) labelComponent(key));
                }
                // getLabelComponent returns the builder's auxiliary control, not the cached name
                // label from labelComponent.
                tabPanel.add("*cn", (Component) getLabelComponent(key));
                tabPanel.add("Cn", (Component) getValueComponent(key));
                continue;
            }

            if (hasFlag(key, "tightnospace")) {
                tabPanel.add("c", (Component) labelComponent(key));
                tabPanel.add("c*n", (Component) getValueComponent(key));
                continue;
            }

            if (hasFlag(key, "tightlabel")) {
                tabPanel.add("C", (Component) labelComponent(key));
                tabPanel.add("*cn", (Component) getValueComponent(key));
                continue;
            }

            if (hasFlag(key, "nonewline")) {
                tabPanel.add("*c*", (Component) getValueComponent(key));
                continue;
            }

            if (hasFlag(key, "secondary")) {
                if (!hasFlag(key, "nolabel")) {
                    tabPanel.add("C+", (Component) labelComponent(key));
                }
                tabPanel.add("*cn", (Component) getLabelComponent(key));
                continue;
            }

            if (hasFlag(key, "nolabel")) {
                tabPanel.add("*cn", (Component) getValueComponent(key));
                continue;
            }

            if (builder.applyAttribute(key) && !hasFlag(key, "forcelargetext")) {
                tabPanel.add("C+", (Component) labelComponent(key));
                tabPanel.add("*cn", (Component) getValueComponent(key));
                continue;
            }

            if (builder.applyStringAttribute(key, labelText(key))) {
                tabPanel.add("c*n", (Component) getValueComponent(key));
                continue;
            }

            if (key.isMultiline()) {
                tabPanel.add("C*n", (Component) labelComponent(key));
                tabPanel.add("Cn", (Component) getValueComponent(key));
                continue;
            }

            tabPanel.add("C*n", (Component) labelComponent(key));
            tabPanel.add("*cn", (Component) getValueComponent(key));
        }

        // Placeholder for a tab with no attributes at all.
        if (!any) {
            tabPanel.add("Cn", (Component) nothingShownLabel);
        }
        String helpId = "inspector." + AttributeNames.getGroupName(tab);
        // A help button is shown when a message exists for the tab; otherwise a separator takes
        // its place.
        if (Messages.hasKey(helpId)) {
            tabPanel.add("*cn", ComponentFactory.createHelpButton(helpId));
        } else {
            tabPanel.add("Cn", new FixedSeparator(150));
        }

        // Packing sizes the window to the components added above (validating alone keeps its size).
        if (window instanceof Window) {
            ((Window) window).pack();
        } else {
            window.validate();
        }

    }

    /** Whether the current subgroup is collapsed */
    private boolean collapsed;

    /**
     * Adds a new foldable group into the current tab component.
     *
     * @param atd The attribute which signalized the subgroup change
     * @param tab The tab in which the change is rendered
     * @param first Whether no attribute of the tab has been handled yet
     */
    private void newSubgroup(final Attribute atd, final int tab, final boolean first) {

        int subgroup = atd.getSubgroup();

        String name = "inspector." + AttributeNames.getGroupName(tab) + "."
                + AttributeNames.getSubgroupName(tab, subgroup);
        // Preference key example: group "g" and subgroup "s" give "inspector.g.s.collapsed".
        collapsed = Preferences.getBoolean(name + ".collapsed");

        String key = Messages.getString(name, "");

        // A subgroup whose name resolves to empty text gets no heading, though its collapsed
        // preference still applies.
        if (!key.isEmpty()) {

            JToggleButton foldingbox = new JToggleButton(key);

            foldingbox.getModel().setSelected(collapsed);
            foldingbox.setUI(new HeadlineToggleUI());
            foldingbox.setBorder(BorderFactory.createEmptyBorder());

            foldingbox.addActionListener(new CollapseToggleListener(this, name, foldingbox));

            tabPanel.add("Cn", foldingbox);
        }
    }

    /**
     * Flags are boolean preferences named "inspector.<id string>.<flag>".
     */
    static boolean hasFlag(final Attribute attribute, final String flag) {
        return Preferences.getBoolean(
                "inspector." + AttributeNames.getIdString(attribute.getId()) + "." + flag);
    }

    /**
     * Map from GroupId to array index
     *
     * @param group The group id to map to an array index
     * @return The 0-based index corresponding to the provided group id, or -1
     */
    private int tabIndex(final int group) {
        // Linear search over the few tab ids; -1 means the group has no tab.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == group) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Created once per attribute, so the label keeps the text it had when first built.
     */
    static ToolkitComponent labelComponent(final Attribute attribute) {
        ToolkitComponent test = labelCache.get(attribute);
        if (test == null) {
            test = ComponentFactory.createLabel(labelText(attribute));
            labelCache.put(attribute, test);
        }
        return test;
    }

    public static String labelText(final Attribute attribute) {
        return Messages.getString("inspector." + AttributeNames.getAttributeName(attribute));
    }

    /**
     * If the added attribute belongs to the currently shown tab, the tab is marked for rebuilding.
     * @param toAdd The attribute to be incorporated
     *
     * {@inheritDoc}
     */
    @Override
    public final void attributeAdded(final Attribute toAdd) {

        /*
         * Mark attribute for repaint if it belongs to a category that falls into the current view
         */
        if (toAdd.getTab() == tabGroup.value) {
            // Only marks the tab; the rebuild happens on the next refresh. Attributes of other
            // tabs are ignored here.
            tabChanged = true;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("New Attribute in Tab " + toAdd.getTab() + "; showing " + tabGroup.value);
        }
    }

    private ToolkitComponent getValueComponent(final Attribute att) {
        // One createComponents call fills the value, label and controller maps together.
        if (valueComponents.get(att) == null) {
            createComponents(att);
        }
        return valueComponents.get(att);
    }

    private void createComponents(final Attribute att) {

        // The attribute's tab must be in tabIds, otherwise tabs[-1] throws.
        AttributeIndex tab = tabs[tabIndex(att.getTab())];

        // The visit must come first: the builder holds only the result of its last visit, so its
        // getters are read right after it.
        att.accept(builder, labelText(att));
        buildControl(builder.getComponent(), tab, att);

        valueComponents.put(att, builder.getMainControl());
        labelComponents.put(att, builder.getAuxControl());
        controllers.put(att, builder.getComponent());

    }

    private ToolkitComponent getLabelComponent(final Attribute att) {
        if (labelComponents.get(att) == null) {
            createComponents(att);
        }
        return labelComponents.get(att);
    }

    protected abstract void buildControl(final ControlWidget theGui, final AttributeIndex tab,
            final Attribute key);

    /**
     * Called by the attribute clusters.
     *
     * {@inheritDoc}
     */
    @Override
    public final void attributeLost(final Attribute l) {

        if (l.getTab() == tabGroup.value) {
            tabChanged = true;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Lost Attribute " + l.getTab() + "; curtab " + tabGroup.value);
        }
    }

    /**
     * Inspect an AlgorithmObject. Adds all its attributes to the inspector. Recursively, inspects
     * all children as well.
     *
     * @param a The algo to observe
     */
    protected final void inspect(final Inspectable2 a) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("inspect " + a);
        }
        // Null is ignored, which also ends the recursion for null children.
        if (a == null) {
            return;
        }

        /*
         * Register the inspector as a listener for geometric changes in the algorithm
         * AlgorithmObject
         */
        a.registerListener(geometryObserver);

        /* Add every supported attribute to our inspector clusters */
        Vector attr = a.getAttributes();
        int id;
        for (Object element : attr) {
            Attribute atd = (Attribute) element;
            // Attributes whose tab is not in tabIds are skipped.
            if ((id = tabIndex(atd.getTab())) != -1) {
                tabs[id].add(atd, a);
            }

        }

        /* Do the same for all children */
        Inspectable2[] subList = a.getChildren();
        if (LOG.isDebugEnabled()) {
            LOG.debug("inspect children of " + a);
        }
        // Children are walked depth first with no visited set, so the child graph must be acyclic.
        for (Inspectable2 element : subList) {
            inspect(element);
        }

    }

    public final void refresh() {
        if (tabChanged) {
            this.rebuildTab();
        }
        this.updateValues();

    }

    /**
     * Uninspect an AlgorithmObject. Removes all its inspector-accessible attributes. Recursively,
     * unregister all children.
     *
     * @param a The algo to uninspect
     */
    protected final void uninspect(final Inspectable2 a) {

        int id;
        if (a == null) {
            return;
        }

        // Mirrors inspect, so it must get the same object for remove to match the earlier add.
        a.unregisterListener(geometryObserver);

        Vector attr = a.getAttributes();
        Attribute atd;
        for (Object element : attr) {
            atd = (Attribute) element;
            if ((id = tabIndex(atd.getTab())) != -1) {
                tabs[id].remove(atd, a);
            }
        }

        Inspectable2[] subList = a.getChildren();
        for (Inspectable2 element : subList) {
            uninspect(element);
        }

    }

    protected void scheduleRebuild() {
        Application.commandQueue.enqueue(new RebuildJob(this));
    }

    protected void hide() {
        // Undoes the message-listener registration of refreshTask before hiding the window.
        Messages.removeListener(refreshTask);
        window.setVisible(false);

    }

    ResetListener refreshTask = new ResetListener(this);
    public static AppLabel nothingShownLabel = ComponentFactory.createLabel(Messages
            .getString("inspector.nothingshown"));

    /**
     * Sets the control of every attribute in the current tab to the attribute's current value,
     * without rebuilding the tab.
     */
    public final void updateValues() {

        GuiUtils.noop();

        // The shown tab must be in tabIds, as in rebuildTab.
        AttributeIndex tab = tabs[tabIndex(tabGroup.value)];

        Iterator iterator = tab.iterator();
        while (iterator.hasNext()) {
            Attribute key = (Attribute) iterator.next();
            // Components are created on demand when values are set before the tab was built.
            if (controllers.get(key) == null) {// GUI component not registered yet?
                createComponents(key);
            }
            ControlWidget theGui = controllers.get(key);
            Object value = tab.getValue(key);
            theGui.setValue(value);

            if (LOG.isDebugEnabled()) {
                LOG.debug("setting GUI of att " + key + " to " + value + " in " + theGui);
            }
        }

        // The repaint is queued on the event thread without waiting for it.
        GuiUtils.runOnEventThread(new RepaintTask(this));
    }

    public static int getIntFlag(final Attribute att, final String flag, final int def) {

        // Reads "inspector.<id string>.<flag>", falling back to def.
        return Preferences.getInt(
                "inspector." + AttributeNames.getIdString(att.getId()) + "." + flag, def);
    }

    protected static void onChange() {
    }

    /** Create the tab toggle buttons */
    private void createTabButtons() {
        headerPanel = new JPanel();
        headerPanel.setLayout(new ConstraintLayout());

        headerPanel.setLayout(new ConstraintLayout(0));
        headerPanel.applyComponentOrientation(ComponentOrientation.getOrientation(Messages
                .getLocale()));

        for (int i = 0; i < tabs.length; i++) {
            ToolkitButton intControl = ComponentFactory.createIntControl(tabGroup,
                    tabIds[i]);

            // six buttons per row
            if (i % 6 == 5 || i == tabs.length - 1) {
                headerPanel.add("c*n", (Component) intControl);
            } else if (i % 6 == 0) {
                headerPanel.add("*c", (Component) intControl);
            } else {
                headerPanel.add("c", (Component) intControl);
            }
        }
    }
}
