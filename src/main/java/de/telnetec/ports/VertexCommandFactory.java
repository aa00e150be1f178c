package de.telnetec.ports;

/**
 * A CommandFactory for VertexCommands.
 */
final class VertexCommandFactory implements CommandFactory {

  /** Create a new VertexCommand. */
  @Override
  public final DrawCommand create() {
    // Blank instance for the VertexCommand pool; init fills it.
    return new VertexCommand();
  }
}
