/*
 * Pooled command carrying a position vector and a text, drawn through Renderer.drawLabel. obtain
 * takes an instance from the shared pool and fills it through set, recycle hands it back, and copy
 * and copyFrom fill commands through the same set path.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class TextDrawCommand extends DrawCommand {
    @Override
    public final int type() {
        return 15;
    }

    private Vec position;
    private String text;
    /**
     * Shared by every text command; preloads five and holds at most 50.
     */
    private static DrawCommandPool pool = new DrawCommandPool(new TextCommandFactory2());

    public TextDrawCommand() {
        position = new Vec(0.0, 0.0, 0.0);
        text = "";
    }

    @Override
    public final void recycle() {
        pool.release(this);
    }

    @Override
    public final void draw(Graphics2D g, Renderer r) {
        r.drawLabel(g, position, text);
    }

    public static TextDrawCommand obtain(Vec p, String s) {
        TextDrawCommand d = (TextDrawCommand) pool.acquire();
        d.set(p, s);
        return d;
    }

    public final void set(Vec p, String s) {
        position.assign(p);
        text = s;
    }

    @Override
    public final DrawCommand copy() {
        return obtain(position, text);
    }

    @Override
    public final void copyFrom(DrawCommand src) {
        // src must be a TextDrawCommand, or the cast throws ClassCastException.
        TextDrawCommand t = (TextDrawCommand) src;
        set(t.position, t.text);
    }
}
