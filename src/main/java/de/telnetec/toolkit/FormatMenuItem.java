package de.telnetec.toolkit;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.Construction3;
import de.telnetec.modes.BaseMode;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JRadioButtonMenuItem;

/**
 * Radio menu item bound to one value of a setting: the mode of a window, a number format, or the
 * geometry kind of a construction. Choosing the item sets the value; the item follows the setting
 * when it changes elsewhere.
 */
public final class FormatMenuItem extends JRadioButtonMenuItem implements ItemListener, Observer {

    private StateHolder state;
    private IntSetting setting;
    private Object value;
    private int index;

    /**
     * A mode of the mode menu.
     */
    public FormatMenuItem(String label, ObservableMode mode, BaseMode value) {
        super(label);
        this.state = mode;
        this.value = value;
        bind(mode);
    }

    /**
     * One of the number formats of a format setting; the label is the message of the setting's key
     * followed by the index.
     */
    public FormatMenuItem(IntSetting setting, int index) {
        super(Messages.getString(setting.getKey() + index));
        this.setting = setting;
        this.index = index;
        bind(setting);
    }

    /**
     * One geometry kind of a construction; the label is the message of the state's key followed by
     * the kind's name, e.g. geometryEuclidean.
     */
    public FormatMenuItem(StateHolder state, Construction3 kind) {
        super(Messages.getString(state.getKey() + kind.getClass().getSimpleName()));
        this.state = state;
        this.value = kind;
        bind(state);
    }

    private void bind(Observable source) {
        setSelected(isCurrent());
        addItemListener(this);
        source.addObserver(this);
    }

    private boolean isCurrent() {
        if (setting != null) {
            return setting.value == index;
        }
        return state.value == value;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED || isCurrent()) {
            return;
        }
        if (setting != null) {
            setting.setValue(index);
        } else {
            state.setValue(value);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        boolean current = isCurrent();
        if (isSelected() != current) {
            setSelected(current);
        }
    }
}
