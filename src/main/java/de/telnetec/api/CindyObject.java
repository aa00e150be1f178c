package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * This object is a link between the algo objects and the CindyScript world. It provides public functions
 * which can be called from a CindyScript.
 * 
 */
@API
@Application
@Applet
public class CindyObject {
    /**
     * Linking the geometry
     */
    private PGElement element;

    private Dispatcher dispatcher;

    /**
     * Indexed color saved by setColor.
     */
    private int savedColor;

    /**
     * Only the dispatcher is checked; element must also be non-null, since hashCode, equals and
     * nearly every method dereference it.
     */
    public CindyObject(Dispatcher dispatcher, PGElement element) {
	if (dispatcher == null)
	    throw new NullPointerException("I need a dispatcher!");

	this.dispatcher = dispatcher;
	this.element = element;

    }

    /**
     * Hashes the element so that objects which are equal under equals (which compares elements)
     * share a hash code.
     */
    @Override
    public int hashCode() {
	return element.hashCode();
    }

    /**
     * Flash the element.
     * 
     * @param color
     *            color to flash
     * @param time
     *            total duration
     * @param loop
     *            amount of periods.
     */
    @API
    public void flash(Color color, final long time, final int loop) {

	final PortStyle ps = element.appearance;
	int oldcolor = ps.fillIndex;
	Color oldfill = ps.getFillColor();
	float oldpointSize = ps.pointSize;
	double oldlineSize = ps.thickness;

	// Each period highlights and then restores, sleeping time/2/loop ms per half; time 1000 with
	// loop 5 gives ten 100 ms sleeps. With loop 0 the body and its division are skipped; a
	// negative time makes Thread.sleep throw.
	for (int i = 0; i < loop; i++) {

	    ps.setFillColor(color);

	    if (element instanceof PGPoint) {
		ps.pointSize = oldpointSize * 2;
	    }
	    ps.thickness = oldlineSize + 1;
	    this.element.algorithm.update();
	    de.telnetec.Application.commandQueue.enqueue(dispatcher);

	    try {
		Thread.sleep(time / 2 / loop);
	    } catch (InterruptedException ie) {
	    }

	    this.element.algorithm.update();

	    ps.setFillColor(oldfill);
	    ps.setFillIndex(oldcolor);
	    if (element instanceof PGPoint) {
		ps.pointSize = oldpointSize;
	    }
	    ps.thickness = oldlineSize;
	    de.telnetec.Application.commandQueue.enqueue(dispatcher);

	    try {
		Thread.sleep(time / 2 / loop);
	    } catch (InterruptedException ie) {
	    }
	}
	// This runs after the loop, so index and point size are restored and queued even when loop is
	// 0.
	ps.setFillIndex(oldcolor);
	ps.pointSize = oldpointSize;
	de.telnetec.Application.commandQueue.enqueue(dispatcher);
    }

    @API
    public Color getColor() {
	return element.appearance.getFillColor();
    }

    @API
    public void setColor(Color color) {
	int oldIndexedColor = element.appearance.fillIndex;
	// -1 marks a style without an indexed color. Only a real index is kept, so resetColorToIndexed
	// returns to the last one, or to 0 if none was saved.
	if (oldIndexedColor != -1) {

	    System.out.println("color = " + oldIndexedColor);

	    savedColor = oldIndexedColor;
	}

	element.appearance.setFillColor(color);
	element.algorithm.update();
	element.algorithm.update();
    }

    @API
    public void resetColorToIndexed() {

	System.out.println("oldIndexColor = " + savedColor);

	element.appearance.setFillIndex(savedColor);
	element.algorithm.update();
	element.algorithm.update();
    }

    @API
    @Load
    public void setLineSize(int size) {
	element.appearance.thickness = size;
	element.algorithm.update();
	element.algorithm.update();
	element.algorithm.update();
    }

    @API
    @Load
    public void setPointSize(int size) {
	element.appearance.pointSize = size;
	element.algorithm.update();
	element.algorithm.update();
	element.algorithm.update();
    }

    @API
    @Load
    public int getLineSize() {
	return (int) element.appearance.thickness;
    }

