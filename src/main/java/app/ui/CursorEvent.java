package app.ui;

import de.telnetec.api.CursorInfo;

public final class CursorEvent extends PoolableEvent {

	private static ObjectPool pool = new ObjectPool(new PoolableEventFactory(), 50, 200);
	
	private CursorInfo cursorInfo;
	
	@Override
	public final void release() {
		// After release the instance may be handed out again, so it must not be used further.
		pool.release(this);
	}
	
	public static Job obtain(CursorInfo c) {
		CursorEvent cursorEvent = (CursorEvent)pool.acquire();
		// Overwriting cursorInfo means a reused instance carries nothing from its previous use.
		cursorEvent.cursorInfo = c;
		return cursorEvent;
	}
	
	@Override
    public final void execute2() {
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
