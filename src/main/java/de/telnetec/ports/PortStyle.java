/*
 * Holds an element's appearance: palette or explicit colours, opacities, sizes, line style, label
 * font, image fill and marker. It implements ValueAccessor, so the style can be snapshotted,
 * compared with isCurrent, and written back through apply and restore; all of these go through
 * copyFrom. The colour index and explicit colour are kept consistent. A non-null colour sets its
 * index to −1, any other index clears the colour, and index −1 with no colour falls back to red.
 * The per-channel setters and getters work on 0..1 values and use −1 for "no colour".
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import app.ui.ValueAccessor;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class PortStyle implements ValueAccessor, Cloneable {

	public int fillIndex;
	public int strokeWidth = 1;
	public int strokeIndex = 5;
	public double thickness;
	public float pointSize;
	public int lineStyle;
	public int layer;

	public boolean filled;
	public int labelPosition;
	public boolean showLabel = true;
	public boolean highlighted;
	public boolean selected;

	public boolean dashed;
	private boolean inverted;
	/**
	 * Defaults differ from zero: alpha starts at 32, fill opacity at 1 and stroke opacity at 0.
	 */
	private int alpha = 32;

	public boolean shadow;
	public boolean flipped;
	private Color fillColor;
	private Color strokeColor;
	private double fillOpacity = 1.0;

	private double strokeOpacity = 0;
	public boolean locked;
	/**
	 * One shared static instance, created as a ShadedPrimitive.
	 */
	public static PortStyle defaultStyle = new ShadedPrimitive();

	/* label appearance */

	boolean bold = AlgorithmUtil.labelFont.isBold();
	boolean italic = AlgorithmUtil.labelFont.isItalic();
	private String fontFamily = AlgorithmUtil.labelFont.getFamily();
	private double fontSize = AlgorithmUtil.labelFont.getSize2D();

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean a) {
		bold = a;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final void setItalic(boolean a) {
		italic = a;
	}

	/* image appearance */

	public BufferedImage fillImage;

	public final void setFontSize(int i) {
		fontSize = i;
	}

	public PortStyle() {
	}

	public PortStyle(int fillIndex, int thickness, int pointSize, int lineStyle,
					 int layer, double fillOpacity, boolean dashed,
					 boolean inverted, int alpha) {
		this.fillIndex = fillIndex;
		// setFillColor also sets fillIndex to −1 again, so an index of −1 always ends with red
		// set.
		if (this.fillIndex == -1)
			setFillColor(Color.red);

		this.thickness = thickness;
		this.pointSize = (float) pointSize;
		this.lineStyle = lineStyle;
		this.dashed = dashed;
		this.inverted = inverted;
		this.layer = layer;
		this.alpha = alpha;
		this.fillOpacity = fillOpacity;
	}

	/**
	 * Colours, fillImage and marker are copied as references. selected and zoom are not copied, so
	 * the target keeps its own values for them.
	 */
	public final void copyFrom(PortStyle style) {
		this.fillIndex = style.fillIndex;
		this.strokeWidth = style.strokeWidth;
		this.strokeIndex = style.strokeIndex;
		this.thickness = style.thickness;
		this.pointSize = style.pointSize;
		this.lineStyle = style.lineStyle;
		this.inverted = style.inverted;
		this.layer = style.layer;
		this.alpha = style.alpha;
		this.shadow = style.shadow;
		this.flipped = style.flipped;
		this.fillOpacity = style.fillOpacity;
		this.strokeOpacity = style.strokeOpacity;
		this.fillColor = style.fillColor;
		this.strokeColor = style.strokeColor;
		this.showLabel = style.showLabel;
		this.highlighted = style.highlighted;
		this.locked = style.locked;
		this.dashed = style.dashed;
		this.bold = style.bold;
		this.italic = style.italic;
		this.fontSize = style.fontSize;
		this.fontFamily = style.fontFamily;
		this.marker = style.marker;
		this.markerRotation = style.markerRotation;
		this.onCircle = style.onCircle;
		this.fillImage = style.fillImage;
		this.filled = style.filled;
		this.labelPosition = style.labelPosition;
	}

	/**
	 * Field initialisers run before copyFrom, so the font defaults are loaded and then
	 * overwritten.
	 */
	public PortStyle(PortStyle style) {
		copyFrom(style);
	}

	@Override
	public final boolean isCurrent(Object obj) {
		PortStyle other = (PortStyle) obj;
		// Only these fields decide equality. Colours, stroke width and index, dashed, label
		// visibility, marker settings and the image are ignored, so styles differing only in fill
		// colour count as current. A null obj returns false.
		if (obj != null && this.fillIndex == other.fillIndex
				&& this.thickness == other.thickness
				&& this.pointSize == other.pointSize
				&& this.lineStyle == other.lineStyle
				&& this.fillOpacity == other.fillOpacity
				&& this.strokeOpacity == other.strokeOpacity
				&& this.inverted == other.inverted && this.layer == other.layer
				&& this.alpha == other.alpha && this.shadow == other.shadow
				&& this.flipped == other.flipped
				&& this.bold == other.bold && this.italic == other.italic
				&& this.fontSize == other.fontSize
				&& this.filled == other.filled
				&& this.labelPosition == other.labelPosition
				&& this.fontFamily.equals(other.fontFamily)) {
			return true;
		}
		return false;
	}

	@Override
	public final void apply(Object obj) {
		// Writes this style into the given object; restore does the opposite.
		PortStyle copy = (PortStyle) obj;
		copy.copyFrom(this);
	}

	@Override
	public final void restore(Object obj) {
		copyFrom((PortStyle) obj);
	}

	public final void setFillIndex(int colorId) {
		fillIndex = colorId;
		// Choosing a palette colour drops any explicit colour. Choosing −1 keeps an existing
		// colour, or falls back to red when there is none.
		if (fillIndex == -1) {
			if (this.fillColor == null)
				this.fillColor = Color.red;
		} else
			this.fillColor = null;
	}

	public final void setStrokeIndex(int colorId) {
		strokeIndex = colorId;
		if (strokeIndex == -1) {
			if (this.strokeColor == null)
				this.strokeColor = Color.red;
		} else
			this.strokeColor = null;
	}

	public final int getPointSize() {
		// Negative sizes report 0, and fractions are truncated, so 2.7 gives 2.
		return pointSize >= (float) 0 ? (int) pointSize : 0;
	}

	public final int getAlpha() {
		return alpha;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void setInverted(boolean a) {
		inverted = a;
	}

	public boolean isInvertedState() {
		return inverted;
	}

	/**
	 * 999 leaves the value unchanged; otherwise the value is tenths, so 7 gives 0.7. Unlike the
	 * double overload, this one does not clamp, so an int argument such as setFillOpacity(5) gives
	 * 0.5, while 5.0 is clamped to 1.
	 */
	public final void setStrokeOpacity(int freq) {
		if (freq != 999)
			strokeOpacity = freq / 10.0f;
	}

	public final void setFillOpacity(int freq) {
		if (freq != 999)
			fillOpacity = freq / 10.0f;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append('(');
		buf.append(fillIndex);
		buf.append(',');
		buf.append(thickness);
		buf.append(',');
		buf.append(pointSize);
		buf.append(',');
		buf.append(lineStyle);
		buf.append(',');
		buf.append(layer);
		buf.append(',');
		// The sixth entry is always the literal 10.
		buf.append(10);
		buf.append(',');
		buf.append(dashed);
		buf.append(',');
		buf.append(inverted);
		buf.append(')');
		return buf.toString();
	}

	@Override
	public final ValueAccessor snapshot() {
		return new PortStyle(this);
	}

	public final void setFillColor(Color color) {
		this.fillColor = color;
		// A null colour leaves the index as it was.
		if (this.fillColor != null)
			fillIndex = -1;
	}

	public final void setStrokeColor(Color color) {
		this.strokeColor = color;
		if (this.strokeColor != null)
			strokeIndex = -1;
	}

	public final Color getFillColor() {
		return fillColor;
	}

	public final Color getStrokeColor() {
		return strokeColor;
	}

	public final void setFillOpacity(double opacity) {
		// Clamped to 0..1, so 1.4 is stored as 1.
		this.fillOpacity = opacity < 0 ? 0 : (opacity > 1 ? 1 : opacity);
	}

	public final double getFillOpacity() {
		return fillOpacity;
	}

	public final double getStrokeOpacity() {
		return strokeOpacity;
	}

	public final void setStrokeOpacity(double opacity) {
		this.strokeOpacity = opacity < 0 ? 0 : (opacity > 1 ? 1 : opacity);
	}

	public final boolean isInverted() {
		return inverted;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSizeValue(double fontSize) {
		this.fontSize = fontSize;
	}

	public final void setFontFamily(String family) {
		this.fontFamily = family;
	}

	public final String getFontFamily() {
		return fontFamily;
	}

	/**
	 * zoom takes no part in copyFrom or isCurrent.
	 */
	private double zoom;

	public final void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public final double getZoom() {
		return zoom;
	}

	/** rotation of the point marker, in degrees */
	private double markerRotation;

	public final void setMarkerRotation(double degrees) {
		this.markerRotation = degrees;
	}

	public final double getMarkerRotation() {
		return markerRotation;
	}

	/** set on the style of a point that was a point on a circle before it was re-inserted */
	public boolean onCircle;

	public final void setOnCircle(boolean onCircle) {
		this.onCircle = onCircle;
	}

	private ImageMedia marker;

	public final void setMarker(ImageMedia marker) {
		this.marker = marker;
	}

	public final ImageMedia getMarker() {
		return marker;
	}

	public final void setFillRed(double fillRed) {
		int c;
		// Negative values are ignored. Otherwise the value is scaled by 255 and truncated, so 0.5
		// gives 127. A value must be 1 or less to stay within Color's 0..255 range, and fillColor
		// must already be set.
		if (fillRed >= 0) {
			c = (int) (fillRed * 255);
			this.fillColor = new Color(c, this.fillColor.getGreen(),
					this.fillColor.getBlue(), this.fillColor.getAlpha());
		}
	}

	public final void setFillGreen(double fillGreen) {
		int c;
		if (fillGreen >= 0) {
			c = (int) (fillGreen * 255);
			this.fillColor = new Color(this.fillColor.getRed(), c,
					this.fillColor.getBlue(), this.fillColor.getAlpha());
		}
	}

	public final void setFillBlue(double fillBlue) {
		int c;
		if (fillBlue >= 0) {
			c = (int) (fillBlue * 255);
			this.fillColor = new Color(this.fillColor.getRed(), this.fillColor
					.getGreen(), c, this.fillColor.getAlpha());
		}
	}

	/**
	 * The stroke channels follow the same rules as the fill channels and need strokeColor to be
	 * set.
	 */
	public final void setStrokeRed(double strokeRed) {
		int c;
		if (strokeRed >= 0) {
			c = (int) (strokeRed * 255);
			this.strokeColor = new Color(c, this.strokeColor.getGreen(),
					this.strokeColor.getBlue(), this.strokeColor.getAlpha());
		}
	}

	public final void setStrokeGreen(double strokeGreen) {
		int c;
		if (strokeGreen >= 0) {
			c = (int) (strokeGreen * 255);
			this.strokeColor = new Color(this.strokeColor.getRed(), c,
					this.strokeColor.getBlue(), this.strokeColor.getAlpha());
		}
	}

	public final void setStrokeBlue(double strokeBlue) {
		int c;
		if (strokeBlue >= 0) {
			c = (int) (strokeBlue * 255);
			this.strokeColor = new Color(this.strokeColor.getRed(),
					this.strokeColor.getGreen(), c, this.strokeColor.getAlpha());
		}
	}

	public final double getFillRed() {
		// −1 reports that no explicit colour exists; fed back to a setter, it is ignored.
		if (fillColor == null)
			return -1;
		return fillColor.getRed() / 255.0;
	}

	public final double getFillBlue() {
		if (fillColor == null)
			return -1;
		return fillColor.getBlue() / 255.0;
	}

	public final double getFillGreen() {
		if (fillColor == null)
			return -1;
		return fillColor.getGreen() / 255.0;
	}

	public final double getStrokeRed() {
		if (strokeColor == null)
			return -1;
		return strokeColor.getRed() / 255.0;
	}

	public final double getStrokeBlue() {
		if (strokeColor == null)
			return -1;
		return strokeColor.getBlue() / 255.0;
	}

	public final double getStrokeGreen() {
		if (strokeColor == null)
			return -1;
		return strokeColor.getGreen() / 255.0;
	}
}
