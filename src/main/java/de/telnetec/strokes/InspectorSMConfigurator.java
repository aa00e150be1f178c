/*
 * Keeps one inspector window per dispatcher that edits a scribble mode and its analyzers. attach
 * binds a mode. It chooses the active analyzers from stored preferences, or from the mode's
 * default flags when nothing is stored, and applies stored attribute values. It picks the visible
 * hinters and then puts the mode and its analyzers under inspection. updateAnalyzers keeps
 * inspection in step when the active set changes. createTabButtons writes the in-use flags and
 * current attribute values back to preferences. Each control built for an attribute gets an
 * InspectorSMListener, which reads the bound mode from this object.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AbstractInspector;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeIndex;
import de.telnetec.inspector.ControlWidget;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.StringAdapter;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class InspectorSMConfigurator extends AbstractInspector implements ScribbleModeListener {

    private static final Logger log = Logger.getLogger(InspectorSMConfigurator.class.getName());

    /**
     * Maps each dispatcher to its configurator. The shown code only adds entries and never removes
     * them.
     */
    private static HashMap instances = new HashMap();

    private static final int[] sectionIds = {8, 9, 10};
    /**
     * Null until the first attach. It is package-visible because InspectorSMListener reads it on
     * every value change.
     */
    ScribbleMode scribble;

    /**
     * One reused holder that carries each stored preference text into setAttributeValue.
     */
    private StringAdapter valueHolder = new StringAdapter();

    public InspectorSMConfigurator() {
        super(sectionIds, "inspector");
    }

    @Override
    public final void attach(ScribbleMode s) {
        // The previous mode and its analyzers leave inspection first, so their attributes stop
        // appearing before the new mode's are added.
        if (scribble != null) {
            Vector analyzers = scribble.getAnalyzers();
            for (int i = 0; i < analyzers.size(); i++) {
                uninspect((Analyzer)analyzers.get(i));
            }
            uninspect(scribble);
        }
        scribble = s;

        boolean[] enabled = s.getEnabledFlags();
        Vector v2 = new Vector();
        Analyzer[] all = s.createAnalyzers();
        // The loop runs over the flag count, so createAnalyzers must return at least as many
        // entries as getEnabledFlags.
        for (int i = 0; i < enabled.length; i++) {
            Analyzer a = all[i];
            String key = analyzerPrefKey(a);
            String val = Preferences.getProperty(key, null);
            // A stored key overrides the default flag either way. With "true", a default-off
            // analyzer is activated and its stored settings are applied. With "false", a
            // default-on one is dropped. Without a key, the default flag decides and no stored
            // settings are applied.
            if (val != null) {
                if (Preferences.getBoolean(key)) {
                    v2.add(a);
                    applyPrefs(a);
                }
            } else if (enabled[i]) {
                v2.add(a);
            }
        }

        boolean[] visible = s.getVisibleFlags();

        // The visible flags are counted first so that the hinter array has exactly one slot per
        // visible hinter.
        int numVisible = 0;
        for (int i = 0; i < visible.length; i++) {
            if (visible[i]) {
                ++numVisible;
            }
        }

        Hinter[] vals = new Hinter[numVisible];
        int idx = 0;


        Hinter[] elements = s.createHinters();

        // Hinters keep their createHinters order. For example, flags {false, true, false} produce
        // an array holding only the second hinter.
        for (int i = 0; i < visible.length; i++) {
            if (visible[i]) {
                vals[idx++] = elements[i];
            }
        }

        // The new analyzer list is set before getAnalyzers is read back below, so the analyzers
        // inspected are the ones just chosen.
        s.setAnalyzers(v2);
        s.setVisibleHinters(vals);

        inspect(s);
        Vector v3 = s.getAnalyzers();
        for (int j = 0; j < v3.size(); j++) {
            inspect((Analyzer) v3.elementAt(j));
        }
        refresh();
    }

    /**
     * Each attribute is looked up under the analyzer key plus "." plus the attribute name.
     * Attributes with no stored value keep their current value. A value the analyzer rejects is
     * logged, and the remaining attributes are still applied.
     */
    private void applyPrefs(Analyzer a) {
        Vector attributes = a.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = (Attribute) attributes.elementAt(i);

            String val = Preferences.getProperty(settingKey(a, attr), null);
            if (val != null) {
                valueHolder.setText(val);

                try {
                    a.setAttributeValue(attr, valueHolder);
                } catch (InspectorException e) {
                    log.error("setting from prefs " + attr + " to " + valueHolder, e);
                } catch (UnsupportedAttributeException e) {
                    log.error("setting from prefs " + attr + " to " + valueHolder, e);
                }
            }
        }

    }

    @Override
    public final void updateAnalyzers(Vector uninspect, Vector inspect) {
        for (int j = 0; j < uninspect.size(); j++) {
            Analyzer a = (Analyzer) uninspect.elementAt(j);
            if (!inspect.contains(a))
                uninspect(a);
        }
        for (int j = 0; j < inspect.size(); j++) {
            Analyzer a = (Analyzer) inspect.elementAt(j);
            if (!uninspect.contains(a))
                inspect(a);
        }
        refresh();

    }

    /**
     * Requires attach to have run, since it reads scribble. For every analyzer the mode offers, it
     * stores whether the analyzer is in the active list and the string form of each attribute
     * value. attach reads these same keys back.
     */
    public final void createTabButtons() {

        Analyzer[] all = scribble.createAnalyzers();
        Vector inuse = scribble.getAnalyzers();

        for (int j = 0; j < all.length; j++) {

            Analyzer a = all[j];
            String key = analyzerPrefKey(a);
            Preferences.setBoolean(key, inuse.contains(a));


            Vector attributes = a.getAttributes();
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attr = (Attribute) attributes.elementAt(i);

                try {
                    Preferences.setString(settingKey(a, attr), a.getAttributeValue(attr).toString());
                } catch (UnsupportedAttributeException e) {
                    log.error("setting defaults", e);
                }
            }
        }
    }

    private String analyzerPrefKey(Analyzer a) {
        // Builds the key "scribble.analyzer.<mode class name>.<analyzer index>". For example,
        // index 3 gives a key ending in ".3".
        return "scribble.analyzer." + scribble.getClassName() + "." + a.getIndex();
    }

    private String settingKey(Analyzer a, Attribute attr) {
        return analyzerPrefKey(a) + "." + attr.getName();
    }

    @Override
    protected final void buildControl(ControlWidget widget, AttributeIndex item, Attribute setting) {
        widget.addListener(new InspectorSMListener(this, item, setting));
    }

    /**
     * Creates the configurator lazily on the first request for a dispatcher and returns the cached
     * one after that. The map is a plain HashMap with no locking.
     */
    public static InspectorSMConfigurator getInstance(Dispatcher d) {
        InspectorSMConfigurator ism = (InspectorSMConfigurator)instances.get(d);
        if (ism == null) {
            ism = new InspectorSMConfigurator();
            instances.put(d, ism);
        }
        return ism;
    }

    public final void show() {
        scheduleRebuild();
        window.setVisible(true);
    }
}
