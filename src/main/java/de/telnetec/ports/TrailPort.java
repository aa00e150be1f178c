/*
 * Derives curve parameters and offsets from the points list. Refresh reallocates the buffers when
 * the list length changes and recomputes values when the buffers are new or the thickness is
 * non-zero. points must be assigned before refresh runs. type selects the mapping, and any other
 * type leaves the arrays unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.util.Vector;

/** 
 * Curve port whose shape is taken from a list of points.
 */
public final class TrailPort extends CurvePort
{
	public Vector points;
	private boolean changed = false;
	private double offset;

	public TrailPort()
	{
		offset = 0.0;
	}

	@Override
	public final void refresh()
	{
		double g = ( ( EuclideanPort ) owner.getPort() ).view.scale;

		pointCount = points.size();
		changed = true;
		if ( bufferY != pointCount )
		{
			bufferY = pointCount;
			bufferX = bufferY;

			paramT = new double[ bufferX ];
			offsets = new double[ bufferX ];
			xs = new double[ bufferX ];
			ys = new double[ bufferX ];
			screenXs = new int[ bufferX ];
			screenYs = new int[ bufferX ];
			changed = false;
		}

		PGElement element = ( ( ElementPort ) owner ).element;
		PortStyle s = element.appearance;
		double loadedT = s.thickness / 15.0;

		if ( !changed || loadedT != 0.0 )
		{
			// The last point serves as the reference: t is one minus the projection onto it, and
			// the offset is the scaled cross product. For example, with last point (2,0) and point
			// (1,1), t is 0.5 and the offset is 0.5 times thickness/15, or 2 times thickness when
			// the owner is ready.
			if ( type == 3 )
			{
				loadedT = s.thickness / 15.0;

				double r = ( ( Point2D2 ) ( points.lastElement() ) ).x;
				double i = ( ( Point2D2 ) ( points.lastElement() ) ).y;
				double norm = r * r + i * i;
				double c;
				double s0;

				for ( int n = 0; n < bufferX; n++ )
				{
					c = ( ( Point2D2 ) ( points.elementAt( n ) ) ).x;
					s0 = ( ( Point2D2 ) ( points.elementAt( n ) ) ).y;
					paramT[ n ] = 1.0 - ( c * r + s0 * i ) / norm;
					offsets[ n ] = ( -c * i + s0 * r ) / norm * loadedT;
					if ( owner.isReady() )
					{
						offsets[ n ] = ( -c * i + s0 * r ) / Math.sqrt( norm ) * 2.0 * s.thickness;
					}
				}
			}

			// Squeezes x into the range from 1 - thickness/15 to 1; with thickness 3, an x of 0.5
			// maps to 0.9.
			if ( type == 5 )
			{
				loadedT = s.thickness / 15.0;

				for ( int n = 0; n < bufferX; n++ )
				{
					paramT[ n ] = ( ( Point2D2 ) ( points.elementAt( n ) ) ).x;
					paramT[ n ] = 1.0 - loadedT + loadedT * paramT[ n ];
					offsets[ n ] = ( ( Point2D2 ) ( points.elementAt( n ) ) ).y;
				}
			}

			if ( type == 4 )
			{
				for ( int n = 0; n < bufferX; n++ )
				{
					paramT[ n ] = ( ( ( Point2D2 ) ( points.elementAt( n ) ) ).x * g );
					offsets[ n ] = ( ( ( Point2D2 ) ( points.elementAt( n ) ) ).y * g );
				}
			}
		}
	}
}
