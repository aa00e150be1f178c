/*
 * A text element that gives no port to a wrapper and, when loaded as the label for a pair, sets
 * that pair element's appearance to dashed.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

@Load
public class PGLabel extends TextElement {

  public PGLabel(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public final ElementPort accept(PrimitiveWrapper wrapper) {
    return null;
  }

  @Override
  @Load
  public void setLabelFor(StringPGPair pgp) {
    pgp.element.appearance.dashed = true;
  }
}
