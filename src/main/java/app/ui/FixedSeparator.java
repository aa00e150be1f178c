/*
 * Draws a horizontal separator, clipped to the parent's inner width. When Preferences.macOs is set
 * it is one gray line along the top edge; otherwise it is a raised light-gray 3D bar four pixels
 * tall.
 */
package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Separator line class.
 */
public final class FixedSeparator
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
	public FixedSeparator()
	{
		size = new Dimension(2000, 4);
	}
	
	public FixedSeparator(int size)
	{
		this.size = new Dimension(size, 4);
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
		
		// Takes the smaller of the parent's inner width and this component's own width, each less
		// one pixel. For example, a parent 300 wide with insets of 5 and 5 and a component 2000
		// wide gives min(289, 1999) = 289.
		int width = Math.min(parentSize.width - 1 - ins.left - ins.right, superSize.width - 1);
		
		if (Preferences.macOs)
		{
			g.setColor(Preferences.GRAY);
			g.drawLine(0, 0, width, 0);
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
