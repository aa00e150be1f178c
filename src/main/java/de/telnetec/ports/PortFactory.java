/*
 * Chooses the port class for each kind of geometry element and binds every new port to the same
 * EuclideanPort. Points become label ports, both line kinds become LinePort, and conics become
 * ConicPort. The other overloads cast their argument to PGElement so that the general overload
 * inherited from the parent factory handles them.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.TextElement;

final class PortFactory extends EuclideanPortFactory
{
	private EuclideanPort port;

	public PortFactory( EuclideanPort port )
	{
		super( port );
		this.port = port;
	}

	@Override
	public final ElementPort wrap( PGPoint p )
	{
		return new SegmentLabelPort( p, port );
	}

	@Override
	public final ElementPort wrap( PGLine l )
	{
		return new LinePort( l, port );
	}

	@Override
	public final ElementPort wrap( LineSegment h )
	{
		return new LinePort( h, port );
	}

	/**
	 * The cast selects the PGElement overload at compile time; without it this call would resolve
	 * to this same method and recurse.
	 */
	@Override
	public final ElementPort wrap( TextElement t )
	{
		return wrap( ( PGElement ) t );
	}

	@Override
	public final ElementPort wrap( ArrowConic p )
	{
		return wrap( ( PGElement ) p );
	}

	@Override
	public final ElementPort wrap( PGConic m )
	{
		return new ConicPort( m, port );
	}

	@Override
	public final ElementPort wrap( PGPolygon m )
	{
		return wrap( ( PGElement ) m );
	}

	@Override
	public final ElementPort wrap( PointMarker m )
	{
		return wrap( ( PGElement ) m );
	}

	@Override
	public final ElementPort wrap( ConicAnimator a )
	{
		return wrap( ( PGElement ) a );
	}

	@Override
	public final ElementPort wrap( PGIFS p )
	{
		return wrap( ( PGElement ) p );
	}
}
