/*
 * Creates the empty instances that the TiledStroke pool hands out.
 */
package de.telnetec.ports;

final class TiledStrokeFactory implements CommandFactory {

    TiledStrokeFactory() {
    }

    @Override
    public final DrawCommand create() {
        return new TiledStroke();
    }
}
