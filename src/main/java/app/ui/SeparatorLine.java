/*
 * Draws a horizontal separator, clipped to the parent's inner width. When Preferences.macOs is set
 * it is a gray line through the vertical middle; otherwise it is a raised light-gray 3D bar.
 */
package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;

/**
 * Separator line class.
 */
public final class SeparatorLine
extends    
Component
implements
ToolkitComponent
{
	/** Preferred size. */
    private Dimension size;

	/** Offset. */
    private int offset = 0;

	/**
	 * Constructor.<p>
	 */
	public SeparatorLine()
	{
		// The preferred width is twice the screen width, wider than any window, while paint limits
		// the drawing to the parent.
		size = new Dimension((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 2), 4);
	}
	
	/**
	 * Paint.
	 * @param g Graphics context.
	 */
    @Override
    public final void paint(Graphics g)
	{
		Dimension superSize = getSize();
		Dimension parentSize = getParent().getSize();
		Insets ins = getParent().getInsets();
		
		int width = Math.min(parentSize.width - 1 - ins.left - ins.right, superSize.width - 1);
		
		if (Preferences.macOs)
		{
			g.setColor(Preferences.GRAY);
			// At the preferred height of 4, the line lies at y 2.
			g.drawLine(0, getHeight() / 2, width, getHeight() / 2);
		}
		else
		{
			g.setColor(Color.lightGray);
			g.draw3DRect(0,0, width, 3, true);
		}
	}
	
	/**
	 * @return preferred size
	 */
	@Override
	public final Dimension getPreferredSize() { return size; }	
}
