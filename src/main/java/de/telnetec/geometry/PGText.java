package de.telnetec.geometry;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

/**
 * Dockable element that shows a fixed string; the text context is ignored.
 */
public final class PGText extends AbstractDockablePG
{
  /**
   * Starts empty, so getText returns "" until setText is called.
   */
  private String text = "";

  public DrawBuffer buffer = new DrawBuffer();

  public final void setText(String text) {
    this.text = text;
  }

  @Override
  public final String getText(TextContext context) { return this.text; }

  public PGText(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public final ElementPort createPort(PrimitiveWrapper wrapper) {
    return wrapper.portFor(this);
  }
}
