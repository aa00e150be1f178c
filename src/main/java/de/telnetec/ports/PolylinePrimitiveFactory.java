/*
 * Factory the PolylinePrimitive pool calls to build a new polyline command.
 */
package de.telnetec.ports;

final class PolylinePrimitiveFactory implements CommandFactory
{
  @Override
  public DrawCommand create() {
    return new PolylinePrimitive();
  }
}
