package de.telnetec.controls;

import java.awt.Dimension;
import java.net.URL;

/**
 * The attributes and parameters of an applet tag a view is read from.
 */
public interface AttributeMap {

    /** The value of the named parameter, or null. */
    String getParameter(String name);

    Dimension getSize();

    URL getCodeBase();
}
