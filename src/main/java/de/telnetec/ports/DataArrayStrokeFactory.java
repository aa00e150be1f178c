/*
 * Creates the empty instances that the DataArrayStroke pool hands out.
 */
package de.telnetec.ports;

final class DataArrayStrokeFactory implements CommandFactory {

    DataArrayStrokeFactory() {
    }

    @Override
    public final DrawCommand create() {
        return new DataArrayStroke();
    }
}
