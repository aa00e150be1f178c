/*
 * Keeps a text string that asText returns unchanged whatever formatter is passed, next to a public
 * DrawBuffer; setText replaces the string and accept hands this element to the wrapper's overload
 * for it.
 */
package de.telnetec.geometry;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class PGText extends AbstractDockablePG
{
  /**
   * Starts empty, so asText returns "" until setText is called.
   */
  private String text = "";

  public DrawBuffer buffer = new DrawBuffer();

  public final void setText(String text) {
    this.text = text;
  }

  @Override
  public final String asText(ExpressionFormatter context) { return this.text; }

  public PGText(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public final ElementPort accept(PrimitiveWrapper wrapper) {
    return wrapper.wrap(this);
  }
}
