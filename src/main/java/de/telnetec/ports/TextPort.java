/*
 * A view port that lists the construction's elements as table rows below a header, with columns
 * for label, algorithm and coordinates, and a scroll bar on the right edge. It supports neither
 * zoom nor docking. paintContent fixes the column positions before the base painting runs.
 * paintOverlay draws the header and derives the scroll thumb from the row count and scrollTop.
 * addElement recomputes scrollTop, and printPage writes one row per element.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.Applet;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

@Applet
public class TextPort extends ViewPort {

	/**
	 * These are pixel widths. inset is where the label column starts, and the others are the
	 * widths of the three columns.
	 */
	public int inset = 20;
	public int columnWidth = 50;
	public int fieldWidth = 150;
	public int maxWidth = 1000;
	public int labelX;
	public int algorithmX;
	public int coordX;
	public double scale2;

	public int scrollOffset = 0;
	@Override
	public final boolean isPrintable() {
		return true;
	}
	@Override
	public final boolean supportsZoom() {
		return false;
	}

	@Override
	public final void addFormula(de.telnetec.geometry.formula.ValueList formula) {}

  @Override
  public final boolean supportsDocking() {
    return false;
  }

	/**
	 * The static ascent and descent are already set when this instance field is initialised.
	 * scrollTop starts at the header, so the first row sits just below it.
	 */
	public int headerHeight = ascent + descent + 10;
	public int scrollTop = headerHeight;

	public int thumbTop = 0;

	public int thumbBottom = 0;        // position of the scroll thumb
	private int scrollDelta = 0;
	private int scrollEnd = 0;
	private int trackLength = 0;       // relative track length
	public int totalHeight = 0;        // total height of all elements

	/** The text font of the port. */
	private static Font textFont
		= de.telnetec.controls.Preferences.getFont("cinderella.textview.font");

	/** FontMetrics (gets used more than once). */
	private static FontMetrics fontMetrics =
		Toolkit.getDefaultToolkit().getFontMetrics(textFont);

	/**
	 * These metrics come from the preference font through the default Toolkit and are read once,
	 * when the class loads.
	 */
	public static int ascent  = fontMetrics.getAscent();
	public static int descent = fontMetrics.getDescent();
	/**
	 * Each row is the text height plus 3 pixels.
	 */
	public static final int lineHeight = ascent + descent + 3;

	/** The color for scrollbars. */
	private Color scrollbarColor = Color.gray;

	/** The color for scroll thumbs. */
	private Color thumbColor = Color.white;

	/** The color for lines. */
	private Color lineColor = Color.black;

	Color textColor = Color.black;

	/** The background color. */
	Color backgroundColor
		= de.telnetec.toolkit.Colors.rgbColor(168, 176, 192);

	@Override
	protected final Renderer createRenderer() {
		return new EmptyPainter(this);
	}

	/** Standard constructor. */
	public TextPort() {
		super();
		this.viewTransform = new NoOpPort();
		clearElements();
	}

	private PrimitiveWrapper portFactory = new PortFactory2(this);

	@Override
	final PrimitiveWrapper createElementFactory() {
		return portFactory;
	}

	/** Relayout and refresh the element list. */
	@Override
	public final void relayout() {
		super.relayout();
		// Rebuilding is skipped while the port has no size yet.
		if (getWidth() > 0 && getHeight() > 0) {
			drawQueue.rebuildAll();
		}
	}

	@Override
	public final KeyHandler createMouseHandler(Dispatcher dispatcher) {
	  // One listener object receives mouse, motion, key and wheel events and is also returned as
	  // the port's handler.
	  TextPortInputListener inputListener = new TextPortInputListener(dispatcher);
		addMouseListener(inputListener);
		addMouseMotionListener(inputListener);
		addKeyListener(inputListener);
		addMouseWheelListener(inputListener);
		return inputListener;
	}

	@Override
	protected final void paintOverlays(Graphics g) {
	}

	@Override
	public final void paintOverlay(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), headerHeight);

		g.setColor(textColor);
		g.drawString(de.telnetec.controls.Messages.getString("TextPortLabel"),
					labelX + 5, -10 + headerHeight);
		g.setColor(backgroundColor);
		// Each column title is drawn over a background-filled box so that row text scrolled
		// beneath the header is hidden.
		g.fillRect(algorithmX + 1, -10 + headerHeight - ascent,
			   fieldWidth - 1, descent + ascent);
		g.setColor(textColor);
		g.drawString(de.telnetec.controls.Messages.getString("TextPortAlgorithm"),
					algorithmX + 5, -10 + headerHeight);
		g.setColor(backgroundColor);
		g.fillRect(coordX + 1, -10 + headerHeight - ascent,
			   maxWidth - 1, descent + ascent);
		g.setColor(textColor);
		g.drawString(de.telnetec.controls.Messages.getString("TextPortCoord"),
					coordX + 5, -10 + headerHeight);

		g.setColor(lineColor);
		g.drawLine(0, headerHeight - 2, getWidth(), headerHeight - 2);
		g.drawLine(0, headerHeight, getWidth(), headerHeight);
		g.drawLine(labelX, 0, labelX, getHeight());
		g.drawLine(algorithmX, 0, algorithmX, getHeight());
		g.drawLine(coordX, 0, coordX, getHeight());
		// Compute the scrollbar geometry and draw it.

		totalHeight = drawQueue.size() * lineHeight;
		// The track runs from the header to one pixel above the bottom. scrollDelta is how far the
		// rows are scrolled up, and the thumb spans the visible fraction of totalHeight. For
		// example, with height 221, header 20, 20 rows of 20 pixels (400 in total) and scrollTop
		// -80, the track is 200 and the delta is 100. The thumb then runs from 20 + 200 * 0.25 =
		// 70 to 20 + 200 * 0.75 = 170.
		trackLength = getHeight() - headerHeight - 1;
		scrollDelta = headerHeight - scrollTop;
		scrollEnd = scrollDelta + trackLength;

		double delta = (double)scrollDelta;
	    double end = (double)scrollEnd;
	    double troot = delta/(double)totalHeight;
	    double troot1 = end/(double)totalHeight;
	    scale2 = (double)trackLength/(double)totalHeight;
	    // The thumb is clamped so it never rises above the header or extends below the port.
	    thumbTop = Math.max(headerHeight, headerHeight + (int)(trackLength * troot));
	    thumbBottom = Math.min(getHeight(), headerHeight + (int)(trackLength * troot1));
	    int thumbHeight = thumbBottom - thumbTop;

		g.setColor(scrollbarColor);
		g.fillRect(getWidth() - 10, headerHeight, 10,
			getHeight() - headerHeight - 1
		);

		g.setColor(thumbColor);
		g.fillRect(getWidth() - 10, thumbTop, 10, thumbHeight);

		g.setColor(lineColor);
		g.drawRect(getWidth() - 9, thumbTop, 8, thumbHeight);
	}

	@Override
	public final void paintContent(Graphics2D g) {
		// The columns are laid out before the base painting, so the rows and the overlay use the
		// current positions. With inset 20 the columns start at 20, 70 and 220.
		labelX = inset;
		algorithmX = labelX + columnWidth;
		coordX = algorithmX + fieldWidth;
		super.paintContent(g);
	}

	@Override
	public final void paintBackground(Graphics2D g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		de.telnetec.toolkit.ColorTable _viewSettings;
		_viewSettings = this.viewSettings;
		g.setColor(_viewSettings.highlight);
		// The highlight colour fills the margin to the left of the label column, below the header.
		g.fillRect(0, headerHeight + 1, labelX, getHeight());
	}

	@Override
	public final String getPortName() {
		return "TextPort";
	}

	@Override
	public final void refreshElement(PGElement e) {
	}

	@Override
	public final void addPortButton(PGElement e, Dispatcher dispatcher) {
	}

	@Override
	public final void addElement(PGElement element) {
		super.addElement(element);
		this.totalHeight = this.drawQueue.size() * lineHeight;
			// When all rows fit, scrollTop snaps back to the header. Otherwise it scrolls so that
			// the last row ends 4 pixels above the bottom. For example, with height 300 and 400
			// pixels of rows, scrollTop becomes -104.
			int st = getHeight() - 4 - totalHeight;
			scrollTop =
			st > headerHeight ? headerHeight : st;
	}

	/** Print the element table, one element per line. */
	@Override
	public final void printPage(Graphics g, PageFormat pf, double scale) {
		g.setFont(
			de.telnetec.controls.Preferences.getFont("cinderella.textview.font"));
		// Each page is printed with a left margin of 30 pixels.
		g.translate(30, 0);
		FontMetrics fm = g.getFontMetrics();
		int asc = fm.getAscent(),
		    desc = fm.getDescent(),
		    lineHeight = asc + desc + 3;
		// The row count per page leaves 70 points of the imageable height free. For example, a
		// height of 710 with a row height of 16 gives 40 rows.
		double linesPerPage =
			Math.floor((pf.getImageableHeight() - 70.0) / (double)lineHeight);

		double page;
		double line;
		ElementPort _elementView;

		for(int i = 0; i < this.drawQueue.size(); i++) {
			// page is the row number on the current page, from 1 to linesPerPage. line places that
			// row one extra row down. For example, with 40 rows per page, i = 41 gives 2 and a
			// line of 3 * lineHeight.
			page = 1.0 + i % linesPerPage;
			line = page * lineHeight + lineHeight;
			_elementView = this.drawQueue.getItem(i);
			PGElement _element = _elementView.element;
			String text = "",
				  text2 = "",
				  text3 = "";

			// Elements without an algorithm print three empty strings.
			if(_element.algorithm != null) {
				text = _element.getLabel();
				text2 = _element.algorithm.getSimpleClassName() + "(" + _element.algorithm.getDescription(this.viewModel) + ")";
				text3 = _element.formatLabel(this.viewModel);
			}

			g.setColor(Color.white);
			// Rows are offset by scrollTop in the same way as on screen.
			g.fillRect(labelX + 1, (int)((double)scrollTop + line - (double)asc), columnWidth - 1, asc + desc);
			g.setColor(Color.black);
			g.drawString(text, labelX + 10, (int)((double)scrollTop + line));
			g.setColor(Color.white);
			g.fillRect(algorithmX + 1, (int)((double)scrollTop + line - (double)asc), fieldWidth - 1, asc + desc);
			g.setColor(Color.black);
			g.drawString(text2, algorithmX + 10, (int)((double)scrollTop + line));
			g.setColor(Color.white);
			g.fillRect(coordX + 1, (int)((double)scrollTop + line - (double)asc), maxWidth - 1, asc + desc);
			g.setColor(Color.black);
			g.drawString(text3, coordX + 10, (int)((double)scrollTop + line));
			// The last row of a page switches to the print font and shifts the output a further 30
			// pixels right.
			if(page == linesPerPage) {
				g.setFont(de.telnetec.controls.Preferences.getFont("cinderella.textprint.font"));
				g.translate(30, 0);
			}
		}
	}
}
