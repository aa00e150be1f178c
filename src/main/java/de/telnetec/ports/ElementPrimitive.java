/*
 * Element port whose buffer painting and rebuild are both empty; it only passes the element and
 * view port on to ElementPort.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class ElementPrimitive extends ElementPort {
	public ElementPrimitive(PGElement pgElement, ViewPort viewPort) {
		super(pgElement, viewPort);
	}

	@Override
	public void paintBuffer( Graphics2D g)
  {
  }

  @Override
  public void rebuild()
  {
  }
}
