package de.telnetec.controls;

import de.telnetec.toolkit.IntSetting;

import java.awt.Point;

/**
 * this class offers an interface for left overlay slot
 */
class LeftSlotLayout implements InspectorControl {
	private ModeController controller;

	LeftSlotLayout(ModeController controller) {
		this.controller=controller;
	}
	
	/**
	 * @return A new ModeToolHandle
	 * @see de.telnetec.controls.InspectorControl#createHandle()
	 */
	public final PortInteractor createHandle() {
		// Each call builds a new handle bound to the animation state. Tool 1 is the value this
		// button selects.
		IntSetting state= controller.app.animationControl.state;
		int position=1;
		return new ModeToolHandle(controller,state,position);
	}

	/**
	 * @return The position of the current handle, one handle width right of the origin.
	 * @see de.telnetec.controls.InspectorControl#getPosition()
	 */
	public final Point getPosition() {
		// The handle is built only to measure it. x is 5 plus one handle width, e.g. width 30
		// gives (35, 5).
		return new Point(5+((int)createHandle().getView().getPreferredSize().getWidth()),5);
	}
	
	/**
	 * @return The priority of the current handle.
	 * @see de.telnetec.controls.InspectorControl#getPriority()
	 */
	public final int getPriority() {
		return 1;
	} 
}
