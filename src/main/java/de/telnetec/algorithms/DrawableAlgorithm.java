/*
 * An algorithm that also draws itself onto a Graphics through a ViewPort.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public interface DrawableAlgorithm extends Algorithm2
{

  public abstract void draw(Graphics g, int dx, int dy, ViewPort vp);

}
