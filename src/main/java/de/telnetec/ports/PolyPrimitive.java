/*
 * Pooled draw command that holds a polygon's points in its own Vec objects, along with a point
 * count, a kind and an extra value used only for clipping. obtain takes an instance from the pool,
 * brings the points in through init and then sets the kind. copy and copyFrom rebuild the point
 * array from another instance's points in the same way.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Its type is its kind. Render handles 6 as a filled polygon, 44 as a polygon outline and 40 as a
 * clip with rule extra. Any other kind draws nothing.
 */
public final class PolyPrimitive extends DrawCommand
{
    private int kind;
    private int count;
    private int extra;
    /**
     * Package-visible so PolyPrimitiveFactory can fill the initial array; init always replaces it
     * with an array of exactly count entries.
     */
    Vec[] points;
    private static DrawCommandPool pool = new DrawCommandPool(new PolyPrimitiveFactory());

    public PolyPrimitive()
    {
        this.points = new Vec[15];
    }

    @Override
    public int type()
    {
        return this.kind;
    }

    @Override
    public void recycle()
    {
        pool.release(this);
    }

    @Override
    public void draw(Graphics2D g, Renderer renderer)
    {
        // The kinds are checked separately, but a command has only one kind, so at most one branch
        // runs.
        if (this.kind == 6)
        {
            renderer.fillPolygon(this.points, this.count, g);
        }

        if (this.kind == 44)
        {
            renderer.drawPolygon(this.points, this.count, g);
        }

        if (this.kind == 40)
        {
            renderer.clipPolygon(this.points, this.count, g, this.extra);
        }
    }

    public static PolyPrimitive obtain(int kind, Vec[] poly, int count)
    {
        PolyPrimitive pp = (PolyPrimitive)pool.acquire();
        // The kind is set after init because init does not touch it; this overload uses an extra
        // of 0.
        pp.init(poly, count, 0);
        pp.kind = kind;
        return pp;
    }

    public static PolyPrimitive obtain(int kind, Vec[] poly, int count, int extra)
    {
        PolyPrimitive pp = (PolyPrimitive)pool.acquire();
        pp.init(poly, count, extra);
        pp.kind = kind;
        return pp;
    }

    public void init(Vec[] poly, int count, int extra)
    {
        // poly must hold at least count entries, or ArrayIndexOutOfBoundsException is thrown. A
        // negative count throws NegativeArraySizeException, and a count of 0 leaves an empty
        // array.
        this.points = new Vec[count];

        for (int i = 0; i < count; i++)
        {
            Vec p = poly[i];
            // A new Vec is built from each point, so this command never holds the caller's Vec
            // objects.
            this.points[i] = new Vec(p);
        }

        this.count = count;
        this.extra = extra;
    }

    public void init(Vec[] poly, int count)
    {
        init(poly, count, 0);
    }

    @Override
    public DrawCommand copy()
    {
        return obtain(this.kind, this.points, this.count, this.extra);
    }

    @Override
    public void copyFrom(DrawCommand source)
    {
        PolyPrimitive ds = (PolyPrimitive)source;
        // The kind has to be set here, since init leaves it alone.
        this.kind = ds.kind;
        init(ds.points, ds.count, ds.extra);
    }
}
