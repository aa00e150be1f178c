/*
 * Turns a polygon's vertex list into a closed screen-space path, fills it in the element's fill
 * colour, and uses the same path for hit testing. The constructor and rebuild both recompute the
 * path from the current vertices. Rebuild also sets whether the port is active from the polygon's
 * labelled and visible flags.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Point2D2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public final class PolygonPort extends ElementPort
{
	private GeneralPath path = new GeneralPath();
	private int pointCount;
	private Point2D2 point = new Point2D2();

	public PolygonPort( PGElement polygon, ViewPort owner )
	{
		super( polygon, owner );
		buildPath();
	}

	/**
	 * Maps each vertex through the owner's screen transform, reusing one point buffer, and joins
	 * the vertices with straight segments. An empty list leaves the path reset, so nothing is
	 * painted or hit.
	 */
	private void buildPath()
	{
		path.reset();
		PGPoint p;
		Vector points = ( ( PGPolygon ) element ).points;

		pointCount = points.size();
		if ( pointCount > 0 )
		{
			p = ( PGPoint ) points.get( 0 );
			owner.toScreen( p.coord, point );
			path.moveTo( ( float ) point.x, ( float ) point.y );
			for ( int i = 1; i < pointCount; i++ )
			{
				p = ( PGPoint ) points.get( i );
				owner.toScreen( p.coord, point );
				path.lineTo( ( float ) point.x, ( float ) point.y );
			}
			path.closePath();
		}
	}

	@Override
	public final void rebuild()
	{
		PGPolygon pg = ( PGPolygon ) element;

		if ( pg != null && pg.labelled )
		{
			boolean drawn;
			if ( pg.visible )
			{
				drawn = true;
			}
			else
			{
				// the view flag is read here but does not change the result
				boolean showAll = owner.showAllOption.value;
				drawn = false;
			}
			// A polygon is active only when it is labelled, visible and has an owner.
			active = owner != null & drawn;
		}
		else
		{
			active = false;
		}

		if ( pg != null )
		{
			buildPath();
		}
		else
		{
			// Without a polygon the previous path stays in place and only the count is cleared.
			pointCount = 0;
		}
	}

	@Override
	public final int getPriority()
	{
		return 0;
	}

	@Override
	public final Color getBaseColor()
	{
		return element.colorForFill( element.appearance, owner.viewSettings );
	}

	@Override
	public final void paintBuffer( Graphics2D g )
	{
		Color col = getDynamicColor();

		Stroke oldStroke = g.getStroke();

		if ( hasVisibleTarget() || isDrawableNow() )
		{
			// The highlight is stroked before the fill, so the fill covers its inner half and only
			// an outer rim shows.
			if ( isVisibleInView() )
			{
				g.setColor( owner.viewSettings.highlight );
				g.setStroke( new BasicStroke( 2 + element.appearance.getPointSize() ) );
				g.draw( path );
			}
			g.setColor( col );
			g.fill( path );
			double loadedT = ( ( PGPolygon ) element ).appearance.getFillOpacity();

			if ( loadedT > 0 )
			{
				g.setColor( getFadedElementColor() );
				g.setStroke( new BasicStroke( element.appearance.getPointSize() ) );
				g.draw( path );
			}
		}
		// Both drawing branches may change the stroke, so the caller's stroke is restored here.
		g.setStroke( oldStroke );
	}

	@Override
	public final boolean hitTest( int x, int y )
	{
		return isGhostVisible() && path.contains( x, y );
	}
}
