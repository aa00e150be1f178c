package de.telnetec.ports;

import de.telnetec.controls.AttributeMap;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Point;

import app.ui.AppletContainer;
import app.ui.ParserHelper;

public abstract class VecPointMapper {

    public abstract void projectTo(double x, double y, Vec result);

    public abstract void projectFrom(Point point, Vec result);

    /**
     * Truncates the projected coordinates to int. The returned flag is the one projectInto
     * reports.
     */
    public boolean projectToPoint(Vec source, Point dest) {
        boolean result = this.projectInto(source, this.pointBuffer);
        dest.move((int)this.pointBuffer.x, (int)this.pointBuffer.y);
        return result;
    }

    public abstract boolean projectInto(Vec source, Point2D2 dest);

    public void mapPoint(Point point, Vec result) {
        this.projectFrom(point, result);
    }

    public void mapCoords(double x, double y, Vec v) {
        this.projectTo(x, y, v);
    }

    /**
     * The no-op defaults leave subclasses to override only what they need.
     */
    public void applyBackground(AppletContainer container) {
    }

    public void applyPreference(AttributeMap attributes) {
    }

    public void applyOptions(ParserHelper helper) {
    }

    /**
     * One shared buffer per mapper, so concurrent projectToPoint calls would overwrite each other.
     */
    private Point2D2 pointBuffer;

    public VecPointMapper() {
        this.pointBuffer = new Point2D2();
    }

    /** screen position where the current drag started, and its mode; dragMode -1: no drag */
    protected final Point dragStart = new Point();
    protected int dragMode = -1;

    /** Marks the start of a drag at a screen position; mappers that pan during drags use it. */
    public void beginDrag(int x, int y, int mode) {
        if (dragMode < 0) {
            dragStart.setLocation(x, y);
        }
        dragMode = mode;
    }

    /** Ends the current drag. */
    public void endDrag(int x, int y, int mode) {
        dragMode = -1;
    }

    /** True between beginDrag and endDrag. */
    public boolean isDragging() {
        return dragMode >= 0;
    }

}
