package de.telnetec.geometry;

/**
 * A view of a construction other than a drawing port, such as a console an applet page names in
 * its "console" parameter. The exercise model keeps the views it is given.
 */
public interface ConstructionView {
}
