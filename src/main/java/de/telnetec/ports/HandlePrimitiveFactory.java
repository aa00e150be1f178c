/*
 * Factory for the HandlePrimitive pool; a new instance has type 0 until obtain sets it.
 */
package de.telnetec.ports;

final class HandlePrimitiveFactory implements CommandFactory {
  @Override
  public DrawCommand create() {
    return new HandlePrimitive();
  }
}
