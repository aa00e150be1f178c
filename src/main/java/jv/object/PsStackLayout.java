package jv.object;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * This class defines a layout manager for a container. The components are stacked
 * either in a vertical column or in a horizontal row, separated by a fixed gap.
 * Insets are taken into account.
 */
public final class PsStackLayout implements LayoutManager, Serializable {
	
	public static final boolean VERTICAL	 = true; // vertical orientation of the stack
	public static final boolean HORIZONTAL = false;// horizontal orientation of the stack

	/**
	 * The gap between components in pixels.
	 */
	private int m_gap;
	
	/**
	 * The type of stacking (vertical / horizontal).
	 */
	protected boolean m_bVertical;


	/*
	 * Called by the container when its minimum size is requested.
	 * @return the preferred layout size
	 */
	public Dimension minimumLayoutSize(Container target) {
		// Minimum size is the same as preferred size.
		return preferredLayoutSize(target);
	}

	/**
	 * Constructs the instance.
	 * The gap between components is set.
	 */
	public PsStackLayout( int gap ) {
		// Vertical stacking is the default; setType changes it.
		m_gap = gap;
		m_bVertical = true;
	}
	/**
	 * Layout policy, does nothing here.
	 * Nothing to do, no status associated with Component.
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Called from the container to determine preferred size.
	 *
	 * Vertical: the preferred width is the width of the widest
	 *          component, the preferred height is the sum of the heights plus gaps.
	 * Horizontal: the preferred height is the height of the highest
	 *          component, the preferred width is the sum of the widths plus gaps.
	 */
	public Dimension preferredLayoutSize(Container target) {
		int widthPref = 0;
		int heightPref = 0;

		int n = target.getComponentCount();
		int i;

		if( m_bVertical )
		{
			// calculate: max. width, total of heights
			for( i=0; i<n; i++ ) {
				Dimension dim = target.getComponent(i).getPreferredSize();
				widthPref = Math.max( widthPref, dim.width );
				heightPref += dim.height;
				// Gaps go only between components, so n components add n-1 gaps. Heights 20, 30
				// and 25 with gap 5 give 85 plus insets. An empty container yields just its
				// insets.
				if(i != 0 ) heightPref += m_gap;
			}
			Insets insets = target.getInsets();

			return new Dimension( insets.left + insets.right + widthPref,
								  insets.top + insets.bottom + heightPref );
		}
		else
		{
			// calculate: max. height, total of widths
			for( i=0; i<n; i++ ) {
				Dimension dim = target.getComponent(i).getPreferredSize();
				heightPref = Math.max( heightPref, dim.height );
				widthPref += dim.width;
				if(i != 0 ) widthPref += m_gap;
			}
			Insets insets = target.getInsets();

			return new Dimension( insets.left + insets.right + widthPref,
								  insets.top + insets.bottom + heightPref );
		}
	}
	/**
	 * Sets the stacking direction, true for vertical.
	 */
	public void setType( boolean bVertical ) {
		m_bVertical = bVertical;
	}
	/**
	 * The components are arranged horizontally, or vertically 
	 * depending on m_bVertical. For horizontal layout the preferred 
	 * width of the components is taken and the last component gets 
	 * the remaining width. For vertical layout the 
	 * full width of the container is taken 
	 * and each component gets its preferred height. 
	 * The gap between the components is taken into account.
	 */
	public void layoutContainer(Container target) {
		Insets insets = target.getInsets();
		int n = target.getComponentCount();
		if( m_bVertical )
		{
			// Every component gets the full inner width and its own preferred height. The
			// container height is not consulted, so later components can extend past the bottom.
			int  widthMax = target.getSize().width - (insets.left+insets.right); 
			int y;
	
			y = insets.top;
			for( int i=0; i<n; i++ ) 
			{	// Sheet panels should have the preferred size.
				Component comp = target.getComponent(i);
				Dimension dim  = comp.getPreferredSize();
				// bounds for this row are found
				comp.setBounds( insets.left, y, widthMax, dim.height );
				// add to y for next components
				y = y + dim.height + m_gap;
			}
		}
		// horizontal alignment
		else
		{
			int  heightMax = target.getSize().height - (insets.top + insets.bottom); 
			int  widthMax = target.getSize().width - (insets.left + insets.right); 
			int x;
	
			x = insets.left;
			// All but the last component keep their preferred width.
			for(int i =0; i< n-1; i++ ) {
				Component comp = target.getComponent(i);
				Dimension dim  = comp.getPreferredSize();
				// bounds for this column are found
				comp.setBounds( x, insets.top + ( ( heightMax - dim.height )>>1 ), dim.width, dim.height );
				// add to x for next component
				x = x + dim.width + m_gap;
			}
			// last component gets remaining width.
			if( n > 0 ) {
				// Reads component n-1 only when the container has at least one
				// component.
				Component comp = target.getComponent(n - 1);
				Dimension dim  = comp.getPreferredSize();
				comp.setBounds( x, insets.top + ( ( heightMax - dim.height )>>1 ), widthMax-x, dim.height );
			}
		}
	}
	/**
	 * Layout policy, does nothing here.
	 * Nothing to do, no status associated with Component.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}
}
