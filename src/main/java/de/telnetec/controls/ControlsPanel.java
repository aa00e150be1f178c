/*
 * Lays out 22 controls from ComponentFactory.createIndexedControl in a 2 by 11 grid, one per index
 * of the target ColorTable, all sharing the IntSetting selector. setValue drives that selector
 * from outside, mapping null to -1 and raising updating while it does so. The private constructor
 * starts with no table and registers a PanelUpdateListener, which later sets target and calls
 * rebuild; the public one builds at once from the given table.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.ControlWidget;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;

public final class ControlsPanel extends Container implements ControlWidget, ToolkitComponent {
	IntSetting selector;
	ArrayList<Clickable> listeners = new ArrayList<Clickable>();
	AttributeValue listener = new PanelValue(this);
	boolean updating = false;
	ColorTable target;

	private ControlsPanel() {
		initSelector();
		Application.getInstance().notifyPortAdded(new PanelUpdateListener(this));
	}
	
	public ControlsPanel(ColorTable colorTable) {
		target = colorTable;
		initSelector();
		rebuild();
					
	}

	private void initSelector() {
		selector = new IntSetting("ctv", 0);
		selector.addObserver(new SelectorObserver(this));
	}
	
	final void rebuild() {
		removeAll();
		setLayout(new GridLayout(2,11));
		
		for (int i=0; i<22; i++) {			
			add((Component) ComponentFactory.createIndexedControl(target, i, selector));
		}
	}

	@Override
	public final void addListener(Clickable l) {
		listeners.add(l);		
	}

	@Override
	public final void setValue(Object o) {
		updating = true;
		if (o == null) selector.setValue(-1);
		else selector.setValue((Integer)o);
		updating = false;
	}	
	
}
