package de.telnetec.ports;

/**
 * A CommandFactory for StrokeCommands.
 * @see de.telnetec.ports.StrokeCommand
 */
final class StrokeCommandFactory implements CommandFactory {

  /** Create a new empty StrokeCommand. */
  @Override
  public final DrawCommand create() {
    // Blank instance for the StrokeCommand pool; create sets type and value.
    return new StrokeCommand();
  }
}
