package de.telnetec.toolkit;

import app.ui.BooleanToggle;
import app.ui.ImageButton;

import de.telnetec.controls.Messages;

import java.awt.event.ActionListener;
import java.util.Map;

/** The buttons that a view's toolbar adds after its tools: a flag toggle and the view commands. */
public final class ToolbarButtons {

    private ToolbarButtons() {
    }

    public static ToolkitComponent forFlag(BooleanFlag flag) {
        return new BooleanToggle(flag);
    }

    /** A button running the action registered under the command's name; null when none is. */
    public static ToolkitComponent forCommand(Map<String, ActionListener> actions, String command) {
        ActionListener action = actions.get(command);
        if (action == null) {
            return null;
        }
        ImageButton button = new ImageButton(Messages.getString(command), Messages.getIcon(command));
        button.setToolTipText(Messages.getTooltip(command));
        button.addActionListener(action);
        return button;
    }
}
