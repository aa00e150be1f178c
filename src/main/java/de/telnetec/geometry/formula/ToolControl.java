/*
 * Holds one tool button placed by the createtool function. It reports its stored coordinates as
 * its position and its corner code as its priority, and builds a CindyControlFormula handle bound
 * to the creating function and the tool name.
 */
package de.telnetec.geometry.formula;

import java.awt.Point;

import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.PortInteractor;

final class ToolControl implements InspectorControl {
	private String toolName;
	private int x;
	private int y;
	private int corner;
	private CreateToolFunction owner;
	
	ToolControl(CreateToolFunction creator, String name, int posX, int posY, int corner) {
		this.owner = creator;
		this.toolName = name;
		this.x = posX;
		this.y = posY;
		this.corner = corner;
	}

	@Override
	public final PortInteractor createHandle() {
		return new CindyControlFormula(owner, toolName);
	}

	@Override
	public final Point getPosition() {
		return new Point(x, y);
	}

	@Override
	public final int getPriority() {
		return corner;
	}
}
