/*
 * Check box for the inspector that reports user toggles to registered Clickable listeners through
 * CheckBoxItemListener and exposes its state as an AttributeValue via CheckBoxBinding.
 * Programmatic changes go through setSelectedQuietly so that they do not echo back to the
 * listeners.
 */
package app.ui;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.ControlWidget;
import de.telnetec.toolkit.ToolkitComponent;

import java.util.ArrayList;

import javax.swing.JCheckBox;

public final class CheckBox extends JCheckBox implements ControlWidget, ToolkitComponent {
	/**
	 * Read directly by CheckBoxItemListener, which calls valueChanged on each entry in turn.
	 */
	ArrayList<Clickable> observers = new ArrayList<Clickable>(2);
	AttributeValue binding = new CheckBoxBinding(this);

	/**
	 * While true, CheckBoxItemListener returns without notifying anyone.
	 */
	boolean updating = false;

	public CheckBox(String label) {
		super(label);
		init();
	}

	public CheckBox() {
		init();
	}

	public final void setSelectedQuietly(boolean selected) {
		updating = true;
		setSelected(selected);
		updating = false;
	}

	public final void addListener(Clickable listener) {
		observers.add(listener);
	}

	/**
	 * A null value clears the box, and any non-null value must be a Boolean or the cast fails.
	 */
	public final void setValue(Object value) {
		if (value == null)
			setSelectedQuietly(false);
		else
			setSelectedQuietly(((Boolean) value).booleanValue());
	}

	private void init() {
		setFont(AlgorithmUtil.inspectorFont);
		addItemListener(new CheckBoxItemListener(this));
	}
}
