/*
 * Draws a distance marker between two points as a highlight: a pale yellow band with a gray
 * outline, a cross tick at every grid unit, and the measured distance as text. Callers use the
 * single shared instance from getInstance. Each of setStart and setEnd stores its endpoint twice,
 * as screen pixels through the mapper and as a model vector. The pixels shape the band and ticks,
 * while the label comes from the style's distance between the two vectors.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Construction3;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.VecPointMapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

final class DistanceMarkerPainter
	implements HintPainter
{
	private Point start = new Point();
	private Point end = new Point();
	private Polygon outline = new Polygon (new int[] {0, 0, 0, 0}, new int[] {0, 0, 0, 0}, 4);
	private Complex label = new Complex ();
	/**
	 * Shared by every caller, so endpoints set by one caller are what the next paint draws.
	 */
	private static DistanceMarkerPainter instance = new DistanceMarkerPainter ();
	private Vec startVec = new Vec (0.0, 0.0, 0.0);
	private Vec endVec = new Vec (0.0, 0.0, 0.0);
	/**
	 * Supplies the distance shown in the label; it is package-visible and starts as EUCLIDEAN.
	 */
	Construction3 style = Construction3.EUCLIDEAN;
	
	@Override
	public void paint (Graphics2D g, ViewPort view)
	{
	}
	
	@Override
	public void paintHighlight (Graphics2D g, ViewPort view)
	{
		// Only Euclidean views provide a grid unit, so other views get no marker. Equal endpoints
		// are also skipped below, which keeps the normalization from dividing by zero.
		if (!(view instanceof EuclideanPort))
			return;
		double vx = end.x - start.x;
		double vy = end.y - start.y;
		
		double len = Math.sqrt (vx * vx + vy * vy);
		if (len == 0)
			return;
		
		vx /= len;
		vy /= len;
		double unit = ((EuclideanPort) view).getGridUnit ();
		// one grid unit along the marker direction
		double stepX = unit * vx;
		double stepY = unit * vy;
		
		// Each corner sits 4 pixels to one side of the line along the normal (-vy, vx), and the
		// band reaches half a grid unit past each end.
		outline.xpoints[0] = (int) (start.x - vy * 4 - stepX / 2);
		outline.xpoints[1] = (int) (end.x - vy * 4 + stepX / 2);
		outline.xpoints[2] = (int) (end.x + vy * 4 + stepX / 2);
		outline.xpoints[3] = (int) (start.x + vy * 4 - stepX / 2);
		
		outline.ypoints[0] = (int) (start.y + vx * 4 - stepY / 2);
		outline.ypoints[1] = (int) (end.y + vx * 4 + stepY / 2);
		outline.ypoints[2] = (int) (end.y - vx * 4 + stepY / 2);
		outline.ypoints[3] = (int) (start.y - vx * 4 - stepY / 2);
		
		g.setColor (new Color (1.0f, 1.0f, 0.6f));
		g.fillPolygon (outline.xpoints, outline.ypoints, outline.npoints);
		g.setColor (new Color (0.4f, 0.4f, 0.4f));
		g.drawPolygon (outline.xpoints, outline.ypoints, outline.npoints);
		
		g.setColor (Color.black);
		
		int i = 1;
		// Ticks fall at whole grid units from the start. For example, unit 20 and length 50 give
		// ticks at 20 and 40, and the loop stops at i = 3 because 60 is not below 60.
		while (i * unit < len + unit / 2)
		{
			g.drawLine ((int) (start.x + i * stepX + 0.5), (int) (start.y + i * stepY + 0.5), (int) (start.x + i * stepX - 0.5), (int) (start.y + i * stepY - 0.5));
			g.drawLine ((int) (start.x + i * stepX - 0.5), (int) (start.y + i * stepY + 0.5), (int) (start.x + i * stepX + 0.5), (int) (start.y + i * stepY - 0.5));
			i++;
		}	 
		
		// The label sits 10 pixels above the midpoint when both direction components share a sign,
		// and 20 pixels below it otherwise.
		int voffset = vy * vx > 0 ? -10 : 20;
		
		style.distance (startVec, endVec, label);
		
		g.drawString (label.toText (), (start.x + end.x) / 2 + 10, (start.y + end.y) / 2 + voffset);
	}
	
	public static DistanceMarkerPainter getInstance ()
	{
		return instance;
	}
	
	public void setStart (Vec loc, VecPointMapper mapper)
	{
		mapper.projectToPoint (loc, start);
		startVec.assign (loc);
	}
	
	public void setEnd (Vec loc, VecPointMapper mapper)
	{
		mapper.projectToPoint (loc, end);
		endVec.assign (loc);
	}
}
