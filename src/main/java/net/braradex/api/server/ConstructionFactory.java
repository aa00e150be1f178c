package net.braradex.api.server;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * Creates constructions per source URL and reports, per MIME type, which optional Construction
 * operations work instead of throwing UnsupportedOperationException.
 */
public interface ConstructionFactory {


  /**
   * Returns the implementation version string obeying the same syntax
   * as in maven.
   *
   * @return current version of the implementation of net.braradex.api.server.ConstructionFactory
   */
  String getCurrentVersion();

  /**
   * Returns the mime types supported by this ConstructionFactory.
   *
   * @return the supported mime types
   */
  Collection getSupportedMimeTypes();

  /**
   * Returns a {@link Construction} for the provided <code>source</code> url.
   *
   * @param source where the construction can be found
   */
  Construction makeConstruction(URL source);

  /**
   * Applies configuration information from the provided map to this ConstructionFactory.
   * Concrete implementations need to describe the legal values they take.
   *
   * @param map arbitrary properties map for configuring this ConstructionFactory.
   */
  void configure(Map map);

  /**
   * Returns true iff this implementation supports getHtmlFragment.
   *
   * @return true iff this implementation supports getHtmlFragment.
   * @see Construction#getHtmlFragment
   */
  boolean supportsGetHtmlFragment(String mimeType);

  /**
   * Returns true iff this implementation of {@link Construction} supports writePNG.
   *
   * @return true iff this implementation of {@link Construction} supports writePNG.
   * @see #supportsCreateBufferedImages
   * @see Construction#writePNG
   */
  boolean supportsWritePNG(String mimeType);

  /**
   * Tells whether Construction#createBufferedImage works for this MIME type. The default
   * Construction#writePNG builds on it, so reporting writePNG support without this needs an
   * overriding writePNG.
   */
  boolean supportsCreateBufferedImages(String mimeType);

  /**
   * @return true iff this implementation of {@link Construction} supports writeI2G.
   * @see Construction#writeI2G
   */
  boolean supportsWriteI2G(String mimeType);

}
