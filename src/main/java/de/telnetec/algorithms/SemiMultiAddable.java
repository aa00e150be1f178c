/*
 * Extends PortProvider with one method returning a Class; Through returns Join.class.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public interface SemiMultiAddable extends PortProvider {
    public Class getAddableType();
}
