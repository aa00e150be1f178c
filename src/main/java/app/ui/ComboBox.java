/*
 * Combo box for string choices that reports user selections to Clickable listeners through the
 * listener from createActionListener. setValue changes the selection with the updating flag
 * raised, so that change is not reported.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.ChoiceControl;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class ComboBox extends JComboBox implements ChoiceControl {
	public Vector<Clickable> listeners = new Vector<Clickable>(2);

	public ComboBox(boolean doRenderer) {
		// When the flag is set, ListRenderer shows each item with its icon and its translated
		// text.
		if (doRenderer)
			setRenderer(new ListRenderer(this));
		addActionListener(createActionListener());
	}

	/**
	 * Subclasses can override this factory to replace how actions are reported; the constructor
	 * installs whatever it returns.
	 */
	protected ActionListener createActionListener() {
		return new ComboActionListener(this);
	}

	public final void addChoice(String s) {
		super.addItem(s);
	}

	public final void selectIndex(int index) {
		super.setSelectedIndex(index);
	}

	public final void selectText(String s) {
		// An editable combo also has its editor text set, so text that is not in the list still
		// shows.
		if (isEditable())
			getEditor().setItem(s);
		setSelectedItem(s);
	}

	public AttributeValue binding = new ComboBinding(this);

	public boolean updating;

	public final void addListener(Clickable listener) {
		listeners.add(listener);
	}

	public final void setValue(Object value) {
		updating = true;
		// A null value leaves the current selection unchanged.
		if (value != null)
			super.setSelectedItem(value);
		updating = false;
	}
}
