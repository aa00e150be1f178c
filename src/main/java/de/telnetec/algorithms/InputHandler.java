package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;

/**
 * Interface specifying the input handler of an algorithm.
 */
public interface InputHandler extends Algorithm2 {
	public void setGeometry(ExpressionFormatter formatter);

	public String getText();

	public void setText(String text);

	/**
	 * Takes a plain int; this interface sets no range for it.
	 */
	public void setIndex(int index);
}
