package de.telnetec.ports;

final class TextCommandFactory implements CommandFactory {

  /** Create a new TextCommand. */
  @Override
  public final DrawCommand
    create() {

    // Blank instance for the TextCommand pool; create fills it.
    return new TextCommand();
  }
}
