/*
 * Factory whose create returns a new DefaultDrawCommand on each call.
 */
package de.telnetec.ports;

final class DefaultPortFactory implements CommandFactory {
	@Override
	public final DrawCommand create() {
		return new DefaultDrawCommand();
	}
}
