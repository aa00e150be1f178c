/*
 * Pooled command carrying a text, a position and an alignment value, which it passes to
 * Renderer.drawText. obtain takes an instance from the shared pool and fills it, recycle hands it
 * back, and copy fills another pooled instance rather than allocating one.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class LabelDrawCommand extends DrawCommand {
    @Override
    public final int type() {
        return 24;
    }

    private String text;
    private double x;
    private double y;
    private int align;
    /**
     * One pool for every label command, preloading five and holding at most 50.
     */
    private static DrawCommandPool pool = new DrawCommandPool(new LabelCommandFactory());

    public LabelDrawCommand() {
        text = "";
        x = 0.0;
        y = 0.0;
        align = 0;
    }

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g, Renderer r) {
        r.drawText(g, text, x, y, align);
    }

    public static LabelDrawCommand obtain(String s, double x, double y, int i) {
        LabelDrawCommand d = (LabelDrawCommand) pool.acquire();
        d.set(s, x, y, i);
        return d;
    }

    public final void set(String s, double x, double y, int i) {
        text = s;
        this.x = x;
        this.y = y;
        align = i;
    }

    @Override
    public final DrawCommand copy() {
        return obtain(text, x, y, align);
    }

    @Override
    public final void copyFrom(DrawCommand src) {
        // src must be a LabelDrawCommand, or the cast throws ClassCastException.
        LabelDrawCommand t = (LabelDrawCommand) src;
        set(t.text, t.x, t.y, t.align);
    }
}
