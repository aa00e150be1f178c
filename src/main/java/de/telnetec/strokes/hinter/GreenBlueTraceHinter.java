/*
 * Zebra trace drawn over the averaged points stored under AverageDistiller.TYPE_PREFIX, in
 * alternating green and blue segments.
 */
package de.telnetec.strokes.hinter;

import app.ui.AverageDistiller;
import app.ui.PointBuffer;

import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.util.Iterator;

public final class GreenBlueTraceHinter extends ZebraTraceHinter
{
	public GreenBlueTraceHinter()
	{
		String[] dependencies = { AverageDistiller.TYPE_PREFIX };
	}

	@Override
	final Color colorFor(boolean green)
	{
		if (green)
			return Color.green;
		else
			return Color.blue;
	}

	@Override
	final Iterator pointIterator(StrokeGroup check)
	{
		// The group must hold a PointBuffer under that property.
		return ((PointBuffer) check.getProperty(AverageDistiller.TYPE_PREFIX))
				.pointIterator();
	}
}
