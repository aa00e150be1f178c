package de.telnetec.controls;

import de.telnetec.toolkit.IntSetting;

import java.awt.Point;

/**
 * First slot of the overlay row, placed at (5, 5) with tool value 0.
 */
final class OriginSlotLayout implements InspectorControl {
	private ModeController controller;

	OriginSlotLayout(ModeController controller) {
		this.controller=controller;
	}
	
	/**
	 * @return A new ModeToolHandle
	 * @see de.telnetec.controls.InspectorControl#createHandle()
	 */
	public final PortInteractor createHandle() {
		IntSetting state= controller.app.animationControl.state;
		// Tool value this button selects in the shared state.
		int position=0;
		return new ModeToolHandle(controller,state,position);
	}

	/**
	 * @return The position of the current handle 
	 * @see de.telnetec.controls.InspectorControl#getPosition()
	 */
	public final Point getPosition() {
		return new Point(5,5);
	}
	
	/**
	 * @return The priority of the current handle.
	 * @see de.telnetec.controls.InspectorControl#getPriority()
	 */
	public final int getPriority() {
		return 1;
	} 
}
