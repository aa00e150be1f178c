package de.telnetec.ports;

/**
 * A CommandFactory for ImageCommands.
 *
 */
final class ImageCommandFactory implements CommandFactory {

  /** Create a new ImageCommand. */
  @Override
  public final DrawCommand create() {
    // Blank instance for the ImageCommand pool; init fills it.
    return new ImageCommand();
  }
}
