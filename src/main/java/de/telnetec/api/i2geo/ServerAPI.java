package de.telnetec.api.i2geo;

import de.telnetec.Version;
import de.telnetec.convert.Converter;
import de.telnetec.proguard.Application;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import net.braradex.api.server.Construction;
import net.braradex.api.server.ConstructionFactory;

/**
 * The server plug-in. Made by a host that has not started the program, it sets the program up
 * without a window, as the converter does.
 */
@Application
public class ServerAPI extends Converter implements ConstructionFactory {
  
  @Override
  public void configure(Map configuration) {
  }

  @Override
  public Construction makeConstruction(URL url) {
    // Each call builds a new construction, which does its own dispatcher lookup and exercise
    // attachment.
    return new CinderellaConstruction(url);
  }

  @Override
  public Collection getSupportedMimeTypes() {
    return null;
  }

  @Override
  public String getCurrentVersion() {
    return Version.BUILD_ID;
  }

  /*
   * capability methods.
   *
   */

  @Override
  public boolean supportsGetHtmlFragment(String mimeType) {
    // The mime type is ignored, so every type reports support.
    return true;
  }

  @Override
  public boolean supportsCreateBufferedImages(String mimeType) {
    return true;
  }

  @Override
  public boolean supportsWritePNG(String mimeType) {
    return true;
  }

  @Override
  public boolean supportsWriteI2G(String mimeType) {
    // Reported unsupported for every mime type.
    return false;
  }

}
