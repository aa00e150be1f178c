package de.telnetec.toolkit;

import de.telnetec.actions.CindyAction;

import java.awt.event.ActionListener;

/**
 * A button-like component that fires actions.
 */
public interface ActionComponent extends ToolkitComponent {

    void addActionListener(ActionListener listener);

    void setActionCommand(String command);

    void setToolTipText(String text);

    void setEnabled(boolean enabled);

    String getLabel();

    /** The actions offered in the component's context menu; plain buttons have none. */
    default void setActions(CindyAction[] actions) {
    }
}
