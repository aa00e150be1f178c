/*
 * Paints a horizontal slider over an integer setting and turns mouse presses and drags into
 * setting values. The slider observes the setting, and each notification repaints it and tells the
 * registered Clickable bindings of a master change. Press and release are reported to drag
 * listeners. The handler added in the constructor saves the value at press and, after release,
 * notifies the bindings again with that old value. setValue raises the updating flag so values
 * pushed in from outside are not echoed to the bindings.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A hand-painted slider over a IntSetting. A model value of Integer.MIN_VALUE means no value and
 * is drawn as an empty bar.
 */
public class ImageSlider
extends
Component
implements
de.telnetec.toolkit.SliderComponent,
MouseListener,
MouseMotionListener,
Observer
{
	protected ImageSlider()
	{
		addChangeListener(new SliderDragHandler(this));
	}

	public ImageSlider(de.telnetec.toolkit.IntSetting m)
	{
		this();
		m.addObserver(this);
		model = m;
		addMouseListener(this);
		addMouseMotionListener(this);
		// Defaults are 122x12 before scaling, a red track, a range of 0 to 1000 and no tick inset.
		setSizeAndColor(122, 12, Color.red);
		minValue = 0;
		maxValue = 1000;
		offset = 0;
		Messages.getTooltip(m.key);
	}

	/**
	 * Does nothing while updating is set. Otherwise isMaster and oldValue pass through to every
	 * binding unchanged.
	 */
	protected void notifyBindings(boolean isMaster, Object oldValue)
	{
		if (!updating)
		{
			for (Clickable c : bindings)
			{
				c.valueChanged(sliderModel, isMaster, oldValue);
			}
		}
	}


	public final void setSizeAndColor(int w, int h, Color c)
	{
		// The slider scale falls back to the image button scale and then to 1. With a scale of 2,
		// the default 122x12 becomes 244x24.
		int scale = Preferences.getInt("cinderella.imageslider.scale",
				Preferences.getInt("cinderella.imagebutton.scale", 1));
		preferredSize.width = w * scale;
		preferredSize.height = h * scale;
		setSize(w * scale, h * scale);
		trackColor = c;
		// A null color falls back to gray 152.
		if (trackColor == null)
			trackColor = new Color(152, 152, 152);
		updateThumbColor();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	public final void updateThumbColor()
	{
		// The thumb is the track color blended halfway to white. thumbColor is derived only here,
		// so a direct change to trackColor needs this call again.
		thumbColor = Colors.blendColors(trackColor, Color.white, 0.5);
	}

	int offset;
	int step;
	boolean showTicks;
	private int minValue;
	private int maxValue;
	de.telnetec.toolkit.IntSetting model;
	private Dimension preferredSize = new Dimension();
	Color trackColor;
	Color thumbColor;
	boolean empty;

	@Override
	public final void setMinValue(int minvalue)
	{
		minValue = minvalue;
		repaint();
	}

	@Override
	public final void setMaxValue(int maxvalue)
	{
		maxValue = maxvalue;
		repaint();
	}

	@Override
	public void enableTicks(boolean b)
	{
		showTicks = b;
		step = 1;
		// Ticks use step 1 and move the track 10 pixels in from each end, the same inset that
		// paint and moveToMouse use.
		offset = b ? 10 : 0;
		repaint();
	}

	public void drawTicks(Graphics g, int h, int width)
	{
		g.setColor(trackColor.darker().darker().darker());
		for (int i = minValue; i <= maxValue; i += step)
		{
			double value = i - minValue;
			double range = maxValue - minValue;
			double frac = value / range;
			// Uses the thumb's mapping. For example, min 0, max 4, width 100 and offset 10 put
			// ticks at 12, 37, 62, 87 and 112.
			int pos = (int)(frac * width) + 2 + offset;
			g.drawLine(pos, 2, pos, h - 3);
		}
	}

	static void drawLeftArrow(Graphics g, int h)
	{
		g.setColor(Color.black);
		// With h 12, s is 5, so the arrow's vertical edge is at x 7 and its tip at x 2, y 6.
		final int s = h / 2 - 1;
		g.drawLine(2 + s, 1, 2 + s, 1 + 2 * s);
		g.drawLine(2 + s, 1, 2, 1 + s);
		g.drawLine(2 + s, 1 + 2 * s, 2, 1 + s);
	}

	static void drawRightArrow(Graphics g, int w, int h)
	{
		g.setColor(Color.black);
		// With w 122 and h 12, s is 4, so the edge is at x 114 and the tip at x 118, y 5.
		final int s = h / 2 - 2;
		g.drawLine(w - 4 - s, 1, w - 4 - s, 1 + 2 * s);
		g.drawLine(w - 4 - s, 1, w - 4, 1 + s);
		g.drawLine(w - 4 - s, 1 + 2 * s, w - 4, 1 + s);
	}

	@Override
	public void paint(Graphics g)
	{
		empty = model.value == Integer.MIN_VALUE;
		Dimension size = getSize();
		int h = size.height;
		int w = size.width;
		double value = model.value - minValue;
		double range = maxValue - minValue;
		double frac = value / range;
		// width leaves 2 pixels at the left, 3 at the right and the tick offset on both sides. For
		// example, w 122, offset 0, range 0 to 1000 and value 500 give width 117 and pos (int)(0.5
		// * 117) + 2 = 60.
		int width = w - 5 - 2 * offset;
		int pos = (int)(frac * width) + 2 + offset;
		g.setColor(trackColor);
		g.fillRect(2, 2, w - 4, h - 4);
		if (thumbColor != null && !empty)
		{
			g.setColor(thumbColor);
			// Fills from just left of the thumb to w - 2 in the lighter thumb color, so the part
			// past the value stands out from the part before it.
			g.fillRect(pos - 1, 2, w - 1 - pos, h - 4);
		}

		if (showTicks)
		{
			drawTicks(g, h, width);
		}


		if (!empty)
		{
			// moveToMouse clamps, but setValue does not, so pos can leave the bar. An arrow then
			// marks the side.
			if (pos > w) drawRightArrow(g, w, h);
			if (pos < 0) drawLeftArrow(g, h);

			g.setColor(Color.black);
			g.drawRect(pos - 1, 2, 2, h - 3);
			g.setColor(Color.white);
			g.drawLine(pos, 2, pos, h - 3);
		}
		else
		{
			// With no value, a black band with a white center line crosses the full width in place
			// of the thumb.
			g.setColor(Color.black);
			g.fillRect(0, h / 2 - 1, w, 3);
			g.setColor(Color.WHITE);
			g.drawLine(0, h / 2, w, h / 2);
		}

		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, w - 1, h - 1, false);
		g.draw3DRect(1, 1, w - 3, h - 3, true);
	}

	@Override
	public void update(Observable observable, Object object)
	{
		repaint();
		// Every setting change counts as a master change with no old value. Only the drag
		// handler's call carries the value from before a drag.
		notifyBindings(true, null);
	}

	public void moveToMouse(MouseEvent event)
	{
		// Inverts the paint mapping, then clamps into the range. For example, w 122, offset 0,
		// range 0 to 1000 and mouse x 60 give 58 / 117 * 1000 ≈ 495.7, which rounds to 496. A
		// click left of the track clamps to minValue.
		double step = (double)(event.getX() - 2 - offset) / (getSize().width - 5 - 2 * offset);
		int val = (int)Math.round(step * (maxValue - minValue) + minValue);
		val = Math.min(Math.max(val,minValue),maxValue);
		model.setValue(val);
	}

	private Vector<de.telnetec.toolkit.SliderListener> changeListeners = new Vector<>(1);
	@Override
	public final void addChangeListener(de.telnetec.toolkit.SliderListener listener)
	{
		changeListeners.addElement(listener);
	}


	protected ArrayList<Clickable> bindings = new ArrayList<>();

	@Override
	public void mousePressed(MouseEvent event)
	{
		new de.telnetec.toolkit.SliderEvent(this);
		// dragStarted runs before the first move, so the handler saves the value from before the
		// press.
		for (Enumeration e = changeListeners.elements(); e.hasMoreElements();)
		{
			((de.telnetec.toolkit.SliderListener)e.nextElement()).dragStarted();
		}
		moveToMouse(event);
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		new de.telnetec.toolkit.SliderEvent(this);
		// The order is dragStopping, then the final move, then dragStopped, so the handler
		// notifies after the last value is in the model.
		for (Enumeration e = changeListeners.elements(); e.hasMoreElements();)
		{
			((de.telnetec.toolkit.SliderListener)e.nextElement()).dragStopping();
		}
		moveToMouse(event);
		new de.telnetec.toolkit.SliderEvent(this);
		for (Enumeration e = changeListeners.elements(); e.hasMoreElements();)
		{
			((de.telnetec.toolkit.SliderListener)e.nextElement()).dragStopped();
		}
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
		moveToMouse(event);
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
		;
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		;
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
		;
	}

	@Override
	public void mouseMoved(MouseEvent event)
	{
		;
	}

	@Override
	public final void addListener(Clickable c)
	{
		bindings.add(c);
	}

	protected boolean updating;
	private AttributeValue sliderModel = new SliderInspectorModel(this);

	@Override
	public void setValue(Object o)
	{
		// null becomes the no-value marker. Any other value must be a Number and is truncated to
		// int.
		updating = true;
		if (o == null)
			model.setValue(Integer.MIN_VALUE);
		else
			model.setValue(((java.lang.Number)o).intValue());
		updating = false;
	}

	protected Object currentValue()
	{
		return model.value;
	}
}
