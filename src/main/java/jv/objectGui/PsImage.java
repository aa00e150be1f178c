/*
 * Wraps an AWT image loaded from a URL, from a resource name or given directly, and blocks on a
 * MediaTracker to finish loading it on demand. Each constructor obtains the image and then calls
 * init, which registers it with a new tracker under an ID taken from a static counter. loadImage
 * waits on that ID and caches the width and height once loading succeeds. getImage and setSize
 * both trigger that wait first, so the size fields hold real values only after one of them has
 * run. Static helpers load arbitrary images, grab their pixels into int arrays and build images
 * from pixel arrays.
 */
package jv.objectGui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Utility class to load images.
 */

public class PsImage
{
    /**
     * setSize replaces this with a scaled copy; getImage hands it out only after loading has
     * succeeded.
     */
    protected transient Image   m_image;
    protected URL               m_imageUrl;
    protected String            m_imageName;
    protected String            m_alternateText;
    /**
     * Both stay 0 until loadImage succeeds, then hold the unscaled pixel size.
     */
    protected int               m_width;
    protected int               m_height;
    /**
     * Set by setSize; the explicit width and height are the values passed to getScaledInstance,
     * with one negative side replaced by a value derived from the aspect ratio.
     */
    protected boolean           m_explicitSize = false;
    protected int               m_explicitWidth = 0;
    protected int               m_explicitHeight = 0;
    /**
     * Created in init, so it exists from the end of every constructor.
     */
    protected MediaTracker      m_tracker;
    protected Component         m_parentComponent;

    /**
     * Shared by all instances: init takes the current value and increments it, so the first
     * instance gets ID 0 and each later one a new ID.
     */
    protected static int        m_lastTrackerID = 0;
    protected int               m_currentTrackerID;

    /**
     * Becomes true only after a wait that reports no error, so a failed load is waited on again by
     * the next call.
     */
    protected boolean           m_bDoneLoading = false;

    public PsImage(URL imageUrl)
    {
        m_imageUrl = imageUrl;
        m_imageName = imageUrl.toString();
        m_alternateText = m_imageUrl.getFile();
        // The returned image may still be loading; init registers it so loadImage can wait for it.
        m_image = getImage(m_imageUrl);
        init();
    }

    public PsImage(String imageName)
    {
        m_imageName = imageName;
        m_alternateText = imageName;
        m_image = getImage(m_imageName);
        init();
    }

    public PsImage(Image image, String name)
    {
        m_image = image;
        m_imageName = name;
        m_alternateText = name;
        init();
    }

    /**
     * Blocks until the tracker finishes this image's ID, then caches its size; later calls return
     * true at once.
     */
    public boolean loadImage() {
        // if the image is already fully loaded, just return true.
        if (m_bDoneLoading)
            return true;

        try {
            m_tracker.waitForID(m_currentTrackerID);
        } catch (InterruptedException e)  {
            // Catching the exception clears the interrupt flag, so it is set again here to keep
            // the interruption visible to callers.
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            PsDebug.warning("Error loading image " + m_imageName + ": "
                                + e.getMessage());
            e.printStackTrace();
            return false;
        }

        // waitForID also returns when loading aborted or failed, so the error status has to be
        // checked separately.
        if (m_tracker.isErrorID(m_currentTrackerID)) {
            PsDebug.warning("Error loading image " + m_imageName);
            return false;
        }

        m_bDoneLoading = true;
        // The load is complete here, so the dimensions are known and no observer is needed.
        m_width = m_image.getWidth(null);
        m_height = m_image.getHeight(null);
        return true;
    }


    /**
     * Loads the given image.
     */
    public static boolean loadImage(Component comp, Image image) {
        if (image == null) {
            PsDebug.warning("missing argument image.");
            return false;
        }

        // A fresh local tracker per call, so the fixed ID 0 cannot collide with another image.
        MediaTracker tracker = new MediaTracker(comp);
        int id = 0;
        tracker.addImage(image, id);
        try {
            tracker.waitForID(id);
        } catch (InterruptedException e)  {
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            PsDebug.warning("error loading image " + image.toString() + ": "
                                + e.getMessage());
            e.printStackTrace();
            return false;
        }

        if (tracker.isErrorID(id)) {
            (new Throwable("Error loading image " + image.toString())).printStackTrace();
            return false;
        }
        return true;
    }

