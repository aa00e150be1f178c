/*
 * Loads a named image from a URL into the document and can keep reloading it on a timer. run loads
 * it once, records the URL as the image's source when reference is set, and stops unless the
 * refresh delay is positive. Otherwise it loops with no exit: reload, flag the document for
 * redraw, refresh it, then sleep. The loop ends only on an InterruptedException or IOException,
 * each logged through LoadImage's logger.
 */
package de.telnetec.geometry.formula;

import java.io.IOException;
import java.net.URL;

import de.telnetec.ports.ImageMedia;

final class ImageReloadTask implements Runnable {
    private double refreshDelay;
    private boolean reference;
    private String imageName;
    private String imageUrl;
    private de.telnetec.ports.ImageMedia image;
    private LoadImage owner;
    
    public ImageReloadTask(LoadImage loadImage, String name, String url, double refreshInterval, boolean reference) {
        this.owner = loadImage;
        this.reference = false;
        imageName = name;
        imageUrl = url;
        refreshDelay = refreshInterval;
        this.reference = reference;
    }
    
    @Override
    public final void run() {
        try {
            image = loadImage();
            
            if (reference)
                image.setSource(imageUrl);
            // The negated test also stops on a NaN delay, so zero, negative and NaN delays all
            // mean a single load.
            if (!(refreshDelay > 0))
                return;

            while (true) {
                System.err.println(new StringBuilder("Reload image ").append(image.getName()).toString());
                image = loadImage();
                owner.compiler.getDocument().redrawNeeded = true;
                owner.compiler.getDocument().refresh();
                Thread.sleep((long) refreshDelay);
            }
        } catch (final InterruptedException interruptedexception) {
            LoadImage.log.fatal(interruptedexception);
        } catch (final IOException ioexception) {
            LoadImage.log.fatal(ioexception);
        }
    }
    
    private de.telnetec.ports.ImageMedia loadImage() throws IOException {
        // An image the document already holds under this name is reloaded in place instead of
        // being added again. A malformed URL throws MalformedURLException, which is an IOException
        // and ends run.
        if (owner.compiler.getDocument().findImage(imageName) != null) {
            de.telnetec.ports.ImageMedia image = (de.telnetec.ports.ImageMedia) owner.compiler.getDocument().findImage(imageName);
            image.loadFromUrl(imageName, new URL(imageUrl));
            return image;
        }
        ImageMedia image = new de.telnetec.ports.ImageMedia(imageName, new URL(imageUrl));
        owner.compiler.getDocument().addImage(image);
        return image;
    }
}
