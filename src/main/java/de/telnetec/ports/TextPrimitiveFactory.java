/*
 * Factory the TextPrimitive pool calls to build a new text command.
 */
package de.telnetec.ports;

final class TextPrimitiveFactory implements CommandFactory {
  @Override
  public DrawCommand create() {
    return new TextPrimitive();
  }
}
