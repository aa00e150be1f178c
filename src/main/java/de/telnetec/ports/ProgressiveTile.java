/*
 * Renders a color-mapped screen rectangle into an image in passes of square blocks, sampling the
 * mapper at each block's center in world coordinates. Each execute2 call works through one pass
 * and then halves the block size. Passes finer than the first stop after 200 ms and resume where
 * they left off, since x and y persist between calls. A block size of 0 means there is nothing
 * more to do, and release and onAdded force it.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import app.ui.Job;

public final class ProgressiveTile extends Job {
    private final int left, right, top, bottom;
    private final ColorMapper colorMapper;
    private int blockSize, x, y;
    private int initialBlock;
    private int blockThreshold;
    
    BufferedImage image;
    private Graphics graphics;
    private GraphicsPort source;

	public ProgressiveTile(GraphicsPort source, int left, int right, int top, int bottom, ColorMapper colorMapper, int firstPass, int lastPass) {
        this.source = source;
    	this.left = left; this.right = right; this.top = top; this.bottom = bottom; 
    	this.colorMapper = colorMapper;
        // An empty or inverted rectangle leaves blockSize 0 and image null, so execute2 returns at
        // once.
        if (right - left <= 0 || bottom - top <= 0) {
            this.blockSize = 0;
            return;
        }
        x = left; y = top;
        initialBlock = firstPass;
        this.blockSize = initialBlock;
        // Example: firstPass 8 and lastPass 1 run passes of 8, 4, 2 and 1; getDelay returns 10 for
        // each and -1 once the size reaches 0.
        blockThreshold = Math.max(lastPass, 1);
        image = ArcElement.createCompatibleImage(right - left, bottom - top);
        // The Src composite set next makes each fill replace the pixels, alpha included, of the
        // coarser block painted before.
        graphics = image.getGraphics();
        ((Graphics2D)graphics).setComposite(AlphaComposite.Src);
    }

    @Override
    public final void release() {
        this.blockSize = 0;
    }

    @Override
    public final void onAdded() {
        this.blockSize = 0;
    }

    @Override
    public final long getDelay() {
        if (this.blockSize >= blockThreshold) {
            return 10;
        }
        return -1;
    }

    @Override
    public final void execute2() {
        if (this.blockSize == 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        
        Vec r = new Vec(0.0, 0.0, 0.0);
    	while (x <= right) {
    		while (y <= bottom) {
    			// refinement passes yield after 200 ms and resume later
    			if (this.blockSize < initialBlock
                        && (System.currentTimeMillis() - startTime) > 200) {
    				return;
    			}
                // sample the color at the center of the block
                if (source.context.contains(x + this.blockSize/2, y+this.blockSize/2)) {
                     source.context.toWorld(x+this.blockSize/2, y+this.blockSize/2, r);
                     r.negateY();
    		           graphics.setColor(colorMapper.colorAt(r));
    		           graphics.fillRect(x-left, y-top, this.blockSize, this.blockSize);
                }
    			y += this.blockSize;
    		}
    		y = top;
    		x += this.blockSize;
    	}
        x = left;
        // Only refinement passes enqueue the context after completing; the first pass does not.
        if (this.blockSize < initialBlock && this.blockSize > 0) {
            Application.commandQueue.enqueue(this.source.context);
        }
        this.blockSize = (int)(this.blockSize / 2.0);
        
	}
	
}
