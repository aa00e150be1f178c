/*
 * Tracks Leap Motion pointables from frame to frame in a map from pointable id to CursorInfo and
 * logs each change to standard error. For each valid frame, an id not seen before gets a new
 * CursorInfo with state 1, and a known id that is missing from the frame is dropped from the map.
 */
package app.ui;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Pointable;
import com.leapmotion.leap.PointableList;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;

import java.util.HashMap;
import java.util.HashSet;

public final class LeapCursorListener extends Listener {
	
	private HashMap<Integer, CursorInfo> cursors;
	private HashSet<Integer> pointableIds;

	public LeapCursorListener() {
		cursors = new HashMap<>();
		pointableIds = new HashSet<>();
	}
	
	@Override
	public final void onConnect(Controller controller) {
		System.err.println("LEAP connected");
	}

	@Override
	public final void onDisconnect(Controller controller) {
		System.err.println("LEAP disconnected");
	}

	@Override
	public final void onFrame(Controller controller) {
		Frame frame = controller.frame();
		// An invalid frame is skipped, so the map of known cursors stays as it was.
		if (!frame.isValid()) return;


		// pointableIds is reused as a scratch set. It starts as every known id, and each id
		// present in the frame is removed, leaving those that vanished. Example: known {3, 7},
		// frame holds 7 and 9, so 9 is added and 3 is removed.
		pointableIds.clear();
		pointableIds.addAll(cursors.keySet());
		PointableList pointables = frame.pointables();
		for (Pointable p : pointables) {
			pointableIds.remove(p.id());
			CursorInfo cursor = cursors.get(p.id());
			if (cursor != null) {
				System.err.println("Moved " + p);
				continue;
			}
    		Application app = Application.getInstance();
    		for (Object window : app.getWindows()) {
    		}
    		cursors.put(p.id(), new CursorInfo(null, null, null, 0, null, null, 1));
            System.err.println("DOWN  " + p);
		}
		for (Integer id : pointableIds) {
			CursorInfo cursorInfo = cursors.get(id);
			System.err.println("UP " + id);
			cursors.remove(id);
		}
	}

}
