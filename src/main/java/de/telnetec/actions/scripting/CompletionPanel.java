package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Supplies the entries of the completion list and a panel of options shown below it. After
 * reload has rebuilt the entries, update tells the list to show them.
 */
public abstract class CompletionPanel {

    protected String baseUrl;
    protected String stylesheet;
    protected final List<DocEntry> entries = new ArrayList<DocEntry>();
    private Runnable listener;

    public abstract JPanel getPanel();

    /** Rebuilds the entries; subclasses fill them after calling this. */
    public void reload() {
        entries.clear();
    }

    final List<DocEntry> getEntries() {
        return entries;
    }

    final void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** Shows the current entries. */
    protected final void update() {
        if (listener != null) {
            listener.run();
        }
    }
}
