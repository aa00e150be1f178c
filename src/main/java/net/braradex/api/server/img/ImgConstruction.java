package net.braradex.api.server.img;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import net.braradex.api.server.Construction;
import net.braradex.api.server.HtmlFragment;

/**
 * A construction that is a plain image: its fragment is an img element, its PNG the image itself.
 */
public class ImgConstruction extends Construction {

  private final ImgConstructionFactory factory;

  public ImgConstruction(URL source, ImgConstructionFactory factory) {
    super(source);
    this.factory = factory;
  }

  public HtmlFragment getHtmlFragment(String pathToArchive, String pathToConstruction, int partNum) {
    return new ImgHtmlFragment(pathToConstruction, factory);
  }

  public BufferedImage createBufferedImage(int partNum) {
    try {
      return ImageIO.read(constructionURL);
    }
    catch (IOException e) {
      throw new IllegalStateException("Can't read image " + constructionURL, e);
    }
  }

  /**
   * The source is PNG already: its bytes are copied unchanged.
   */
  public void writePNG(OutputStream out, int partNum) {
    try (InputStream in = constructionURL.openStream()) {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
    }
    catch (IOException e) {
      throw new IllegalStateException("Can't copy PNG.", e);
    }
  }
}
