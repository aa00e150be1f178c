/*
 * Computes the sample parameters and sideways offsets of a zigzag for a line whose behaviour is a
 * spring, filling the curve arrays it inherits.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

/** 
 * Port that draws a line as a zigzag spring.
 */
public final class SpringPort extends CurvePort
{
	private int segmentCount;
	private int pointCount2;

	public SpringPort()
	{
		super();
	}

	@Override
	public final void refresh()
	{
		type = 1;
		double springThickness = 2.5;

		if ( ( ( ( ElementPort ) owner ).element.getBehavior() ) instanceof de.telnetec.animations.Spring )
		{
			PGLine line = ( PGLine ) ( ( ElementPort ) owner ).element;
			Spring spring = ( ( Spring ) ( ( ElementPort ) owner ).element.getBehavior() );
			PGElement[] inputs = line.algorithm.getInputs();
			de.telnetec.math.Vec v1 = ( ( PGFlat ) inputs[ 0 ] ).coord;
			de.telnetec.math.Vec v2 = ( ( PGFlat ) inputs[ 1 ] ).coord;
			double x1 = v1.realX / v1.realZ;
			double y1 = v1.realY / v1.realZ;
			double x2 = v2.realX / v2.realZ;
			double y2 = v2.realY / v2.realZ;
			double length = Math.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );
			double g = 0.25;

			// Mode 1 uses one segment per 0.25 units of length, taking the rest length once the
			// spring is initialized. For example, a length of 2 gives 8 segments, which becomes 10
			// after the truncating 1.3 scaling.
			if ( spring.mode == 1 )
			{
				segmentCount = ( int ) ( ( ( spring.initialized ) ? spring.restLength : length ) / g );
			}
			else
			{
				segmentCount = 20;
			}
			springThickness = line.appearance.thickness;
			segmentCount *= 1.3;
		}

		// If the element is no longer a spring, the previous count is kept; a zero count becomes
		// 2.
		if ( segmentCount == 0 )
		{
			segmentCount = 2;
		}

		// The arrays are reallocated only when the count changes; their size is the count plus
		// four flat end points.
		if ( pointCount2 != segmentCount )
		{
			pointCount2 = segmentCount;
			pointCount = bufferX = pointCount2 + 4;
			paramT = new double[ bufferX ];
			offsets = new double[ bufferX ];
			xs = new double[ bufferX ];
			ys = new double[ bufferX ];
			screenXs = new int[ bufferX ];
			screenYs = new int[ pointCount2 + 4 ];
		}
		// Zigzag points sit at even multiples of unit. For 2 segments, unit is 1/6, giving t = 0,
		// 1/6, 1/3, 2/3, 5/6, 1 and offsets 0, 0, +w, -w, 0, 0.
		double unit = 0.5 / ( pointCount2 + 1.0 );
		int i;

		paramT[ 0 ] = 0.0;
		offsets[ 0 ] = 0.0;
		paramT[ 1 ] = unit;
		offsets[ 1 ] = 0.0;
		for ( i = 0; i < pointCount2; i++ )
		{
			paramT[ i + 2 ] = unit * ( 2 * i + 2 );
			offsets[ i + 2 ] = ( ( i % 2 ) == 0 ) ? springThickness : -springThickness;
		}
		paramT[ bufferX - 2 ] = 1.0 - unit;
		offsets[ bufferX - 2 ] = 0.0;
		paramT[ bufferX - 1 ] = 1.0;
		offsets[ bufferX - 1 ] = 0.0;
	}
}
