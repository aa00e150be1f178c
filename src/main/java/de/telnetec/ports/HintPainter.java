/*
 * Contract for hints painted on a ViewPort in highlighted and normal form.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public interface HintPainter {
  public void paintHighlight(Graphics2D gr, ViewPort vp);
  public void paint(Graphics2D gr, ViewPort vp);
}
