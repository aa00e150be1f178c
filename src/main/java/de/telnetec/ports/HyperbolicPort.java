package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Applet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

@Applet
/** defines a viewport which models a Poincare Disk */
public final class HyperbolicPort extends ViewPort {
	/* List of information for borderdrawing */
	private int[] leftX;
	private int[] rowY;
	private int[] rightX;
	private int edgeCount;

	/* Disk which represents the Poincare Model */
	PoincareDisk disk;

	public HyperbolicPort() {
		disk = new PoincareDisk();
                setViewTransform(disk);

	}

	private PrimitiveWrapper modeHandler = new HyperbolicElementFactory(this);

	@Override
	final PrimitiveWrapper createElementFactory() {
		return modeHandler;
	}

	/**
	 * Recalculates the size of the Poincare Disk.
	 * Also we recalculate the lists nessesary for rendering the border.
	 */
	@Override
	public final void relayout() {
		super.relayout();

		/* Check that the panel is laid out. */
		if(getWidth() <= 0 || getHeight() <= 0) return;
		/* First we find out the radius of the poincare disk, depending on the size of the viewport. */
		int radius;
		// Radius is half the smaller side minus a 7% margin. For example, 400x300 gives 150 - 21 =
		// 129.
		if(getWidth() < getHeight())
			radius = (int) (getWidth()/2 - getWidth()*0.07);
		else
			radius = (int) (getHeight()/2 - getHeight()*0.07);

		disk.radius = radius;
		disk.center.x = getWidth()/2;
		disk.center.y = getHeight()/2;

		// The border lists need 4*radius+5 entries: two per disc row plus three fixed ones. For
		// 400x300 that is 521 of the 600 allocated.
		leftX = new int[getHeight()*2];
		rowY = new int[getHeight()*2];
		rightX = new int[getHeight()*2];

		// Top-left corner of the square that bounds the disc.
		double mx = (getWidth()/2) - radius;
		double my = (getHeight()/2) - radius;

		/* Set up the border lists, we first construct a strip around the 
		 * disc and in the next step we cut a hole out of this region. */
		leftX[0] = 0;
		rowY[0] = (int)my;
		rightX[0] = getWidth();
		edgeCount = 0;

		int row = 0;
		// Each row adds its chord endpoints on the circle, then a full-width entry. The polygons
		// therefore zigzag between the disc edge and the viewport sides. At row = radius, q is 0
		// and the chord spans the whole diameter.
		while( row < 2*radius+1 ) {
			double q = row - radius;
			edgeCount++;
			double n = Math.sqrt(radius*radius - q*q);
			leftX[edgeCount] = (int) (radius + mx - n);
			rowY[edgeCount] = row + (int) my;
			rightX[edgeCount] = (int) (radius + mx + n);

			edgeCount++;
			leftX[edgeCount] = 0;
			rowY[edgeCount] = row + (int) my;
			rightX[edgeCount] = getWidth();

			row++;
		}

		// Closing entries go back along the bottom row and then to the top row so the outline
		// returns to its start.
		edgeCount++;
		leftX[edgeCount] = 0;
		rowY[edgeCount] = row + (int) my - 1;
		rightX[edgeCount] = getWidth();
		edgeCount++;
		leftX[edgeCount] = 0;
		rowY[edgeCount] = (int) my;
		rightX[edgeCount] = getWidth();

		drawQueue.resetAll(getWidth(), getHeight());
		drawQueue.rebuildAll();
	}

	/**
	 * Draws the border around the Poincare Disc.
	 * The background outside the poincare disk is filled with the current color.
	 */
	private void drawBorder(Graphics g, int width, int height) {
		// This is the vertical margin above and below the disc, not a radius. With height 300 and
		// disc radius 129, strips 21 high are filled at y=0 and y=279.
		double radius = height / 2 - disk.radius;

		g.fillRect(0, 0, width, (int) radius);
		g.fillRect(0, (int) (2*disk.radius + radius), width, (int) radius);

		// The left outline uses one point more than the right, so it includes the final top-row
		// entry.
		g.drawPolygon(leftX, rowY, edgeCount+1);
		g.drawPolygon(rightX, rowY, edgeCount);
	}

