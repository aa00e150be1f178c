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
        super(Messages.getString(setting.getKey() + index, defaultLabel(setting.getKey(), index)));
        this.setting = setting;
        this.index = index;
        bind(setting);
    }

    /**
     * One geometry kind of a construction; the label is the message of the state's key followed by
     * the kind's name, e.g. geometryEuclidean.
     */
    public FormatMenuItem(StateHolder state, Construction3 kind) {
        super(Messages.getString(state.getKey() + kind.getClass().getSimpleName(), kind.getClass().getSimpleName()));
        this.state = state;
        this.value = kind;
        bind(state);
    }

    /** English label of a number format, used when the message bundle has no entry for it. */
    static String defaultLabel(String key, int index) {
        String[] labels = null;
        if ("angleFormat".equals(key)) {
            labels = new String[] { "Degrees (45\u00b0)", "Radians (0.785)", "Multiples of \u03c0 (0.25\u03c0)" };
        } else if ("distanceFormat".equals(key)) {
            labels = new String[] { "Units", "cm", "mm", "inch" };
        } else if ("lineFormat".equals(key)) {
            labels = new String[] { "ax + by = c", "y = mx + n", "x = my + n" };
        } else if ("pointFormat".equals(key)) {
            labels = new String[] { "(x : y : z)", "(x, y)" };
        } else if ("circleFormat".equals(key)) {
            labels = new String[] { "Equation", "Center and radius" };
        }
        if (labels != null && index >= 0 && index < labels.length) {
            return labels[index];
        }
        return key + " " + index;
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
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            // a click on the chosen item keeps it chosen
            if (isCurrent()) {
                setSelected(true);
            }
            return;
        }
        if (isCurrent()) {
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
