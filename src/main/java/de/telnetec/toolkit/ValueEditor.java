package de.telnetec.toolkit;

/**
 * A panel of controls that together edit one value.
 */
public interface ValueEditor extends Widget {
}
