/*
 * Converts between screen pixels and world coordinates with screen = world·scale + origin, where
 * origin is the pixel position of world (0, 0) and scale is pixels per world unit. The
 * screen-to-world mappings can snap results to a rectangular or hexagonal grid whose step follows
 * the scale and zoomIndex. Zooming is two-phase: beginZoom() saves the current view and clamps the
 * factor, then animateZoom() rebuilds origin and scale from that saved state for each progress
 * value. setView(), the origin setters and applyPreference() keep the saved copies in step with
 * the live ones.
 */
package de.telnetec.ports;

import app.ui.AppletContainer;
import de.telnetec.math.Point2D2;

import java.awt.Point;

public final class ViewTransform extends VecPointMapper {

    // Grid display constants
    private static final double HEX_GRID_RATIO = Math.sqrt(0.75); // height ratio for hexagonal grid
    /**
     * Bounds for zoomIndex, which shifts the grid-step choice by up to two entries either way.
     */
    private static final int MIN_ZOOM_LEVEL = -2;
    private static final int MAX_ZOOM_LEVEL = 2;

    // Zoom constraints
    private static final double MIN_ZOOM_SCALE = 0.0001;
    private static final double MAX_ZOOM_SCALE = 10000.0;

    public double scale = 25;
    double gridStep = 0.01;
    public de.telnetec.math.Point2D2 origin = new Point2D2(100, 300);
    /**
     * Starting point for animateZoom(); it recomputes from these each call so repeated calls do
     * not compound.
     */
    Point2D2 savedOrigin = new Point2D2(100, 300);
    double savedScale = 25;
    int zoomIndex = 0;
    boolean snapEnabled;
    private boolean rectangularGrid = true;
    private de.telnetec.math.Vec snapTarget = new de.telnetec.math.Vec(0, 0, 0);
    private double zoomFactor;
    private Point2D2 panVector;

    @Override
    public final void projectFrom(final Point point, final de.telnetec.math.Vec coords) {
        projectTo(point.x, point.y, coords);
    }

    @Override
    public final void projectTo(final double x, final double y, final de.telnetec.math.Vec coords) {
        // Inverse mapping without snapping; z is set to 1.
        coords.setXYZ((x - origin.x) / scale, (y - origin.y) / scale, 1);
    }

    @Override
    public final void mapCoords(final double x, final double y, final de.telnetec.math.Vec coords) {
        coords.setXYZ((x - origin.x) / scale, (y - origin.y) / scale, 1);
        if (snapEnabled) {
            snapToGrid(coords);
        }
    }

    /**
     * Snaps only when the point is within gridStep/√30 (about 0.18 steps) of the nearest grid
     * point. Example with step 1: (0.1, 0.05) is at squared distance 0.0125 < 0.033 and snaps to
     * (0, 0); (0.3, 0) at 0.09 stays.
     */
    private void snapToGrid(final de.telnetec.math.Vec coords) {
        if (rectangularGrid) {
            snapTarget.setXYZ(Math.round(coords.realX / gridStep) * gridStep,
                    Math.round(coords.realY / gridStep) * gridStep, 1);
            final double dx = snapTarget.realX - coords.realX, dy = snapTarget.realY
                    - coords.realY;
            if (dx * dx + dy * dy < gridStep * gridStep / 30) {
                coords.assign(snapTarget);
            }
        } else {
            // Odd hexagonal rows are offset by half a step in x. Math.abs is needed because % of a
            // negative row index gives −1.
            if (Math.abs(Math.round(coords.realY / (gridStep * HEX_GRID_RATIO)))
                    % 2 == 1) {
                snapTarget.setXYZ(Math.round((coords.realX - gridStep
                        / 2) / gridStep)
                        * gridStep + gridStep / 2, Math.round(coords.realY
                                / (gridStep * HEX_GRID_RATIO)) * gridStep * HEX_GRID_RATIO, 1);
            } else {
                snapTarget.setXYZ(Math.round(coords.realX / gridStep)
                        * gridStep, Math.round(coords.realY
                                / (gridStep * HEX_GRID_RATIO)) * gridStep * HEX_GRID_RATIO, 1);
            }
            final double dx = snapTarget.realX - coords.realX, dy = snapTarget.realY
                    - coords.realY;
            if (dx * dx + dy * dy < gridStep * gridStep / 30) {
                coords.assign(snapTarget);
            }
        }
    }

    @Override
    public final void mapPoint(final Point p1, final de.telnetec.math.Vec coords) {
        coords.setXYZ((p1.x - origin.x) / scale, (p1.y - origin.y) / scale, 1);
        if (snapEnabled) {
            snapToGrid(coords);
        }
    }

    @Override
    public final boolean projectInto(final de.telnetec.math.Vec v, final Point2D2 p) {
        // A point at infinity (zero z, real and imaginary) has no screen position, so false is
        // returned and p is left untouched.
        if (v.realZ == 0 && v.imagZ == 0) {
            return false;
        }
        double x;
        double y;
        if (v.imagZ == 0) {
            x = v.realX / v.realZ;
            y = v.realY / v.realZ;
        } else {
            // For complex z, x and y are the real parts of X/Z, formed by multiplying by the
            // conjugate of Z and dividing by |Z|².
            final double denom = v.realZ * v.realZ + v.imagZ * v.imagZ;
            x = (v.realX * v.realZ + v.imagX * v.imagZ) / denom;
            y = (v.realY * v.realZ + v.imagY * v.imagZ) / denom;
        }
        p.set(x * scale + origin.x, y * scale + origin.y);
        return true;
    }

