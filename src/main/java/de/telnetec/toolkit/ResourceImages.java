/*
 * Loads image resources relative to the ImageLoc class and caches them by path. It also composes
 * button icons by centering an image, shrunk to at most 32 by 24 pixels, on a platform-dependent
 * background image. Each of the three composed styles has its own cache keyed by source path, so
 * one icon shown in two styles is composed twice but loaded once. getMainFrame supplies a Frame
 * even before any window exists.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.images.ImageLoc;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public final class ResourceImages {
	private static final Logger	LOG	= Logger.getLogger("de.telnetec.toolkit.ResourceImage");
	private static Hashtable<String, BufferedImage> imageCache = new Hashtable<>(100);
	private static Hashtable<String, BufferedImage> frontCache = new Hashtable<>(50);
	private static Hashtable<String, BufferedImage> disabledCache = new Hashtable<>(50);
	private static Hashtable<String, BufferedImage> emptyCache = new Hashtable<>(50);
	/**
	 * On macOS the empty and disabled styles use the same background file, but they still fill
	 * separate caches.
	 */
	private static String frontImageName = de.telnetec.controls.Preferences.macOs ? "osxbuttonon.png" : "frame.png";
	private static String emptyImageName = de.telnetec.controls.Preferences.macOs ? "osxbuttonoff.png" : "empty.png";
	private static String disabledImageName = de.telnetec.controls.Preferences.macOs ? "osxbuttonoff.png" : "empty.png";
	private static Frame mainFrame;
 
	public static BufferedImage frontImage(String path)
	{
		return loadCached(path,frontCache,frontImageName);
	}

	public static BufferedImage emptyImage(String path)
	{
		return loadCached(path,emptyCache,emptyImageName);
	}

	public static BufferedImage disabledImage(String path)
	{
		return loadCached(path,disabledCache,disabledImageName);
	}
 

	/**
	 * A null frontPath returns the plain image without touching the style cache; a failed load is
	 * not cached, so it is retried and logged on every call.
	 */
	private static BufferedImage loadCached(String loc, Hashtable<String,BufferedImage> cache,String frontPath)
	{
		BufferedImage img=cache.get(loc);
		if (img!=null)
			return img;
		
		if (frontPath==null)
			return loadImage(loc);
		
		img=loadImage(loc);

		if (img==null) {
			LOG.error("cannot find frontimage " + loc);
			img =null;
		}
		else
		{
			img=scaleToFit(frontPath, img);
		}
		if (img!=null)
			cache.put(loc,img);
		return img;
		}

	/**
	 * center the placeImage's image, scaled down if needed, on the image loaded
	 * from another file
	 * @param frontPath name of the file
	 * @param placeImage the image to place on top
	 * @return the combined image, or null if no graphics could be obtained
	 */
	private static BufferedImage scaleToFit(String frontPath, Image placeImage) {

		// A null image becomes a blank 32 by 24 transparent one, so only the background is drawn.
		if (placeImage==null) placeImage=new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
		
		Image frontImage=loadImage(frontPath);

		int imageWidth;
		int imageHeight;

	
		if (frontImage!=null)
		{
			imageWidth= frontImage.getWidth(null);
			imageHeight= frontImage.getHeight(null);
		} else {
			imageWidth=32;
			imageHeight=24;
		}
		
		final BufferedImage b=new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
	
		final  Graphics g=b.getGraphics();
		if (g == null) {
			return null;
		}
		// The background is drawn before the quality hints are set, so the hints affect only the
		// image placed on top.
		g.drawImage(frontImage, 0, 0, null);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		final int w = placeImage.getWidth(null);
		final int h = placeImage.getHeight(null);

		// downsample only:
		
		double	scale	= 1;
			// Scales by the larger overshoot: 64 by 36 gives max(2, 1.5) = 2 and is drawn 32 by
			// 18; on a 40-pixel-wide background it sits at x offset (40-32)/2 = 4. Images within
			// 32 by 24 keep their size.
			if (w > 32 || h > 24)
			scale = Math.max(w / 32.0, h / 24.0);
		final int targetWidth = (int) (w / scale);
		final int targetHeight = (int) (h / scale);
		g.drawImage(placeImage, (imageWidth - targetWidth) / 2, (imageHeight - targetHeight) / 2, targetWidth, targetHeight, null);

		return b;
	}

	
 	public static BufferedImage loadImage(final String loc) {
		BufferedImage img = imageCache.get(loc);
		if (img!=null)
			return img;		
		img = readImage(loc);
		if (img!=null) {
			imageCache.put(loc,img);
		}
		if (img==null)
		{
			LOG.warn("Cannot find image for location " + loc);
		}
		return img;
	}

	private static BufferedImage readImage(final String path) {
		// A missing resource gives a null stream, which ImageIO.read rejects; that and any read
		// error are logged at debug level and returned as null.
		try (InputStream is = ImageLoc.class.getResourceAsStream(path)) {
			return ImageIO.read(is);
		} catch (Exception e) {
			LOG.debug("Cannot find image NC", e);
			return null;
		}
	}
	// some convenience methods etc.
	public static Frame getMainFrame()
	{
		Application a=Application.getInstance();
		if (a!=null) {
			ApplicationWindow f=a.getActiveFrame(); 
			if (f!=null)
				return f.getFrame();
		}
		if (mainFrame==null) {
			mainFrame=new Frame("Cinderella");
			mainFrame.addNotify();
		}
		return mainFrame;
	}
	
	public static void setMainFrame(Frame f)
	{
		mainFrame=f;
	}
	
	public static BufferedImage scaledEmpty(Image img) {
		return scaleToFit(emptyImageName,img);
	}
	

	public static BufferedImage scaledFront(Image img) {
		return scaleToFit(frontImageName,img);
	}
	

	public static BufferedImage scaledDisabled(Image img) {
		return scaleToFit(disabledImageName,img);
	}
	
}
