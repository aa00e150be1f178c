// Stand-in for the yajtl TUIO library (com.mlawrie.yajtl), which no registry serves: the cursor state and the callback interface.
package com.mlawrie.yajtl;

public interface TUIOEvent {
	void newCursorEvent(TUIOCursor cursor);
	void moveCursorEvent(TUIOCursor cursor);
	void removeCursorEvent(TUIOCursor cursor);
}
