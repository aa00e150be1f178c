/*
 * Records freehand scribbles as paths animated on a point. A press after more than 3000 ms idle
 * drops the previous scribble. Without a current scribble, a free point is created at the mouse
 * with a PathCollection, shaded in the current palette color and selected. Each press starts a
 * path, and moves add offsets from the first press pixel divided by the view scale. Release
 * advances the color and ends the scribble. While the scribbleAll setting is on, press and move
 * return early.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BooleanFlag;
import de.telnetec.toolkit.ColorTable;

import java.awt.Point;
import java.awt.event.MouseEvent;

@Application
@Applet
public class ScribbleBB extends BaseMode {
    @Override
    public final int getLevel() {
	return 0;
    }

    private BooleanFlag scribbleAllSetting = new BooleanFlag("scribbleAll",
    									false);

    private Point startPoint = new Point(), currentPoint = new Point();

    private HintPainter scribbleListener = new CornerDotPainter(this);

    /**
     * The colour index is static, so it is shared by every instance and carries from one stroke to
     * the next.
     */
    static int colorIndex = 0;

    private ViewPort activePort;

    static ColorTable palette;

    /**
     * Color of the corner dot: the palette color the next stroke will take, half transparent;
     * red until a palette is known.
     */
    static java.awt.Color proximityColor = java.awt.Color.red;

    private static void updateProximityColor() {
	if (palette != null && palette.table != null && palette.table.length > 0) {
	    // The modulo keeps the index inside the table even if the palette has fewer colours than
	    // the index.
	    proximityColor = de.telnetec.toolkit.Colors.withScaledAlphaCopy(palette.table[colorIndex % palette.table.length], 0.5);
	}
    }

    @Override
    public final boolean isSelectionOnly() {
	return true;
    }

    private Vec worldPos = new Vec(0,0,0);

    private PathCollection animation;

    private double portScale;

    private long currentTime, lastTime;

    @Override
    public final void enter() {
	super.enter();

	animation = null;
    }

    @Override
    public final void mousePressed(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	portScale = ((EuclideanPort) port).view.scale;

	// clear Scribble if idle for three seconds
	currentTime = System.currentTimeMillis();
	if (currentTime - lastTime > 3000) {
	    this.port.construction.deselectAll();
	    animation = null;
	}
	lastTime = currentTime;

	// The idle check and timestamp above still run when scribbleAll is on.
	if (scribbleAllSetting.value)
	    return;

	if (animation == null) {
	    startPoint.x = e.getX();
	    startPoint.y = e.getY();
	    port.toWorld(startPoint, worldPos);

	    FreePoint movablePoint = new FreePoint();

	    movablePoint.createElements(this.port);
	    movablePoint.addElement(movablePoint.getOutputs()[0], worldPos);
	    movablePoint.updateEndpoints();
	    movablePoint.moveToTarget();
	    movablePoint.updateGeometry();
	    movablePoint.storeState();
	    movablePoint.computeFlags();

	    PGElement[] pgs = movablePoint.getOutputs();

			// create default animation
	    animation = new PathCollection();
	    pgs[0].attachScribble(animation, this.port);

	    PGElement currentPoint = this.port.insertElement(pgs[0]);

	    pgs[0].appearance.shadow = true;
	    pgs[0].appearance.setFillIndex(colorIndex);

	    this.port.construction.setElementSelected(currentPoint, true);
	}

	animation.startPath();
	
	// In a second press of the same scribble, offsets are measured from the first press. At scale
	// 2, x 130 against a start of 100 gives 15.
	animation.addPoint(new Point2D2(
		(double) (e.getX()-startPoint.x)/portScale,
		(double) (e.getY()-startPoint.y)/portScale
		)
	);
	     
	de.telnetec.Application.commandQueue.enqueue(port);

	// The painter is removed from the previous port before it is added to the new one, so only the
	// active port draws the dot.
	if (activePort != null) {
	    activePort.removePainter(scribbleListener);
	}
	activePort = port;
	palette = this.port.colorScheme;
	updateProximityColor();
	activePort.addPainter(scribbleListener);
    }

    @Override
    public final void exit() {
	if (activePort != null) {
	    activePort.removePainter(scribbleListener);
	}
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec worldpos,
				 ViewPort port) {
	if (scribbleAllSetting.value)
	    return;

		currentPoint.x = e.getX();
		currentPoint.y = e.getY();
		
		animation.addPoint(new Point2D2(
			(double) (currentPoint.x-startPoint.x)/portScale,
			(double) (currentPoint.y-startPoint.y)/portScale
			)
		);
		
	    this.port.ports.refreshViews();
	    de.telnetec.Application.commandQueue.enqueue(port);
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec worldpos,
				   ViewPort port) {
	// Replays the move so that the final position is recorded, then commits without an undo
	// operation.
	mouseMoved(e, worldpos, port);
	this.port.history.commit((UndoOperation)null);
    }

    @Override
    public final void mouseReleased(MouseEvent e, Vec worldpos,
				    ViewPort port) {
	// The colour index advances and wraps; with 4 colours, 3 becomes 0.
	colorIndex = ++colorIndex % this.port.colorScheme.table.length;
	updateProximityColor();
	    // Clearing the animation makes the next press create a new point.
	    animation = null;
	this.port.construction.deselectAll();
    }
}
