package net.braradex.api.server;

/**
 * Width and height are strings so they can go straight into HTML attributes, as ImgHtmlFragment
 * does.
 */
public interface HtmlFragment {

  /**
   * The width attribute.
   * Implementations may create predefined keywords that are passed to
   * {@link ConstructionFactory#configure(java.util.Map)} for this.
   * @return width attribute
   */
  String getWidth();

  /**
   * The height attribute.
   * @return height attribute
   */
  String getHeight();

  /** HTML code that can be put inside the body tag of an HTML document.
   * The code is assumed to be valid (X)HTML.
   * @return  the fragment body, must not be null
   */
  String getHtmlFragmentBody();
}
