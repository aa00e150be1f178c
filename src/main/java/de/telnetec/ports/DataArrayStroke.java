/*
 * Pooled draw command that, when drawn, hands a dash array to the renderer. obtain takes an
 * instance from a shared pool and sets its type and array, and recycle returns it. Only type 308
 * can be drawn.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class DataArrayStroke extends DrawCommand {

    @Override
    public final int type() {
        return this.type;
    }

    private int type;
    private float[] dashes;
    private static DrawCommandPool pool;
    
	public static DataArrayStroke obtain(int type, float[] dashes) {
        DataArrayStroke stroke = (DataArrayStroke)pool.acquire();
        
        stroke.type = type;
        stroke.dashes = dashes;
        
        return stroke;
    }
    
    @Override
    public final void draw(Graphics2D g, Renderer port) {
        switch (this.type) {
		// Any other type throws when drawn, not when obtained.
		case 308:
		    port.setDashes(this.dashes);
		    break;
		default:
		    throw new IllegalStateException(
		            "Programming error; unknown type");
		}
	}
    
    @Override
    public final DrawCommand copy() {
        // The copy is a separate pooled instance that shares the same dashes array reference.
        return obtain(this.type, this.dashes);
	}

	@Override
	public final void copyFrom(DrawCommand command) {
        // Throws ClassCastException if the command is not a DataArrayStroke.
        DataArrayStroke d = (DataArrayStroke)command;
        this.type = d.type;
        this.dashes = d.dashes;
    }
    
    @Override
    public final void recycle() {
	    pool.release(this);
    }
	
	public final void setDashes(float[] dashes) {
	    this.dashes = dashes;
	}
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		
		// An array's toString gives its type and hash, not the dash values.
		builder.append("DataArrayStroke"+"["+this.type+","+this.dashes+"]");
		
		return builder.toString();
	}
	
	static {
		DataArrayStroke.pool = new DrawCommandPool(new DataArrayStrokeFactory(), 5, 2000);
	}
}
