/*
 * Collects screen polygons and draws the edges of all of them, opaque yellow for the highlight
 * pass and yellow at 0.1 alpha for the normal pass. startPolygon must be called before addPoint,
 * which always extends the most recently started polygon.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class HighlightHinter implements HintPainter {

  static {
    Logger.getLogger("de.telnetec.ports.HighlightHinter");
  }

  private Polygon currentPolygon;
  private Color highlightColor;
  private Vector polygons;

  {
    highlightColor = new Color(1f, 1f, 0f, .1f);
    polygons = new Vector(10);
  }

  @Override
  public final void paintHighlight(Graphics2D gr, ViewPort vp) {
    gr.setColor(Color.yellow);
    for (int i = 0; i < polygons.size(); i++)
      CGraphics.drawPolygonEdges(
        gr,
        (Polygon) polygons.elementAt(i),
        25);
  }

  @Override
  public final void paint(Graphics2D gr, ViewPort vp) {
    gr.setColor(highlightColor);
    for (int i = 0; i < polygons.size(); i++)
      CGraphics.drawPolygonEdges(
        gr,
        (Polygon) polygons.elementAt(i),
        25);
  }

  public final void addPoint(int x, int y) {
    currentPolygon.addPoint(x, y);
  }

  public final void clear() {
    // Only the list is emptied; currentPolygon still refers to the last polygon, which is no
    // longer drawn.
    polygons.clear();
  }

  public final void startPolygon() {
    currentPolygon = new Polygon();
    polygons.addElement(currentPolygon);
  }
}
