/*
 * Supplies new DrawCommand objects when DrawCommandPool preloads or its free list is empty.
 */
package de.telnetec.ports;

public interface CommandFactory {
    public DrawCommand create();
}
