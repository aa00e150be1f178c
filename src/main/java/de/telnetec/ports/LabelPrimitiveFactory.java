/*
 * Factory the LabelPrimitive pool calls to build a new label command.
 */
package de.telnetec.ports;

final class LabelPrimitiveFactory implements CommandFactory {
  @Override
  public DrawCommand create() {
    return new LabelPrimitive();
  }
}
