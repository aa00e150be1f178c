package de.telnetec.ports;

/**
 * A CommandFactory for PolygonCommands.
 * @see de.telnetec.ports.PolygonCommand
 */
final class PolygonCommandFactory implements CommandFactory {

  /** Create a new PolygonCommand. */
  @Override
  public final DrawCommand create() {
    // Blank instance for the PolygonCommand pool; init fills it.
    return new PolygonCommand();
  }
}
