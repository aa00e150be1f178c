/*
 * Horizontal slider that draws the value of a ModelListener scaled from min to max and sets it
 * from mouse positions. Drawing reads the model directly, model changes come in through Observer,
 * and edits are passed to bindings as a SliderBinding unless setValue raised the updating flag.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.ModelListener;
import de.telnetec.toolkit.SliderControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

/**
 * Horizontal slider over a ModelListener, mapped linearly from min to max. NaN in the model is
 * drawn as an empty track with a centre line.
 */
public final class Slider extends ImageSlider implements SliderControl, MouseListener,
		MouseMotionListener, Observer {
	/**
	 * Package-visible so SliderBinding can read the value directly.
	 */
	ModelListener model;

	private double max;
	private double min;

	public Slider(ModelListener model) {
		model.addObserver(this);
		this.model = model;
		addMouseListener(this);
		addMouseMotionListener(this);
		// Sets a default size of 122 by 12 pixels with a red colour.
		setSizeAndColor(122, 12, Color.red);
		updateThumbColor();
		this.min = 0;
		this.max = 1;
		this.offset = 0;
		// The tooltip text is looked up but not applied.
		Messages.getTooltip(model.key);
	}

	public final void setValue(Object value) {
		// Raises updating so that notifyBindings ignores any echo of this programmatic change;
		// null becomes NaN, the empty state.
		updating = true;
		if (value == null)
			model.setValue(Double.NaN);
		else
			model.setValue(((java.lang.Number) value).doubleValue());
		updating = false;
	}

	private AttributeValue binding = new SliderBinding(this);

	/**
	 * Each binding gets the same SliderBinding, which reads the model at call time.
	 */
	protected final void notifyBindings(boolean preview, Object vetoCookie) {
		if (updating)
			return;
		for (Clickable observer : bindings)
			observer.valueChanged(binding, preview, vetoCookie);
	}

	public final void setMin(double min) {
		this.min = min;
		repaint();
	}

	public final void setMax(double max) {
		this.max = max;
		repaint();
	}

	/** Width of the thumb mark in pixels. */
	private double lineWidth = 2;

	public final void setLineWidth(double width) {
		lineWidth = width;
		repaint();
	}

	// the argument sets whether ticks are switched on
	public final void setTicksVisible(boolean visible) {
		showTicks = visible;
		offset = 0;
		repaint();
	}

	public final void drawTicks(Graphics g, int height, int width) {
		g.setColor(trackColor.darker().darker().darker());
		// Places the zero tick at the same fraction of the run as value zero would take. With min
		// -1, max 1 and a run of 117, the tick lands at 58 + 2 = 60.
		int tick = (int) ((0.0 - min) / (max - min) * width) + 2 + offset;
		g.drawLine(tick, 2, tick, height - 3);
	}

	public final void paint(Graphics g) {
		// NaN marks the empty state, which is drawn as a centre line without a thumb.
		empty = Double.isNaN(model.value);
		Dimension size = getSize();
		int height = size.height;
		int width = size.width;
		// The run width leaves 5 pixels of border and the offset on both ends; at width 122 with
		// offset 0 it is 117.
		int runWidth = width - 5 - 2 * offset;
		g.setColor(trackColor);
		g.fillRect(2, 2, width - 4, height - 4);

		if (!empty) {
			// Maps the value linearly onto the run. With min 0, max 1 and value 0.5, the position
			// is (int)(0.5 * 117) + 2 = 60.
			int sliderPos = (int) ((model.value - min) / (max - min) * runWidth) + 2 + offset;

			if (thumbColor != null) {
				g.setColor(thumbColor);
				// Fills from the thumb to the right edge in the thumb colour.
				g.fillRect(sliderPos - 1, 2, width - 1 - sliderPos, height - 4);
			}

			if (showTicks)
				drawTicks(g, height, runWidth);

			// Values outside the range put the thumb past an edge, so an arrow points the way
			// instead.
			if (sliderPos > width)
				drawRightArrow(g, width, height);

			if (sliderPos < 0)
				drawLeftArrow(g, height);

			g.setColor(Color.black);
			// The black outline around a white line keeps the thumb visible on any track colour.
			g.drawRect(sliderPos - 1, 2, (int) lineWidth, height - 3);
			g.setColor(Color.white);
			g.drawLine(sliderPos, 2, sliderPos, height - 3);
		} else {
			if (showTicks)
				drawTicks(g, height, runWidth);
			g.setColor(Color.black);
			// The empty state shows a three-pixel black band with a white line through the middle.
			g.fillRect(0, height / 2 - 1, width, 3);
			g.setColor(Color.WHITE);
			g.drawLine(0, height / 2, width, height / 2);
		}

		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, width - 1, height - 1, false);
		g.draw3DRect(1, 1, width - 3, height - 3, true);
	}

	public final void moveToMouse(MouseEvent me) {
		// Turns the pixel position back into a value with the inverse of the mapping in paint.
		int x = me.getX() - 2 - offset;
		double value;
		if (!showTicks)
			value = x / (double) (getSize().width - 5 - 2 * offset) * (max - min) + min;
		else {
			value = x / (double) (getSize().width - 5 - 2 * offset) * (max - min) + min;
			// Values 2 pixels to each side of the mouse; opposite signs mean zero falls within
			// that band. With min -1, max 1, a run of 117 and x 58, the edges give -0.043 and
			// 0.026, so the value snaps to 0.
			double xa = (x-2.0) / (double) (getSize().width - 5 - 2 * offset) * (max - min) + min;
			double xb = (x+2.0) / (double) (getSize().width - 5 - 2 * offset) * (max - min) + min;
			// snap to zero when the zero tick lies under the mouse
			if(xa*xb<0)
				value=0;
		}
		// Clamps to the range so that dragging past the ends stops at min or max.
		model.setValue(Math.min(Math.max(value, min), max));
	}

	protected final Object currentValue() {
		return model.value;
	}

	/**
	 * Stops model notifications so the model no longer keeps this slider or repaints it.
	 */
	public final void unobserve() {
		if (model != null)
			model.deleteObserver(this);
	}
}
