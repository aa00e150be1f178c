/*
 * Layout contract for Formula blocks, with split and spacer flags.
 */
package de.telnetec.toolkit;

public interface Wrappable {

    void layout(final Formula formula);

    boolean canSplit();
    
    boolean isSpacer();
}
