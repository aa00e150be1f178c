package de.telnetec.ports;

/**
 * Fills the pool of PointPrimitive (tick) commands.
 */
final class PointPrimitiveFactory implements CommandFactory {
	@Override
	public final DrawCommand create() {
		return new PointPrimitive();
	}
}
