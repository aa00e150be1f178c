/*
 * Base for publishing methods: each keeps its preference settings under keys
 * "publishing.<name>.<setting>", holds the dispatcher given by setContext, and subclasses
 * implement saveSettings and run.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;

import javax.swing.JPanel;

public abstract class PublishingMethod {

    private String name;

    protected Dispatcher context;

    public PublishingMethod(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
            // The label comes from the stored "name" setting, not from the constructor's name.
            return getSetting("name");
    }

    protected final String getSetting(String setting) {
        return Preferences.getProperty("publishing.".concat(name).concat(".").concat(setting));
    }

    public final void setSetting(String setting, String value) {
        Preferences.setString("publishing.".concat(name).concat(".").concat(setting), value);
    }

    public abstract void saveSettings();

    public abstract void run();

    public void buildPanel(JPanel panel) {
        // sane default
    }

    public void setContext(Dispatcher context) {
        this.context = context;
    }
}
