package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Handles presses of a button which triggers an action on the active construction.
 *
 */
public final class InspectorButtonListener implements ControlWidget, ActionListener {

    /**
     * Kept in registration order. Duplicates are allowed, and each entry is called once per press.
     */
    private ArrayList<Clickable> listeners = new ArrayList<Clickable>();

    /**
     * Create the listener for the given button
     *
     * @param b The ActionComponent to use as a button
     * @param label Not used
     */
    public InspectorButtonListener(final ActionComponent b, final String label) {
        this.button = b;
    }

    /**
     * The button whose presses are handled
     */
    private ActionComponent button;

    /** {@inheritDoc} */
    @Override
    public void addListener(final Clickable listener) {
        listeners.add(listener);
        // Attaches to the button only for the first listener, so one press gives one
        // actionPerformed however many listeners there are.
        if (listeners.size() == 1) {
            button.addActionListener(this);
        }
    }

    /**
     * Merely sets the button enabled.
     *
     * {@inheritDoc}
     */
    @Override
    public void setValue(final Object unnecessary) {
        // The value is ignored; the button is only enabled.
        button.setEnabled(true);
    }

    /**
     * Called on pressing the button. Starts a backup of the active construction and notifies all
     * listeners.
     *
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        Application application = Application.getInstance();
        Dispatcher dispatcher = application.getActiveFrame().getDispatcher();

        // The backup is started before any listener runs, so every listener acts after it.
        dispatcher.startBackup();

        for (Clickable o : listeners) {
            // Each listener gets its own new SortKey.
            o.valueChanged(new StringAttribute(""), false, null);
        }
    }
}
