/*
 * obtain and reset write the endpoints into the stroke's own Vec objects. draw looks up this
 * renderer's tile, lets drawTile continue or replace it, and stores what comes back. reset,
 * copyFrom and recycle stop every held tile through onAdded and forget it, so a changed or reused
 * stroke starts without tiles.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Pooled draw command that paints a color-mapped region through Renderer.drawTile. It keeps
 * one ProgressiveTile per renderer, so repeated renders continue the same tile.
 */
public final class TiledStroke extends DrawCommand {

    @Override
    public final int type() {
        return 29;
    }
    private static DrawCommandPool pool;
    
	@Override
	public final void copyFrom(DrawCommand command) {
        TiledStroke c = 
                (TiledStroke)command;
        this.reset(c.startPoint, c.endPoint, c.colorMapper, c.tileSize, c.tileDepth);
    }

    public static TiledStroke obtain(
            Vec pos1, Vec pos2, ColorMapper fn , int size, int depth) {
        TiledStroke result = (TiledStroke)pool.acquire();
        result.reset(pos1, pos2, fn, size, depth);
        return result;
    }
    
    @Override
    public final DrawCommand copy() {
        // Tiles are not copied, so the new stroke draws from scratch.
        return obtain(this.startPoint, this.endPoint, this.colorMapper, this.tileSize, this.tileDepth);
    }

    @Override
    public final void draw(Graphics2D g, Renderer port) {
        // Null for a renderer not drawn since the last reset; drawTile receives that null.
        ProgressiveTile current = this.tiles.get(port);
        ProgressiveTile newTile = port.drawTile(
                this.startPoint, this.endPoint, this.colorMapper,
                this.tileSize, this.tileDepth,
                g, current);
        // The returned tile is stored even when it is the same one or null; FadingRenderer hands
        // back its argument unchanged.
        this.tiles.put(port, newTile);
    }

    private int tileSize;
	private HashMap<Renderer, ProgressiveTile> tiles;
    private ColorMapper colorMapper;
    private int tileDepth;
	private Vec startPoint;
	private Vec endPoint;
	
	public final void reset(Vec pos1, Vec pos2, ColorMapper fn , int size, int depth) {
        Iterator<ProgressiveTile> values = this.tiles.values().iterator();
        while (values.hasNext()) {
            ProgressiveTile tile = values.next();
            tile.onAdded();
        }
        this.startPoint.assign(pos1);
        this.endPoint.assign(pos2);
        this.colorMapper = fn;
        this.tileSize = size;
        this.tileDepth = depth;
        this.tiles.clear();
    }
    
    @Override
    public final void recycle() {
        Iterator<ProgressiveTile> values = this.tiles.values().iterator();
        while (values.hasNext()) {
            ProgressiveTile tile = values.next();
            tile.onAdded();
        }
        this.tiles.clear();
	    // Tiles are cleared before release, so a pooled instance holds none when obtained again.
	    pool.release(this);
    }
	
	public TiledStroke() {
		this.startPoint = new Vec(0,0,0);
		this.endPoint = new Vec(0,0,0);
		// Created once per instance and kept across pool cycles, being cleared rather than
		// replaced.
		this.tiles = new HashMap<Renderer, ProgressiveTile>(10);
	}
	
	static {
		TiledStroke.pool = new DrawCommandPool(new TiledStrokeFactory(), 5, 2000);
	}
}