	@Override
	public final void paintContent(Graphics2D g) {

	        de.telnetec.toolkit.ColorTable colors = viewSettings;

		g.setColor(colors.background);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawQueue.rebuildChanged();
		drawQueue.rebuildChangedPinned();

		/* We always write the depth buffer if we are in solid mode. */
		if(drawMode.value == 2)
			drawQueue.rebuildChangedPinned();

		drawElements(g);
		/* Store layer number and drawpositions for picking */
		elementList.updateTrails();
		drawQueue.paintAllBuckets(g);

		for (HintPainter p : painters) {
		  p.paintHighlight(g, this);
		}

		renderer.setOrigin(Vec.unitZ);
		document.mainBuffer.paintWith(renderer, g);

		/* Draw the layers according to the draw mode. */
		for (int i=0;i<256;i++) {
			// Mode 2 draws solid layers, and 0, 1 and 3 draw outlines. Any other value draws no
			// layers.
			switch (drawMode.value) {
				case 0:
				case 1:
				case 3:
					drawQueue.paintBucketMiddle(g, i);
					break;

				case 2:
					drawQueue.paintBucketBack(g, i);
					break;
				default:
					break;
			}
		}

		for (HintPainter p : painters)
			p.paint(g, this);
		
		/* Draw border around poincare disc. */
		g.setColor(Color.gray);
		drawBorder(g, getWidth(), getHeight());
		g.setColor(Color.blue);
		g.drawOval((int) (disk.center.x - disk.radius),
			   (int) (disk.center.y - disk.radius),
			   (int) (2*disk.radius),
			   (int) (2*disk.radius) );

		drawQueue.paintOverlays(g);

		for (int i=0;i<256;i++) {
			drawQueue.paintBucketFront(g, i);
		}

		renderer.setOrigin(Vec.unitZ);
		document.overlayBuffer.paintWith(renderer, g);
	}

	/** For Printing we do not have this easy disc hiding
	 * (since the printing mode is always solid) we cut an appropriate
	 * bow via polygons.
	 */
	@Override
	public final void printPage(Graphics g, PageFormat format, double scale) {
		Graphics2D g2=(Graphics2D)g;

		double px = format.getImageableWidth() - 2*20;
		double py = format.getImageableHeight() - 2*20;
		g2.translate(20,20);
		g2.translate( (px - getWidth())/2, (py-getHeight())/2  );

		g2.setColor(Color.black);
		// Clipping is inset 2 pixels on every side.
		g2.setClip(2,2,getWidth()-4, getHeight()-4);

		g2.setFont(AlgorithmUtil.textFont);

		markDirty();
		drawQueue.rebuildChangedPinned();

		drawElements(g2);

		drawQueue.paintAllBuckets(g2);

		/* Draw in solid mode (due to the depth buffer). */
		for (int i=0;i<256;i++) {
			drawQueue.paintBucketBack(g2, i);
		}

		// now cut away contents outside disc
		g2.setColor(Color.white);
		drawBorder(g2, getWidth(), getHeight());
		g2.setColor(Color.black);
		g2.drawOval((int) (disk.center.x - disk.radius),
			   (int) (disk.center.y - disk.radius),
			   (int) (2*disk.radius),
			   (int) (2*disk.radius) );
		for (int i=0;i<256;i++)
			drawQueue.paintBucketFront(g2, i);

		g2.dispose();
	}


	@Override
	public final void addFormula(ValueList vl) {
	}

	@Override
	public final boolean isAnimated() {
		return true;
	}

	@Override
	public final boolean supportsDocking() {
		return false;
	}

	@Override
	public final String getPortName() {
		return "HyperbolicPort";
	}

	@Override
	protected final Renderer createRenderer() {
		return new HyperbolicSegmentPort2(this);
	}

}
