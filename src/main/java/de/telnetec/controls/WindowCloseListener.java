/*
 * Window and key listener that hides a window when it is closed or when Escape is typed in it, and
 * on activation runs an activation job for its target on the event thread. Hiding is done by jobs
 * queued on the application command queue, which also dispose the window when disposeOnClose is
 * set. There are two shared instances, one plain and one disposing; the public constructors set a
 * target.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public final class WindowCloseListener extends WindowAdapter implements KeyListener, WindowListener {
    /**
     * Shared by many windows; no per-window state is kept, since each event supplies its window as
     * the source.
     */
    private static final WindowCloseListener INSTANCE = new WindowCloseListener();
    private static final WindowCloseListener DISPOSING_INSTANCE = new WindowCloseListener(true);

    public static WindowCloseListener getInstance() {
	return INSTANCE;
    }

    public static WindowCloseListener getDisposingInstance() {
	return DISPOSING_INSTANCE;
    }
    /**
     * Read by WindowHideTask and EscapeHideTask after hiding the window.
     */
    boolean disposeOnClose = false;
    Object target;
    
    private WindowCloseListener() {
    }

    private WindowCloseListener(boolean dispose) {
	disposeOnClose = true;
    }
    public WindowCloseListener(boolean dispose, Component target) {
	this.target = target;
    }
    public WindowCloseListener(boolean dispose, ToolkitComponent target) {
	this.target = target;
    }
    /**
     * Without a target, activation does nothing; Component is checked before ToolkitComponent.
     */
    public final void windowActivated(WindowEvent e) {
	if (target != null) {
	    if (target instanceof Component) {
		GuiUtils.runOnEventThread(new ComponentActivation(this));
	    } else     if (target instanceof ToolkitComponent) {
		GuiUtils.runOnEventThread(new ToolkitActivation(this));
	    }
	}
    }
    /**
     * Hiding is queued rather than done here, so it runs in order with the other queued commands.
     */
    public final void windowClosing(WindowEvent event) {
	Window window = (Window) event.getSource();
	WindowHideTask task = new WindowHideTask(this, window);
	Application.commandQueue.enqueue(task);
    }

    public final void keyTyped(KeyEvent event) {
	// key typed events carry no key code, only the typed character
	if (event.getKeyChar() == KeyEvent.VK_ESCAPE) {
	    Window window = (Window) event.getSource();

	    EscapeHideTask task = new EscapeHideTask(this, window);
	    Application.commandQueue.enqueue(task);
	}
    }
    public final void keyPressed(KeyEvent e) {}
    public final void keyReleased(KeyEvent e) {}
}
