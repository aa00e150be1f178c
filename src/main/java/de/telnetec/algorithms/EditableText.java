/*
 * Holds an editable text element whose content string is the text that gets stored. setText runs
 * prepare, stores the string and re-runs setElements with no inputs. setGeometry then copies the
 * content into the element's text and label. For an element of kind 1, updateGeometry also copies
 * its source's value into its binding.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class EditableText extends Algorithm implements InputHandler {

	@Override
	public final void updateGeometry() {
		// Only kind 1 elements read from their source; other kinds keep whatever binding they
		// have.
		if (textElement.getKind() == 1) {
			textElement.binding
					.set(textElement.getSource().getValue());
		}
		textElement.text.length();
	}

	@Override
	public final String getText() {
		return content;
	}

	@Override
	public final void setText(String text) {
		textElement.getSource();
		prepare();
		content = text;
		setElements(new PGElement[0]);
	}

	@Override
	public final void setGeometry(ExpressionFormatter parser) {
		// setGeometry does nothing before createElements has made the element.
		if (textElement == null)
			return;
		textElement.text = textElement.label = this.content;
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		textElement = new TextElement2(dispatcher);
		textElement.editable = true;
		points = new PGElement[1];
		points[0] = textElement;
		textElement.algorithm = this;
		// New text elements start at size 300, which getFontSize reports until setFontSize changes
		// it.
		textElement.setSize(300);
		return points;
	}

	public final int getFontSize() {
		return textElement.getSize();
	}

	public final void setFontSize(int size) {
		textElement.setSize(size);
	}

	public final String getStoredText() {
		return content;
	}

	/**
	 * Unlike setText, this skips prepare and setElements, so the element only picks up the new
	 * string at the next setGeometry.
	 */
	public final void setStoredText(String text) {
		this.content = text;
	}

	@Override
	public final void setIndex(int v) {
	}

	private TextElement2 textElement;

	private String content = "";
}