    public final void pan(final double deltaX, final double deltaY) {
        origin.x += deltaX;
        origin.y += deltaY;
    }

    /**
     * Example: saved scale 25 and zoom 1000 would give 25000 > 10000, so the factor is cut to 400.
     */
    public final void beginZoom(final Point2D2 pan, final double zoom) {
        savedScale = scale;
        savedOrigin.set(origin.x, origin.y);
        panVector = pan;
        double newZoom = zoom;
        if (newZoom * savedScale < MIN_ZOOM_SCALE) {
            newZoom = MIN_ZOOM_SCALE / savedScale;
        }
        if (newZoom * savedScale > MAX_ZOOM_SCALE) {
            newZoom = MAX_ZOOM_SCALE / savedScale;
        }
        zoomFactor = newZoom;
    }

    public final boolean animateZoom(final double progress) {
        origin.set(savedOrigin.x, savedOrigin.y);
        scale = savedScale;
        // The multiplier 1 − p + f·p moves from 1 at p = 0 to f at p = 1. At p = 1, origin =
        // (saved − pan)·f and scale = saved·f.
        origin.x *= 1 - progress + zoomFactor * progress;
        origin.y *= 1 - progress + zoomFactor * progress;
        origin.x -= panVector.x * zoomFactor * progress;
        origin.y -= panVector.y * zoomFactor * progress;
        scale *= 1 - progress + zoomFactor * progress;
        updateGridStep();
        return true;
    }

    public final void setView(final double originX, final double originY, final double newScale) {
        // The saved copies are set too, so a later zoom animation starts from this view.
        scale = newScale;
        origin.set(originX, originY);
        savedScale = newScale;
        savedOrigin.set(originX, originY);
        updateGridStep();
    }

    public final void updateGridStep() {
        // ref is the world length of 50 px and base its power of ten. The 0.8 thresholds pick
        // index 2..5, and zoomIndex (clamped to −2..2) shifts it within the eight steps. Example:
        // scale 25 gives ref 2, v 1; 2 is not above 2.0, so index 2 and gridStep 1. After zoomIn()
        // the index is 1, so 0.5.
        final double ref = 50 / scale;
        final double base = Math.floor(Math.log(ref) / Math.log(10));
        final double steps[] = { 0.25, 0.5, 1, 2.5, 5, 10, 25, 50 };
        // The clamp writes back to zoomIndex, so extra zoomIn()/zoomOut() calls past the limit
        // have no further effect.
        if (zoomIndex < MIN_ZOOM_LEVEL) {
            zoomIndex = MIN_ZOOM_LEVEL;
        }
        if (zoomIndex > MAX_ZOOM_LEVEL) {
            zoomIndex = MAX_ZOOM_LEVEL;
        }
        int index = 2;
        final double v = Math.pow(10, base);
        if (ref > v * 10 * 0.8) {
            index = 5;
        } else if (ref > v * 5 * 0.8) {
            index = 4;
        } else if (ref > v * 2.5 * 0.8) {
            index = 3;
        }
        gridStep = v * steps[index - zoomIndex];
    }

    @Override
    public final void applyBackground(final AppletContainer parser) {
        // Stores the view as scale, originx, originy and deltafactor parameters.
        parser.setParam("scale", scale);
        parser.setParam("originx", origin.x);
        parser.setParam("originy", origin.y);
        parser.setParam("deltafactor", zoomIndex);
    }

    @Override
    public final void applyPreference(final de.telnetec.controls.AttributeMap map) {
        try {
            final String sx = map.getParameter("originx"),
                    sy = map.getParameter("originy"),
                    ss = map.getParameter("scale");
            // setView() computes the grid step before zoomIndex is replaced below, so the new
            // deltafactor shows only after the next updateGridStep() call. A missing or
            // non-numeric parameter ends up in the catch and leaves the rest unchanged.
            setView(Double.valueOf(sx).doubleValue(), Double.valueOf(sy)
                    .doubleValue(), Double.valueOf(ss).doubleValue());
            zoomIndex = (int) Double.parseDouble(map.getParameter("deltafactor"));
        } catch (final Exception exc) {
            System.err.println("exc = " + exc);
            System.err
                    .println("Error in HTML: check scale, deltafactor and origin");
        }
    }

    @Override
    public final void applyOptions(final app.ui.ParserHelper parser) {
        parser.writeDoubleProperty("Scale", scale);
        parser.writeDoubleProperty("OriginY", origin.x);
        parser.writeDoubleProperty("OriginX", origin.y);
    }

    public final void zoomIn() {
        // A higher zoomIndex selects a smaller step, giving a finer grid.
        zoomIndex++;
        updateGridStep();
    }

    public final void zoomOut() {
        zoomIndex--;
        updateGridStep();
    }

    public final void setRectangularGrid(final boolean rectangularGrid) {
        this.rectangularGrid = rectangularGrid;
    }

    public final void setOriginY(final double y) {
        // The origin is truncated to a whole pixel and mirrored into the saved copy used by zoom
        // animation.
        origin.y = (int) y;
        savedOrigin.y = origin.y;
        updateGridStep();
    }

    public final void setOriginX(final double x) {
        // Truncated and mirrored into the saved copy like setOriginY().
        origin.x = (int) x;
        savedOrigin.x = origin.x;
    }

    public final double getGridStep() {
        return gridStep;
    }
}
