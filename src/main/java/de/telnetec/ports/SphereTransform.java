package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.RotationMatrix;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Maps the construction of a spherical view onto the screen: a vector is scaled, turned by the
 * rotation, made a unit vector and drawn orthographically on the disk of the given centre and
 * radius. The front half (z of at least 0) faces the viewer.
 */
public final class SphereTransform extends VecPointMapper {

    /** screen centre of the sphere */
    public Point center = new Point();
    /** screen radius of the sphere */
    public int radius = 100;
    /** scale of the document, with its reciprocal */
    public double scale;
    public double inverseScale;
    /** zoom of the scale slider, with its reciprocal */
    public double zoom = 1.0;
    public double inverseZoom = 1.0;
    public RotationMatrix rotation = new RotationMatrix();

    private final Vec work = new Vec(0, 0, 0);

    SphereTransform(double scale) {
        this.scale = scale;
        this.inverseScale = 1.0 / scale;
    }

    /**
     * Maps a vector already in view space to the screen; true when it lies on the front half.
     */
    public boolean toScreen(Vec view, Point2D2 screen) {
        double x = view.realX, y = view.realY, z = view.realZ;
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0) {
            screen.set(center.x, center.y);
            return true;
        }
        screen.set(center.x + radius * x / len, center.y - radius * y / len);
        return z >= 0;
    }

    /**
     * Maps a vector of the construction to the screen; true when it lies on the front half.
     */
    public boolean project(Vec world, Point2D2 screen) {
        work.assign(world);
        double f = scale * inverseZoom;
        work.realX *= f;
        work.imagX *= f;
        work.realY *= f;
        work.imagY *= f;
        rotation.transform(work, work);
        return toScreen(work, screen);
    }

    @Override
    public boolean projectInto(Vec source, Point2D2 dest) {
        return project(source, dest);
    }

    /**
     * Screen position to the point of the front half below it; positions off the disk go to its
     * rim.
     */
    @Override
    public void projectTo(double x, double y, Vec result) {
        double nx = (x - center.x) / radius;
        double ny = -(y - center.y) / radius;
        double d = nx * nx + ny * ny;
        if (d > 1) {
            double s = Math.sqrt(d);
            nx /= s;
            ny /= s;
            d = 1;
        }
        result.setXYZ(nx, ny, Math.sqrt(1 - d));
        rotation.applyInverse(result, result);
        double f = inverseScale * zoom;
        result.realX *= f;
        result.realY *= f;
    }

    @Override
    public void projectFrom(Point point, Vec result) {
        projectTo(point.x, point.y, result);
    }
}
