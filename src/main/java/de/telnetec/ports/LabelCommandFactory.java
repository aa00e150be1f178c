/*
 * Creates an empty LabelDrawCommand whenever the label pool is empty.
 */
package de.telnetec.ports;

final class LabelCommandFactory implements CommandFactory {
    @Override
    public final DrawCommand create() {
        return new LabelDrawCommand();
    }
}
