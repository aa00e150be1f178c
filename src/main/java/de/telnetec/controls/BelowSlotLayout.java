/*
 * Builds the red slider handle, bound to the animation speed model, and places it below the
 * right-hand slot, at x 5 and y 5 plus the preferred height of a new right-slot handle.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ModelListener;

import java.awt.Point;

final class BelowSlotLayout implements InspectorControl {
	private ModeController controller;

	BelowSlotLayout(ModeController controller) {
		this.controller=controller;
	}

	public final PortInteractor createHandle() {
		ModelListener listener = controller.app.animationControl.animSpeed;
		return new RedMarkerHandle(controller,listener);
	}

	public final Point getPosition() {
		double dheight=5+controller.rightSlot.createHandle().getView().getPreferredSize().getHeight();
		return new Point(5,(int)(dheight));
	}
	
	public final int getPriority() {
		return 1;
	} 
}
