package de.telnetec.images;

/**
 * Marks the package whose resources hold the program's images; images are looked up relative
 * to it.
 */
public final class ImageLoc {
	private ImageLoc() {
	}
}
