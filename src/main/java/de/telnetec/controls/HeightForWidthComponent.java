package de.telnetec.controls;

/**
 * A component whose height depends on the width it gets, such as wrapped text.
 */
public interface HeightForWidthComponent {

	int getHeightForWidth(int width);
}