    /**
     * Get the position of this point (if it is a point). If this is not a point, the position 0|0 will be returned.
     * 
     * @return position of the point
     */
    @API
    @Load
    public Point getPointPosition() {
	if (element instanceof PGPoint) {
	    Vec tmp = ((PGPoint) element).coord;
	    int ty = 0, tx = 0;
	    // Divides complex x and y by complex z and keeps the real part, re(x/z) = (xr*zr +
	    // xi*zi)/|z|^2. For (6, 8, 2) this gives (3, 4), and the int cast truncates toward zero. A
	    // zero z yields (0, 0), the same as a non-point.
	    if (tmp.realZ != 0 || tmp.imagZ != 0) {
		double nor = tmp.realZ * tmp.realZ + tmp.imagZ * tmp.imagZ;
		ty = (int) ((tmp.realY * tmp.realZ + tmp.imagY * tmp.imagZ) / nor);
		tx = (int) ((tmp.realX * tmp.realZ + tmp.imagX * tmp.imagZ) / nor);
	    }
	    return new Point(tx, ty);
	} else {
	    return new Point(0, 0);
	}
    }

    /**
     * Get the position of this point (if it is a point).
     * 
     * @return position of the point (0| 0 if not a point)
     */
    @API
    @Load
    public Point2D getDPointPosition() {
	if (element instanceof PGPoint) {
	    Point2D pos = ((PGPoint) element).coord.toPoint2D();
	    return pos;
	} else {
	    return new Point2D.Double(0, 0);
	}
    }

    @API
    @Load
    public void setAttributeLabel(String label) {
	element.setName(label);
    }

    /**
     * Checks, if the two cindy objects are the same objects
     */
    @Override
    @API
    @Load
    public boolean equals(Object obj) {
	if (obj instanceof CindyObject) {
	    if (element.equals(((CindyObject) obj).element))
		return true;
	}
	return false;
    }

    /**
     * is this element a point?
     * 
     * @return true/false
     */
    @API
    @Load
    public boolean isPoint() {
	return element instanceof PGPoint;
    }

    @API
    @Load
    public String getLabel() {
	return element.getCaptionText();
    }

    @API
    @Load
    public String getName() {
	return this.element.name;
    }

    @API
    @Load
    public boolean getPinning() {
	return element.appearance.isInvertedState();
    }

    @API
    @Load
    public void setPinning(boolean pinning) {
	element.appearance.setInverted(pinning);
    }

    /**
     * Sets the UserDefined attribute.
     * 
     */
    @API
    @Load
    public void setUserAttribute(String key, String value) {
	element.setUserAttribute(key, value);
    }

    @API
    @Load
    public String getUserAttribute(String key) {
	return element.getUserAttribute(key);
    }

    public final PGElement getElement() {
	return element;
    }

    @Override
    @API
    @Load
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("CindyObject [").append(element).append(",");
	sb.append(element.algorithm);
	// Each user attribute is appended as ",name -> value" in iterator order.
	for (Iterator<String> iter = element.userAttributeNames(); iter.hasNext();) {

	    String name = iter.next();
	    sb.append(",").append(name).append(" -> ").append(getUserAttribute(name));
	}
	sb.append("]");
	return sb.toString();
    }

    @API
    public void setXY(double x, double y) {
	// The vector stores the negated y, so setXY(2, 3) sets (2, -3, 1).
	dispatcher.construction.dragElement(element, new Vec(x, -y, 1));
	de.telnetec.Application.commandQueue.enqueue(dispatcher);
    }

    @API
    @Load
    public double getX() {

	int id = element.getAttributeIndex("x");
	// getAttributeIndex gives 0 when the element has no "x" value, and NaN is returned then.
	if (id == 0) {
	    return Double.NaN;
	}
	MathValue mv = element.getAttribute(id);
	return mv.toDouble();
    }

    @API
    public void setX(double x) {
	// With no "y" value getY is NaN, which is passed on as the y coordinate.
	setXY(x, getY());
    }

    @API
    @Load
    public void setY(double y) {
	setXY(getX(), y);
    }

    @API
    public double getY() {
	int id = element.getAttributeIndex("y");
	if (id == 0) {
	    return Double.NaN;
	}
	MathValue mv = element.getAttribute(id);
	return mv.toDouble();

    }

    @API
    public void setLabelAppendix(String appendix) {
	element.setSuffixText(appendix);
    }

    /**
     * Shows the given text as the caption of the element.
     */
    @API
    public void setHoverText(String text) {
	element.setCaption(text);
	element.algorithm.update();
    }

    public final String getElementName() {
	return this.element.name;
    }
}
