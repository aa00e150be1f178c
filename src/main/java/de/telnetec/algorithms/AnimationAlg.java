/*
 * Creates an animator element that moves the first input along the second, with a mode chosen from
 * the kinds of the two inputs, and draws a play or pause icon with a caption. setElements loads
 * the two icon images and createElements reads the inputs, so setElements must run first. The
 * animator starts with animRunning set to true.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

@Load
public class AnimationAlg extends Algorithm implements DrawableAlgorithm {

	@Override
	public final void updateGeometry() {
	}

	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		playImage = ResourceImages.loadImage("play.png");
		pauseImage = ResourceImages.loadImage("pause.png");
		System.out.println("buffer1 = " + playImage);
	}

	private Image playImage, pauseImage;

	@Override
	public final PGElement[] createElements(Dispatcher applet) {
		ConicAnimator m = new ConicAnimator(applet);
		points = new PGElement[] { m };
		m.algorithm = this;
		// The chain below tests the pair in order and the first match wins, so the tests with a
		// basis, a euclidean basis style or a PointOnCircleBasis come before the plainer ones; a
		// pair that matches nothing never has its mode set here.
		PGElement anchor = inputs[0];
		PGElement conic = inputs[1];
		   // the animation mode depends on the kinds of the two inputs
		   if (anchor instanceof PGPoint && conic instanceof LineSegment
			   && anchor.algorithm.getBasis() != null) {

			   m.mode = 8;
		   } else if (anchor instanceof PGPoint && conic instanceof LineSegment) {
			   m.mode = 4;
		   } else if (anchor instanceof PGLine && conic instanceof PGPoint
				   && anchor.algorithm.getStyle() instanceof EuclideanBasis) {
			   m.mode = 7;
		   } else if (anchor instanceof PGPoint && conic instanceof PGLine) {
			   m.mode = 1;
		   } else if (anchor instanceof PGLine && conic instanceof PGPoint) {
			   m.mode = 2;
		   } else if (anchor instanceof PGPoint && conic instanceof ArrowConic) {
				m.mode = 3;
		   } else if (anchor instanceof PGPoint && conic instanceof PGConic
				   && anchor.algorithm instanceof PointOnCircleBasis) {
			   m.mode = 5;
		   } else if (anchor instanceof PGPoint && conic instanceof PGConic) {
			   m.mode = 0;
		   }

		m.conic = conic;
		m.anchor = anchor;
		m.animRunning.setValue(true);
		return points;
	}

	public boolean playing = false;

	@Override
	public final void draw(Graphics g, int x, int y, ViewPort applet) {
		ColorTable pv = applet.viewSettings;
		g.setColor(pv.blackWithAlpha(0.8));
		// playing picks the play image when true and the pause image otherwise. The caption reads
		// like "P on c" and is drawn in tinyFont 4 pixels right of x and 28 below y, after which
		// the previous font is restored.
		g.drawImage(playing ? playImage : pauseImage, x, y, applet);
		String t = inputs[0].name + " on " + inputs[1].name;
		Font f = g.getFont();

		g.setFont(AlgorithmUtil.tinyFont);
		g.setColor(pv.black);
		g.drawString(t, x + 4, y + 28);
		g.setFont(f);
	}

}
