package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D2;

/**
	 A port for a line or line segment.
	 A registered <code>PortHandler</code> may take over painting and hit testing.
 */

public final class LinePort extends GenericPoint implements PortHost
{
	public PortHandler handler;

	/** screen position returned by getPoint, reused on every call */
	private final Point2D2 position = new Point2D2();

	/** Lets a registered handler follow the drawn state of the line. */
	private void updateVisibility()
	{
		if ( handler != null )
		{
			handler.refresh();
		}
	}

	@Override
	public final int size()
	{
		return 4;
	}

	@Override
	public final void register( PortHandler portHandler )
	{
		handler = portHandler;
	}

	public LinePort( PGElement line, ViewPort owner )
	{
		super( line, owner );
	}

	@Override
	public final void rebuild()
	{
		PGFlat line = ( PGFlat ) element;

		if ( ! detached )
		{
			( ( PGFlat ) element ).coord.assign( line.coord );
		}
		// detached is updated only after the check above, so that check sees the value from the
		// previous rebuild.
		detached = isGhost;

		PortStyle s = element.appearance;

		radius = s.thickness;
		super.rebuild();
		// Whatever super.rebuild() decided, a line whose coordinates are near zero in z stays
		// inactive.
		active = active && !line.coord.isNearZeroZ();

		registerWithParent();
		// The handler hears of changes only when the style has a shadow and a positive fill
		// opacity.
		if ( handler != null ) if ( s.shadow && s.getFillOpacity() > 0 )
		{
			handler.onChange();
		}
		if ( isDrawableNow() ) updateVisibility();
	}

	@Override
	public final Point2D2 getPoint( int dummy )
	{
		// The argument is ignored; the result is the shared position field, overwritten on every
		// call.
		owner.toScreen( ( ( PGFlat ) element ).coord, position );
		return position;
	}

	/**
	 * Lets the handler paint the line when one is registered and the style calls for it,
	 * otherwise paints it as usual.
	 * @param g The graphics context to draw on.
	 */
	@Override
	public final void paintBuffer( java.awt.Graphics2D g )
	{
		PortStyle s = element.appearance;

		if ( ( handler != null && s.shadow && s.thickness != 0 ) && ( s.getFillOpacity() > 0 || hasVisibleElement() ) )
		{
			handler.paint( g );
			return;
		}

		super.paintBuffer( g );
	}

	@Override
	public final boolean hitTest( int x, int y )
	{
		if ( handler != null && element.appearance.shadow )
		{
			return ( handler.hitTest( x, y ) && isGhostVisible() );
		}
		return super.hitTest( x, y );
	}

	@Override
	public final boolean hitTestAlt( int x, int y )
	{
		if ( handler != null && element.appearance.shadow )
		{
			return ( handler.hitTestAlt( x, y ) && isGhostVisible() );
		}
		return super.hitTestAlt( x, y );
	}
}
