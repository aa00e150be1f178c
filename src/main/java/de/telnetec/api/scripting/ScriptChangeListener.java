package de.telnetec.api.scripting;

/**
 * Called by ScriptTreeModel.fireChanged, in registration order.
 */
public interface ScriptChangeListener {

	/**
	 * Notifies this listener that some element has been changed.
	 */
	public void onChanged();

}
