/*
 * Turns AWT mouse, wheel and key events from viewports into command objects on the application's
 * command queue. Each press fixes the mode for the whole gesture, using the pressed, continuous
 * and clickPending flags that release, drag and move then read. A click is sent on release only if
 * the pointer stayed near the press point. Keys held down are remembered so releaseKeys can send
 * synthetic releases. forView keeps one listener per Dispatcher and, on first creation, registers
 * a KeyReleaseListener that calls releaseKeys when windows change.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;

import app.ui.Job;

import org.apache.log4j.Logger;

public class GenericListener implements KeyHandler {
	private static Logger logger = Logger.getLogger("de.telnetec.ports.GenericListener");
	protected Dispatcher view;
	protected Vec lastPoint;

	protected GenericListener(final Dispatcher view) {
		lastPoint = new Vec(0, 0, 0);
		this.view = view;
	}

	/**
	 * Sets a mode that is used for the next mouse press instead of the
	 * current one.
	 */
	public final void setPendingMode(final BaseMode mode) {
		pendingMode = mode;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	private BaseMode currentMode;
	private boolean continuous;
	private boolean clickPending;
	private int pressX, pressY;
	private boolean pressed;
	private BaseMode pendingMode;

	@Override
	public void mousePressed(final MouseEvent e) {
		try {
			// A second press while one is active is ignored, as is any press above the component's
			// top edge.
			if (pressed) {
				return;
			}
			if (e.getY() < 0) {
				return;
			}
			((Component) e.getSource()).requestFocus();
			pressed = true;
			int mask = e.getModifiers();
			// During a freeform gesture the earlier mode is kept; otherwise a pending mode wins,
			// then the middle button, then the right button, then the primary mode.
			if (!continuous) {
				if (pendingMode != null) {
					currentMode = pendingMode;
					pendingMode = null;
				} else if ((mask & InputEvent.BUTTON2_MASK) != 0) {
					currentMode = (BaseMode) view.secondMode.value;
				} else if ((mask & InputEvent.BUTTON3_MASK) != 0) {
					currentMode = (BaseMode) view.thirdMode.value;
				} else {
					currentMode = (BaseMode) view.mode.value;
				}
				continuous = currentMode.isFreeform();
			}
			ViewPort viewPort = (ViewPort) e.getSource();
			// Polar viewports accept only selection-only modes; pressed is reset so the matching
			// release is ignored.
			if (viewPort.isPolar()) {
				if (!currentMode.isSelectionOnly()) {
					pressed = false;
					return;
				}
			}
			// Coordinates are multiplied by the viewport scale before conversion, and the same
			// scaling is used in release, drag and move.
			pressX = (int) (e.getX() * viewPort.scale);
			pressY = (int) (e.getY() * viewPort.scale);
			viewPort.toWorld(pressX, pressY, lastPoint);
			clickPending = true;
			dispatchPress(currentMode, e, viewPort);
		} catch (final Exception ex) {
			MessageDialog.showErrorDialog(ex, false, view);
			return;
		}
	}

	protected void dispatchPress(final BaseMode mode, final MouseEvent e,
			final ViewPort viewPort) {
		// Press, release, click and drag enqueue their command and then the view itself;
		// dispatchMove enqueues only the command.
		Application.commandQueue.enqueue(ToolHoverMode.obtain(mode, e, lastPoint,
				viewPort));
		Application.commandQueue.enqueue(view);
	}

	protected void dispatchRelease(final BaseMode mode, final MouseEvent e,
			final ViewPort viewPort) {
		Application.commandQueue.enqueue(ToolLeaveMode.obtain(mode, e, lastPoint,
				viewPort));
		Application.commandQueue.enqueue(view);
	}

	protected void dispatchClick(final BaseMode mode, final MouseEvent e,
			final ViewPort viewPort) {
		Application.commandQueue.enqueue(ToolClickMode.obtain(mode, e, lastPoint,
				viewPort));
		Application.commandQueue.enqueue(view);
	}

	protected void dispatchDrag(final BaseMode mode, final MouseEvent e,
			final ViewPort viewPort) {
		Application.commandQueue.enqueue(ToolDragMode.obtain(mode, e, lastPoint,
				viewPort));
		Application.commandQueue.enqueue(view);
	}

	protected void dispatchMove(final BaseMode mode, final MouseEvent e,
			final ViewPort viewPort) {
		Application.commandQueue.enqueue(ToolReleaseMode.obtain(mode, e, lastPoint,
				viewPort));
	}

	private static void dispatchKey(final BaseMode mode, final KeyEvent e) {
		Application.commandQueue.enqueue(KeyUpCommand.obtain(mode, e));
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		try {
			if (!pressed) {
				return;
			}
			pressed = false;
			ViewPort viewPort = (ViewPort) e.getSource();
			int x = (int) (e.getX() * viewPort.scale);
			int y = (int) (e.getY() * viewPort.scale);
			viewPort.toWorld(x, y, lastPoint);
			dispatchRelease(currentMode, e, viewPort);
			if (clickPending) {
				int dx = pressX - x;
				int dy = pressY - y;
				// The squared distance must stay below 10: dx = 2, dy = 2 gives 8 and clicks,
				// while dx = 3, dy = 1 gives 10 and does not.
				if ((dx * dx) + (dy * dy) < 10) {
					dispatchClick(currentMode, e, viewPort);
				}
			}
			if (continuous) {
				// A freeform gesture stays continuous past release only while the mode reports
				// itself as transient.
				continuous = currentMode.isTransient();
			}
		} catch (final Exception ex) {
			MessageDialog.showErrorDialog(ex, false, view);
			return;
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		try {
			if (!pressed) {
				return;
			}
			ViewPort viewPort = (ViewPort) e.getSource();
			int x = (int) (e.getX() * viewPort.scale);
			int y = (int) (e.getY() * viewPort.scale);
			viewPort.toWorld(x, y, lastPoint);
			if (clickPending) {
				int dx = pressX - x;
				int dy = pressY - y;
				// Dragging cancels the pending click once the squared distance exceeds 20 times
				// the scale; at scale 1, dx = 4, dy = 3 gives 25 and cancels.
				if ((dx * dx) + (dy * dy) > 20.0f * viewPort.scale) {
					clickPending = false;
				}
			}
			dispatchDrag(currentMode, e, viewPort);
		} catch (final Exception ex) {
			MessageDialog.showErrorDialog(ex, false, view);
			return;
		}
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		try {
			ViewPort viewPort = (ViewPort) e.getSource();
			int x = (int) (e.getX() * viewPort.scale);
			int y = (int) (e.getY() * viewPort.scale);
			viewPort.toWorld(x, y, lastPoint);

			if (continuous) {
				dispatchMove(currentMode, e, viewPort);
				continuous = currentMode.isTransient();
			} else {
				// Outside a continuous gesture, moves go to the view's primary mode rather than
				// the last pressed mode.
				dispatchMove((BaseMode) view.mode.value, e, viewPort);
			}
		} catch (final Exception ex) {
			MessageDialog.showErrorDialog(ex, false, view);
			return;
		}
	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		e.isShiftDown();
		ViewPort viewPort = (ViewPort) e.getSource();
		MouseWheelTask mouseWheelTask = new MouseWheelTask(this, viewPort, e);
		Application.commandQueue.enqueue((Job) mouseWheelTask);
	}

	public final void releaseKeys() {
		// Each remembered key gets a synthetic KEY_RELEASED copy, and its slot is cleared before
		// dispatch.
		for (int i = 0; i < keyCodeNumberLimit; ++i) {
			if (pressedKeys[i] != null) {
				KeyEvent copy = new KeyEvent(
						(Component) pressedKeys[i].getSource(),
						KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(),
						pressedKeys[i].getModifiers(),
						pressedKeys[i].getKeyCode());
				pressedKeys[i] = null;
				dispatchKey((BaseMode) view.mode.value, copy);
			}
		}
	}

	/**
	 * Only key codes 0 to 254 are tracked; keys outside that range are never remembered as
	 * pressed.
	 */
	private static final int keyCodeNumberLimit = 255;

	public final KeyEvent[] getPressedKeys() {
		return pressedKeys;
	}

	private KeyEvent[] pressedKeys = new KeyEvent[keyCodeNumberLimit];

	@Override
	public void keyTyped(final KeyEvent e) {
		if (logger.isDebugEnabled()) {
			logger.debug(e);
		}
		BaseMode mode = (BaseMode) view.mode.value;
		Application.commandQueue.enqueue(KeyTypedCommand.obtain(mode, e));
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() >= 0 && e.getKeyCode() < pressedKeys.length) {
			pressedKeys[e.getKeyCode()] = e;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(e);
		}
		BaseMode mode = (BaseMode) view.mode.value;
		Application.commandQueue.enqueue(KeyDownCommand.obtain(mode, e));
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() >= 0 && e.getKeyCode() < pressedKeys.length) {
			pressedKeys[e.getKeyCode()] = null;
		}
		try {
			// Shift+Escape also marks script assignments aborted and cancels all queued commands
			// before the mode restart is queued.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
					view.getScriptAssignments().aborted = true;

					Application.commandQueue.cancelAll();
				}
				Application.commandQueue
						.enqueue((Job) new EscapeTask(this));
			}
		} catch (final Exception ex) {
			MessageDialog.showErrorDialog(ex, false, view);
		}
		// The key-up is dispatched even when the Escape handling above threw.
		dispatchKey((BaseMode) view.mode.value, e);
	}

	static HashMap<Dispatcher, GenericListener> instances = new HashMap<Dispatcher, GenericListener>();

	/**
	 * The first call for a view creates its listener and registers a KeyReleaseListener only if an
	 * application instance exists; later calls return the stored listener.
	 */
	public static GenericListener forView(final Dispatcher view2) {
		GenericListener listener = instances.get(view2);
		if (listener == null) {
			listener = new GenericListener(view2);
			instances.put(view2, listener);
			final GenericListener finalListener = listener;
			Application app = Application.getInstance();
			if (app != null) {
				app.notifyPortAdded(new KeyReleaseListener(finalListener));
			}
		}
		return listener;
	}

	public static void unregister(final Dispatcher view2) {
		// Only the map entry is removed here; the registered KeyReleaseListener is left in place.
		instances.remove(view2);
	}
}
