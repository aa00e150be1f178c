/*
 * Pooled draw command for a segment or line with an image along it. obtain fills a pooled instance
 * through reset, draw passes every stored value to the renderer's drawImageLine, and recycle
 * returns the instance to the pool.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Pooled command for a segment or line drawn with an image along it.
 */
public final class ImageElement extends DrawCommand {

	private final Vec start = new Vec(0.0, 0.0, 0.0);
	private final Vec end = new Vec(0.0, 0.0, 0.0);
	private boolean infinite;
	private ImageSource source;
	private BufferedImage image;
	private float factor;
	private int mode;

	private static DrawCommandPool pool = new DrawCommandPool(ImageElement::new, 5, 2000);

	public static ImageElement obtain(Vec s, Vec t, boolean infinite, ImageSource source,
			BufferedImage image, float factor, int mode) {
		ImageElement result = (ImageElement) pool.acquire();
		result.reset(s, t, infinite, source, image, factor, mode);
		return result;
	}

	public final void reset(Vec s, Vec t, boolean infinite, ImageSource source,
			BufferedImage image, float factor, int mode) {
		// start and end are this command's own vectors, loaded from s and t; the caller's objects
		// are not stored.
		start.assign(s);
		end.assign(t);
		this.infinite = infinite;
		this.source = source;
		this.image = image;
		this.factor = factor;
		this.mode = mode;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		renderer.drawImageLine(g, start, end, infinite, source, image, factor, mode);
	}

	@Override
	public final DrawCommand copy() {
		// The copy shares the source and image references but has its own endpoint vectors.
		return obtain(start, end, infinite, source, image, factor, mode);
	}

	@Override
	public final int type() {
		return 706;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		// src must be an ImageElement, or the cast throws.
		ImageElement i = (ImageElement) src;
		reset(i.start, i.end, i.infinite, i.source, i.image, i.factor, i.mode);
	}

	@Override
	public final void recycle() {
		// The references are dropped before pooling, so an idle pooled command keeps no source or
		// image reachable.
		source = null;
		image = null;
		pool.release(this);
	}
}
