package de.telnetec.controls;

import de.telnetec.toolkit.IntSetting;

import java.awt.Point;

final class RightSlotLayout implements InspectorControl {
	private ModeController controller;

	RightSlotLayout(ModeController controller) {
		this.controller=controller;
	}
	
	/**
	 * @return A new ModeToolHandle
	 * @see de.telnetec.controls.InspectorControl#createHandle()
	 */
	public final PortInteractor createHandle() {
			IntSetting state= controller.app.animationControl.state;
			// Tool value this button selects in the shared state.
			int position=2;
		return new ModeToolHandle(controller,state,position);
	}

	/**
	 * @return The position of the current handle, two handle widths right of the origin.
	 * @see de.telnetec.controls.InspectorControl#getPosition()
	 */
	public final Point getPosition() {
		
		// x is 5 plus two handle widths, e.g. width 30 gives (65, 5), the third place in the row.
		return new Point(5+2*((int)createHandle().getView().getPreferredSize().getWidth()),5);
	}
	
	/**
	 * @return The priority of the current handle.
	 * @see de.telnetec.controls.InspectorControl#getPriority()
	 */
	public final int getPriority() {
		return 1;
	} 
}
