/*
 * Creates an empty TextDrawCommand whenever the text pool is empty.
 */
package de.telnetec.ports;

final class TextCommandFactory2 implements CommandFactory {
    @Override
    public final DrawCommand create() {
        return new TextDrawCommand();
    }
}
