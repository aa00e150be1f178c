/*
 * Builds an HTML img element for one image path, reading width, height and alt text from the
 * shared factory's fields on each call, so later changes to that factory show up in fragments
 * already made. Width and height fall back to 320 and 240 when the factory value is null or empty.
 */
package net.braradex.api.server.img;

import net.braradex.api.server.ConstructionUtil;
import net.braradex.api.server.HtmlFragment;

public class ImgHtmlFragment implements HtmlFragment {

  private final String pathToImg;
  private final ImgConstructionFactory factory;

  public ImgHtmlFragment(String pathToImg, ImgConstructionFactory factory) {
    this.pathToImg = pathToImg;
    this.factory = factory;
  }

  /**
   * {@inheritDoc}
   */
  public String getWidth() {
    if (factory.defaultWidth != null && factory.defaultWidth.length() > 0) {
      return factory.defaultWidth;
    }
    return "320";
  }

  /**
   * {@inheritDoc}
   */
  public String getHeight() {
    if (factory.defaultHeight != null && factory.defaultHeight.length() > 0) {
      return factory.defaultHeight;
    }
    return "240";
  }

  /**
   * {@inheritDoc}
   */
  public String getHtmlFragmentBody() {
    // The alt attribute is left out when altTag is null or empty. The src and alt values are
    // escaped, but width and height are inserted as given.
    return "<img src=\""
        + ConstructionUtil.escapeStringForAttribute(pathToImg) + "\""
        + (factory.altTag == null || factory.altTag.length() == 0 ? "" :
          " alt=\"" + ConstructionUtil.escapeStringForAttribute(factory.altTag)+ "\"")
        // TODO have to find out how many chars dim attribs can be
        + "\n width=\"" + getWidth() + "\" "
        + " height=\"" + getHeight() + "\"/>";
  }
}
