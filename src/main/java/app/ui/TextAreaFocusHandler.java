/*
 * On focus loss, has the text area send its current text to all registered listeners through
 * notifyChange.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TextAreaFocusHandler extends FocusAdapter {


	private TextAreaWrapper textArea;

	TextAreaFocusHandler(TextAreaWrapper textArea) {
		this.textArea=textArea;
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		textArea.notifyChange();
	}
}