    /**
     *   Return the pixels of the given image.
     */
    public static int[] getPixels(Image image, int x, int y, int w, int h, int pix[], int off, int scansize) {
        if (image == null) {
            PsDebug.warning("missing image");
            return null;
        }

        // A buffer is allocated only when both sizes are positive, e.g. w=4, h=3 gives 12 ints,
        // which fits offset 0 with scansize w.
        if (pix == null) {
            if (w>0 && h>0)
                pix = new int[w*h];

            if (pix == null) {
                PsDebug.warning("missing image size to create missing pixels");
                return null;
            }
        }

        // Pixel (i, j) lands at pix[(j - y) * scansize + (i - x) + off], in the default RGB model.
        PixelGrabber grabber = new PixelGrabber(image, x, y, w, h, pix, off, scansize);
        try {
            grabber.grabPixels();
        } catch(Exception e) {
            System.err.println("Exception: "+e);
            PsDebug.warning("could not grab pixels");
            return null;
        }
        return pix;
    }


    /**
     *   Return pixels for the whole image.
     */
    public static int[] getPixels(Image image) {
        int[]   pix = null;

        int width;
        int height;

        if (image != null) {
            width = image.getWidth(null);
            height = image.getHeight(null);
            // getWidth and getHeight return -1 while the size is still unknown; the method then
            // returns null.
            if (width==-1 || height==-1) {
                // image size not yet known, no pixels are returned
            } else {
                // Example: a 10 by 5 image gives a 50-entry array, read with scansize 10 so each
                // row follows the previous one.
                pix = new int[width*height];
                PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pix, 0, width);
                try {
                    grabber.grabPixels();
                } catch(Exception e) {
                    System.err.println("Exception: "+e);
                    PsDebug.warning("could not grab pixels");
                    return null;
                }
            }
        }
        return pix;
    }

    public int getHeight() {
        return m_height;
    }

    public Image getImage() {
        // Loads lazily on first access; returns null if the load fails.
        if (!m_bDoneLoading) {
            if (!loadImage()) {
                PsDebug.warning("loading of image failed = " + m_imageName);
                return null;
            }
        }
        return m_image;
    }

    public void setSize(int w,int h) {
        m_explicitSize = true;
        // Make sure that the image is loaded first
        getImage();
        // Example: a 100 by 50 image gives ratio 100.5 / 50 = 2.01; setSize(-1, 40) yields width
        // (int) 80.4 = 80, and setSize(200, -1) yields height (int) 99.5 = 99.
        double ratio = (m_width+0.5)/m_height;
        m_explicitWidth = w;
        m_explicitHeight = h;
        // Only one negative side is derived, and only when the other is positive; any other pair
        // is passed on as given.
        if (w<0 && h>0) {
            m_explicitWidth = (int)(ratio*h);
        } else if (w>0 && h<0) {
            m_explicitHeight = (int)(w/ratio);
        }
        // m_width, m_height and m_bDoneLoading are left unchanged, so they still describe the
        // unscaled image and the scaled copy is not waited on through the tracker.
        m_image = m_image.getScaledInstance(m_explicitWidth,m_explicitHeight,
                                            Image.SCALE_SMOOTH);
    }

    /**
     *   Get image from resource location.
     */
    public static Image getImage(String imageName) {
        Image image;
        // Inside an applet the name is resolved against the applet's code base; otherwise it is
        // tried as given and then with the configured code base prefixed.
        if (!PsConfig.isApplication()) {
            image = PsConfig.getApplet().getImage(PsConfig.getApplet().getCodeBase(), imageName);
        } else  {
            image = Toolkit.getDefaultToolkit().getImage(imageName);
            if (image==null) {
                image = Toolkit.getDefaultToolkit().getImage(
                    PsConfig.getCodeBase() + imageName);
            }
        }

        if (image==null)
            PsDebug.warning("failed to load image = " + imageName);
        return image;
    }

    /**
     *   Get image from URL.
     */
    public static Image getImage(URL imageURL) {
        Image image;
        if (!PsConfig.isApplication()) {
            image = PsConfig.getApplet().getImage(imageURL);
        } else  {
            image = Toolkit.getDefaultToolkit().getImage(imageURL);
        }
        return image;
    }

    public void init() {
        // The parent only takes effect if set before this runs; since constructors call init, a
        // later setParentComponent matters only when init is called again, which also registers a
        // new ID.
        if (m_parentComponent != null) {
            m_tracker = new MediaTracker(m_parentComponent);
        } else {
            m_tracker = new MediaTracker(PsConfig.getFrame());
        }
        m_currentTrackerID = m_lastTrackerID++;
        m_tracker.addImage(m_image, m_currentTrackerID);
    }

    public void setParentComponent(Component comp) {
        m_parentComponent = comp;
    }

    public int getWidth() {
        return m_width;
    }

    /**
     * Create image from pixels.
     */
    public static Image createImageFromPixels( Component comp, int pix[],
                                        int w, int h, int off, int scansize) {
        // The pixels are read starting at off, with scansize entries per row; the image is then
        // fully loaded, and null is returned if that fails.
        Image image = comp.createImage( new MemoryImageSource(
                                    w, h, pix, off, scansize));
        if (loadImage( comp, image))
            return image;
        else
            return null;
    }
}
