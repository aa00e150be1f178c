package de.telnetec.toolkit;

import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcElement;

import java.awt.Color;

/**
 *
 * convenience methods for creating, mixing, copying colors
 */
public final class Colors
{

	/**
	 * Alpha is 0, so drawing with this color paints nothing.
	 */
	public static final Color TRANSPARENT=new Color(0,0,0,0);
 
	/**
	 * create a mixed color of a foreground color with alpha value and a background color.
	 * @param fgColor the color to draw on top of the background
	 * @param background the background color
	 * @return a Color object combining fgColor and background
	 */
	public static Color blend(final Color fgColor, final Color background)
	{
		// ArcElement.alphaOf(fgColor) serves as the mix weight. The result is always opaque,
		// whatever alpha either input has.
		return blendWeighted(fgColor, background, ArcElement.alphaOf(fgColor));
	}
	
	/**
	 * create a copy of a color with its alpha value scaled by a factor of at least minAlpha.
	 * @param fgColor the source color
	 * @param alpha the factor for the alpha value
	 * @param minAlpha the minimum factor
	 * @return a Color object with the RGB values of fgColor and a scaled alpha value
	 */
	public static Color withMinAlpha(final Color fgColor, final double alpha, final double minAlpha)
	{
		// minAlpha is a floor on the factor: alpha 0.1 with minAlpha 0.3 scales by 0.3.
		if (alpha < minAlpha)
			return withScaledAlpha(fgColor, minAlpha);
	
		return withScaledAlpha(fgColor, alpha);
	}
	
	/**
	 * create a mixed color of a foreground color and a background color.
	 * @param fgcolor the color to draw on top of the background
	 * @param bgcolor the background color
	 * @param alpha the amount of foreground color to take
	 * @param minAlpha the minimum amount of foreground color to take
	 * @return a Color object combining fgcolor und bgcolor
	 */
	public static Color blendMinAlpha(final Color fgcolor, final Color bgcolor, final double alpha, final double minAlpha)
	{
		return blendWeighted(fgcolor, bgcolor, (alpha < minAlpha? minAlpha: alpha));
	}
	
	/**
	 * computes a copy of a color with transparency but with altered alpha values.
	 *
	 * @param src the source color
	 * @param mul a weight factor for the alpha value
	 * @return a new color object
	 */
	public static Color withScaledAlpha(final Color src, final double mul)
	{
		// mul times the source alpha must stay within 0..1, because rgbaColor maps it to 0..255
		// and Color rejects anything outside.
		return rgbaColor(src.getRed(),src.getGreen(),src.getBlue(),mul*ArcElement.alphaOf(src));
	}

	/**
	 * combine two colors with weights
	 * @param fgc foreground color
	 * @param bgcolor background color
	 * @param weight 0..1 for mixing the two colors
	 * @return a Color object combining the two colors
	 */
	public static Color blendWeighted(final Color fgc, final Color bgcolor, final double weight)
	{
		// Channels are truncated, not rounded, so weight 0.5 between 255 and 0 gives 127. A weight
		// outside 0..1 can push a channel past 0..255, which Color rejects.
		return Colors.rgbColor((int)   (  weight *fgc.getRed()	+(1 - weight) * bgcolor.getRed()),
							(int)	(  weight * fgc.getGreen()	+(1 - weight) * bgcolor.getGreen()),
							(int)	(  weight * fgc.getBlue()	+(1 - weight) * bgcolor.getBlue()));
	}
	
	/**
	 * create a new color by multiplying the alpha-components of this color by mul
	 * @param c the source color
	 * @param mul a number between 0 and 1
	 * @return a Color object with the same RGB values but a different alpha value
	 */
	public static Color withScaledAlphaCopy(final Color c, final double mul)
	{
		// Computes the same result as withScaledAlpha.
		return rgbaColor(c.getRed(), c.getGreen(), c.getBlue(),mul*ArcElement.alphaOf(c));
	}

	/**
	 * create an opaque color with the specified RGB values.
	 * @param r the red component
	 * @param g the green component 
	 * @param b the blue component 
	 * @return a Color object with given r,g,b values
	 */
	public static Color rgbColor(final int r, final int g, final int b)
	{
		return new Color(r, g, b);
	}

	/**
	 * create a color with red, green, blue and an alpha value
	 *
	 * @param r red component
	 * @param g green component
	 * @param b blue component
	 * @param mul alpha value between 0 and 1
	 * @return a new color object
	 */
	public static Color rgbaColor(final int r, final int g, final int b, final double mul)
	{
		// Truncates, so mul 0.5 gives alpha 127. mul below 0 or above 1 yields an alpha that Color
		// rejects.
		return new Color(r, g, b, (int) (mul * 255));
	}

	public static Color blendColors(final Color color, final Color bgcolor, final double c)
	{
		// Computes the same result as blendWeighted.
		return new Color((int) (c * color.getRed() + (1 - c) * bgcolor.getRed()),
						 (int) (c* color.getGreen() + (1 - c) * bgcolor.getGreen()),
						 (int) (c * color.getBlue() + (1 - c) * bgcolor.getBlue()));
	
	}

	/**
	 * convenience wrapper;
	 * create a background color as a Color object from a vec value
	 * @param formula the GUI color
	 * @return a color object for the given color value
	 */
	public static Color colorOfFormula(final ValueList formula)
	{
		final Vec vec = formula.toVec();
		// A formula without a vector gives black.
		if (vec == null)
		{
			return Color.black;
		}
		// Each component is scaled by 255 and clamped below, e.g. 1.2 gives 306 and then 255,
		// while -0.1 gives -25 and then 0.
		int r = (int) (255 * vec.realX);
		int g = (int) (255 * vec.realY);
		int b = (int) (255 * vec.realZ);
	
		r = r < 0 ? 0 : r;
		r = r > 255 ? 255 : r;
		g = g < 0 ? 0 : g;
		g = g > 255 ? 255 : g;
		b = b < 0 ? 0 : b;
		b = b > 255 ? 255 : b;
	
		return Colors.rgbColor(r, g, b);
	}

}
