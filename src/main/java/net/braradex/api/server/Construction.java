package net.braradex.api.server;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Base for a construction loaded from a URL. Subclasses override only the operations they support.
 * The rest throw UnsupportedOperationException, which ConstructionFactory lets callers check for
 * ahead of time.
 */
public abstract class Construction {

  protected URL constructionURL;

  public Construction(URL constructionURL) {
    this.constructionURL = constructionURL;
  }

  /**
   * Returns the number of views provided within the file/archive.
   * The default implementation always returns 1.
   * @return the number of views
   */
  public int getViewCount() {
    return 1;
  }


  /**
   * Returns an HTML fragment that embeds this construction.
   * The default implementation is not supported.
   * @param pathToArchive the path to the archive
   * @param pathToConstruction the path to the construction
   * @param partNum the part number of the view
   * @return the HTML fragment
   */
  public HtmlFragment getHtmlFragment(String pathToArchive, String pathToConstruction, int partNum) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  /**
   * Writes out an I2G archive of the construction.
   * The default implementation is not supported.
   * @param out the output stream where the I2G archive has to be written to
   * @throws UnsupportedOperationException
   */
  public void writeI2G(OutputStream out) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Not implemented yet.");
  }


  /** Creates an image from the construction as a buffered image.
   * This is the foundation for writing images into a stream.
   * The default implementation is not supported.
   * @return the buffered image
   */
   public BufferedImage createBufferedImage(int partNum) {
     throw new UnsupportedOperationException("Not implemented yet.");
   }


  /** Creates an image from the construction and writes it to the provided stream.
   * The default implementation in {@link Construction} merely calls
   * {@link #createBufferedImage} and writes the result as PNG into the stream.
   *
   * @param out      the output stream
   * @param partNum  the part number of the view
   * @throws IllegalStateException if the PNG can't be written
   *
   * @see ImageIO#write
   */
  public void  writePNG(OutputStream out, int partNum) {
    // An UnsupportedOperationException from createBufferedImage is not an IOException, so it
    // passes through unwrapped. Only stream write failures become IllegalStateException.
    try {
      BufferedImage bi = createBufferedImage(partNum);
      // If createBufferedImage returns null, ImageIO.write throws IllegalArgumentException, which
      // is not caught here.
      ImageIO.write(bi, "png", out);
    }
    catch (IOException e) {
      throw new IllegalStateException("Can't create PNG from BufferedImage.", e);
    }
  }
}
