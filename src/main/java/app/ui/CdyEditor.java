package app.ui;

import de.telnetec.api.scripting.ParenHighlighter;

import javax.swing.JTextPane;

/**
 * 
 * CdyEditor currently does NO syntax highlighting, 
 * and is just here as a place holder
 */
public final class CdyEditor extends ParenHighlighter {

	/**
	 * Only passes the pane to the base class; this subclass keeps no state.
	 */
	public CdyEditor(JTextPane textPane) {
		super(textPane);
	}

	/**
	 * no operation ...
	 */
	@Override
	public final void update() {
		
	}

	/**
	 * no operation ...
	 */
	@Override
	public final void stop() {
		
	}

}
