/*
 * When an option is selected, sets the port's toolbar for the stored id to that option's key,
 * reloads the chooser's list and refreshes the menus. Deselection events are ignored.
 */
package de.telnetec.controls;

import de.telnetec.Application;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToolbarSelectionListener implements ItemListener {
	/**
	 * Holds the toolbar id that ToolbarChooser passes in, not a display title.
	 */
	private String toolbarName;
	private ToolbarChooser chooser;

	ToolbarSelectionListener(ToolbarChooser toolbarChooser, String fsTitle) {
		this.chooser = toolbarChooser;
		this.toolbarName = fsTitle;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		switch (e.getStateChange()) {
			case ItemEvent.SELECTED:
				ToolbarOption selectedOption = (ToolbarOption) e.getItem();
				this.chooser.port.setToolbar(this.toolbarName, selectedOption.getKey(), true);
				this.chooser.reloadList();
				Application.getInstance().refreshMenus();
				break;
		}
	}
}
