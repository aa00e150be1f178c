/*
 * A list entry standing for one toolbar key. Its label comes from ToolbarFactory, and toString
 * returns the raw key, which ToolbarChooser stores and resolves again.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/** A helper class for the list of selected tools. */
final class ToolbarItem extends ListEntry {
	private String key;

	private Dispatcher port;

	public ToolbarItem(String key, Dispatcher port) {
		this.key = key;
		this.port = port;
	}

	@Override
	public final String getLabelText() {
		// A null display name gives a null label.
		String displayName = ToolbarFactory.toolsetDisplayName(this.key, this.port);
		if (displayName == null)
			return null;
		
		/* User and loaded toolbars also show their number of items. */
		if (isUserToolbar() || key.startsWith("loaded.")) {
			// The count is appended only when the value is non-empty; exactly one function uses
			// the singular message. Three functions give "Name (3 " plus the plural message and
			// ")".
			String value = ToolbarFactory.toolsetValue(this.key, this.port);
			if (value != null && value.length() > 0) {
				int numberOfItems = CindyFunctionFactory.countFunctions(value);
				final String itemsMessage = numberOfItems == 1 ? Messages.getString("toolbarchooser.item") : Messages.getString("toolbarchooser.items");
				displayName = displayName + " (" + numberOfItems + " " + itemsMessage + ")";
			}
		}
		return displayName;
	}

	@Override
	public final Color getColor() {
		return Color.black;
	}

	private boolean isUserToolbar() {
		return key.startsWith("user.");
	}

	/**
	 * Returns the key, not the label; storeList and registerItems depend on this.
	 */
	@Override
	public String toString() {
		return key;
	}
}
