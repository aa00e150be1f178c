/*
 * Toolbar toggle that mirrors a BooleanFlag: it observes the flag to update its selected state,
 * and each click inverts the flag, which then notifies back.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.ToolkitButton;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

/**
 * Toggle button bound to a boolean flag.
 */
public final class BooleanToggle extends ImageButton implements ToolkitButton, Observer {
    private BooleanFlag model;

    public BooleanToggle(BooleanFlag model) {
        String icon = Messages.getIcon(model.getKey());
        String label = Messages.getString(model.getKey());
        setToolTipText(Messages.getTooltip(model.getKey()));
        // An icon found for the key takes precedence, and the text label is used only when no icon
        // exists.
        if (icon != null)
            loadImage(icon);
        else
            setLabelText(label);
        model.addObserver(this);
        setSelected(model.value);
        this.model = model;
    }

    public final void update(Observable o, Object arg) {
        setSelected(model.value);
    }

    /**
     * Only the model is flipped here; the selection change comes back through update once the flag
     * notifies its observers.
     */
    public final void mouseClicked(MouseEvent me) {
        super.mouseClicked(me);
        model.setValue(!model.value);
    }
}
