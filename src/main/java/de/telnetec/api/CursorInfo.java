package de.telnetec.api;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.ClassArgPair;

import java.awt.Point;
import java.util.ArrayList;

/**
 * This class contains data about the given mouse position.
 * 
 * 
 */
@API
public class CursorInfo {

    /**
     * The port the event took place over.
     */
    private ViewPort port;

    /**
     * The 3D coordinates of the mouse at this position.
     */
    private Vec position;

    /**
     * The 2D coordinates of the mouse at this position (pixel).
     */
    private Point mouse;

    /**
     * The time of the action.
     */
    private long time;

    /**
     * The mode at the time.
     */
    private BaseMode mode;

    /**
     * The hits at this position.
     */
    private ArrayList<ClassArgPair<VariableRef, MathValue>> hits;

    /**
     * Origin of the mouse event; always starts as 1.
     */
    private int state;

    /**
     * Neither mainWindow nor the state argument is stored; state always starts as 1 and changes
     * only through setState.
     */
    public CursorInfo(ViewPort port, Vec position, Point mouse, long time, BaseMode mode, ApplicationWindow mainWindow, int state) {
	super();
	this.port = port;
	this.position = position;
	this.mouse = mouse;
	this.time = time;
	this.mode = mode;
	this.state = 1;
    }

    public final ViewPort getPort() {
	return port;
    }

    /**
     * The stored Vec itself is returned, so changes made by the caller show in this info.
     */
    public final Vec getPosition() {
	return position;
    }

    public final Point getMouse() {
	return mouse;
    }

    /**
     * Returns the CursorInfo as a string in the format:
     * CursorInfo[class;position;mouse;time]
     */
    @Override
    public String toString() {
	// The port's class name is read, so a null port makes this throw a NullPointerException.
	return "CursorInfo[" + port.getClass().getName() + ";" + position + ";" + mouse + ";" + time + "]";
    }

    public final long getTime() {
	return time;
    }

    /**
     * Reference to the mode.
     */
    public final BaseMode getMode() {
	return this.mode;
    }

    /**
     * hits stays null until this is called, and the list is kept as the reference passed in.
     */
    public final void setHits(ArrayList<ClassArgPair<VariableRef, MathValue>> hits) {
	this.hits = hits;

    }

    public final ArrayList<ClassArgPair<VariableRef, MathValue>> getHits() {
	return this.hits;
    }

    public final void setPosition(Vec screenpoint) {
	this.position = screenpoint;

    }

    public final void setMouse(Point cursor) {
	this.mouse = cursor;

    }

    public final void setTime(long currentTimeMillis) {
	this.time = currentTimeMillis;

    }

    public final int getState() {
	return this.state;
    }

    public final void setState(int state) {
	this.state = state;
    }
}
