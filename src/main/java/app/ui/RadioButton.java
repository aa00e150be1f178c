/*
 * Radio-style image button that is bound either to a StateHolder with an object value or to an
 * IntSetting with an index, depending on the constructor. A press writes its value into the model.
 * As an observer, it sets its selected state whenever the model changes, so buttons sharing one
 * model act as a group. detach removes it from whichever model it observes.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.StateHolder;
import de.telnetec.toolkit.ToolkitButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * Selected when its StateHolder holds this button's value, or when its IntSetting group holds
 * its index. Which one is used depends on the constructor.
 */
public class RadioButton extends ImageButton implements ToolkitButton, ActionListener,
        Observer {
    /**
     * The logger name is fixed, so output goes under that category rather than this class's
     * package.
     */
    private static final Logger log2 = Logger.getLogger("de.telnetec.toolkit.awtimpl.RadioButton");

    /**
     * Only one of model and group is set by each public constructor, and the other stays null; the
     * null checks below rely on this.
     */
    private StateHolder model;
    private Object value;
    protected IntSetting group;
    protected int index;

    protected RadioButton() {
    }

    public RadioButton(final StateHolder model, final Object value) {
        super();
        // Keys are the model key joined to the value, so a key of "mode" and a value of 3 look up
        // "mode3".
        String icon = Messages.getIcon(model.key + value);
        String label = Messages.getString(model.key + value);
        this.setToolTipText(Messages.getTooltip(model.key + value));
        init(model, value, label, icon);
    }

    /**
     * The int form reads its icon, label and tooltip from the setting key joined to the index.
     */
    public RadioButton(IntSetting setting, int def) {
        String icon = Messages.getIcon(setting.key + def);
        String label = Messages.getString(setting.key + def);
        this.setToolTipText(Messages.getTooltip(setting.key + def));

        // An empty icon string counts as no icon here, so the label text is used.
        if (icon != null && !icon.isEmpty())
            loadImage(icon);
        else
            setLabelText(label);
        addActionListener(this);
        this.group = setting;
        this.index = def;
        group.addObserver(this);
        // Equality of primitive ints, so the button is selected when the group holds exactly this
        // index.
        setSelected(group.value == index);
    }

    public RadioButton(final StateHolder model, final Object value,
                       final String label, final String icon) {
        super();
        this.init(model, value, label, icon);
    }

    private void init(final StateHolder model, final Object value, final String label, final String icon) {
        log2.debug(label);
        log2.debug(icon);
        // The icon value "NONE" shows those letters as text, and no image is loaded.
        if ((icon != null) && icon.equals("NONE")) {
            setLabelText("NONE");
        } else if (icon != null && icon.length() > 0)
            loadImage(icon);
        else
            setLabelText(label);

        addActionListener(this);
        this.model = model;
        this.value = value;
        this.model.addObserver(this);
        // Compares by reference, so the model value must be the same object as this button's
        // value, not merely an equal one.
        setSelected(this.model.value == this.value);
    }

    /**
     * Writing the model notifies every observer, including this button, which then sets its own
     * selected state in update.
     */
    public void actionPerformed(final ActionEvent ae) {
        if (model != null)
            model.setValue(value);
        if (group != null)
            group.setValue(index);
    }

    /**
     * The same test as in the constructors is used, so the observer and the initial state agree.
     */
    public void update(final Observable o, final Object arg) {
        if (model != null)
            setSelected(model.value == value);
        if (group != null)
            setSelected(group.value == index);
    }

    /**
     * Removes the observer so the model no longer holds a reference to this button or updates it.
     */
    public final void detach() {
        if (model != null)
            model.deleteObserver(this);
        if (group != null)
            group.deleteObserver(this);
    }

}
