package app.ui;

import de.telnetec.api.CursorInfo;
import de.telnetec.math.Vec;

import java.awt.Point;

public final class CursorEvent extends PoolableEvent {

	private static ObjectPool pool = new ObjectPool(new PoolableEventFactory(), 50, 200);
	
	private CursorInfo cursorInfo;

	/** This event's state (1 down, 2 move, 3 up) and, unless null, its position. */
	private int state;
	private Vec position;
	private Point mouse;
	
	@Override
	public final void release() {
		// After release the instance may be handed out again, so it must not be used further.
		pool.release(this);
	}
	
	public static Job obtain(CursorInfo c, int state, Vec position, Point mouse) {
		CursorEvent cursorEvent = (CursorEvent)pool.acquire();
		// Overwriting cursorInfo means a reused instance carries nothing from its previous use.
		cursorEvent.cursorInfo = c;
		cursorEvent.state = state;
		cursorEvent.position = position;
		cursorEvent.mouse = mouse;
		return cursorEvent;
	}
	
	@Override
    public final void execute2() {
		// The events of one cursor share its CursorInfo, which takes this event's values only now,
		// so an event still queued reads its own state and position, not those of a later one.
		cursorInfo.setState(state);
		if (position != null) {
			cursorInfo.setPosition(position);
			cursorInfo.setMouse(mouse);
		}
		switch (cursorInfo.getState()) {
			case 1:
				cursorInfo.getMode().onCursorEnter(cursorInfo);
				break;
			case 3:
				cursorInfo.getMode().onCursorLeave(cursorInfo);
				break;
			// Any state other than 1 or 3 is treated as a drag.
			default:
				cursorInfo.getMode().onCursorDrag(cursorInfo);
				break;
		}
	}
}
