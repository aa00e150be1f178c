/*
 * A line element bounded by start and end vectors, with a third vector, normal, and an arrow-style
 * pointer handler. It exposes its endpoints as named attributes and writes its arrow settings
 * after the line's own output. It answers isCrossing, isOnLine and interpolateTo with scratch
 * vectors reused between calls.
 */
package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.controls.Defaults;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public final class LineSegment extends PGLine {
	public Vec start, end;
	public Vec normal = new Vec(0, 0, 1);
	private Vec nNormal = new Vec(0, 0, 0);
	private Vec nStart = new Vec(0, 0, 0);
	private Vec nEnd = new Vec(0, 0, 0);
	private static Vec scratch2 = new Vec(0, 0, 0);
	public boolean reversed = false;
	/** Drawn as the plain segment between start and end, without offset lines. */
	public boolean straight;

	/**
	 * The list is built once and cached in options; the superclass's clip option is dropped from
	 * it.
	 */
	@Override
	public final Vector<Attribute> getAttributes() {
		if (options == null) {
			options = super.getAttributes();
			options.remove(clipOption);
		}
		return options;
	}

	public LineSegment(Dispatcher env) {
		super(env);
		pointerHandler = new ArrowType(this, 0, 0, 0, 0);
	}

	@Override
	public final int getAttributeIndex(String name) {
		// These names map to ids 39 and 40, which getAttribute answers with the first and second
		// endpoint.
		if (name.equals("begin") || name.equals("a")) return 39;
		if (name.equals("end") || name.equals("b")) return 40;
		return super.getAttributeIndex(name);
	}

	@Override
	public final MathValue getAttribute(int id) {
		switch (id) {
		case 39:
			return start;
		case 40:
			return end;
		default:
			return super.getAttribute(id);
		}
	}

	@Override
	public final Vec getStartPoint() {
		return start;
	}

	@Override
	public final Vec getEndPoint() {
		return end;
	}

	/**
	 * Works on Z-normalized copies, so the fields stay unchanged. It is true only when normal lies
	 * outside the start-to-end range on both x and y by more than the tolerance. For example,
	 * start (0,0), end (2,2) and normal (3,3) give products -3 and -3, so the result is true. A
	 * null or zero normal gives false.
	 */
	@Override
	public final boolean isCrossing() {
		if (normal == null || normal.isZeroVector()) return false;
		nNormal.assign(normal).normalizeZ();
		nStart.assign(start).normalizeZ();
		nEnd.assign(end).normalizeZ();
		return !(((nStart.realX - nNormal.realX)
				* (nNormal.realX - nEnd.realX) > -1e-9)
				|| ((nStart.realY - nNormal.realY)
						* (nNormal.realY - nEnd.realY) > -1e-9));
	}

	/**
	 * Endpoints match in either orientation, so a segment and its reverse count as the same.
	 */
	@Override
	public final boolean isSameAs(PGElement x) {
		if (!(x instanceof LineSegment)) return false;
		return start.isNear(((LineSegment) x).start)
				&& end.isNear(((LineSegment) x).end)
				|| end.isNear(((LineSegment) x).start)
						&& start.isNear(((LineSegment) x).end);
	}

	@Override
	public final boolean isIncidentWith(PGElement x) {
		// Incidence is reported only while segmentsAreFine is set.
		if (!segmentsAreFine) return false;
		return super.isIncidentWith(x);
	}

	@Override
	public final String formatLabel(ExpressionFormatter fo) {
		return "_";
	}

	/**
	 * This overload goes through getPointerHandlerOrNull, while the two-argument one uses
	 * pointerHandler directly.
	 */
	@Override
	public final void writeTo(PrintWriter pr) {
		super.writeTo(pr);
		getPointerHandlerOrNull().writeLineTo(pr, toString());
	}

	@Override
	public final void writeTo(PrintWriter pr, ParserHelper ph) {
		super.writeTo(pr, ph);
		pointerHandler.writeTo(pr, toString());
	}

	@Load
	public final String setArrowType(Complex start, Complex end,
			Complex capStyle, Complex handlerType) {
		getPointerHandlerOrNull().setFromComplex(start, end, capStyle,
				handlerType);
		return getPointerHandlerOrNull().toString();
	}

	private Vec scratchDir = new Vec(0, 0, 0);
	private Complex accumulator = new Complex();
	private Complex scratchProd = new Complex();

	/**
	 * Multiplies four triple products and is true when the real part of the product is below 1e-7.
	 * Each product pairs start or end with coord and with either the direction coord × unitZ or
	 * the given point.
	 */
	public final boolean isOnLine(Vec point) {
		scratchDir.setCrossProduct(coord, Vec.unitZ);
		accumulator.setTripleProduct(start, coord, scratchDir);
		scratchProd.setTripleProduct(start, coord, point);
		accumulator.multiply(scratchProd);
		scratchProd.setTripleProduct(end, coord, scratchDir);
		accumulator.multiply(scratchProd);
		scratchProd.setTripleProduct(end, coord, point);
		accumulator.multiply(scratchProd);
		return accumulator.re < 1e-7;
	}

	@Override
	public final String getTypeName() {
		return "S";
	}

	@Override
	public final void applyStyle(Defaults prefs) {
		super.applyStyle(prefs);
		prefs.applyArrowStyle(getPointerHandlerOrNull());
	}

	/**
	 * writeState adds normal to dd and readState removes it again, so the two stay paired.
	 */
	@Override
	public final void writeState(TypeSevenElement dd) {
		super.writeState(dd);
		dd.add(normal);
	}

	@Override
	public final void readState(TypeSevenElement dd) {
		super.readState(dd);
		dd.remove(normal);
	}

	@Override
	public final ElementPort accept(PrimitiveWrapper vis) {
		return vis.wrap(this);
	}

	/**
	 * Weights start by 1 - fraction and end by fraction, so 0.25 gives 0.75 and 0.25. It then
	 * flattens to the XY plane and projects into out. scratch2 is static and shared by every
	 * segment.
	 */
	public final void interpolateTo(double fraction, Point2D2 out,
			ViewPort proj) {
		scratch2.rotateAround(Vec.tiltedUnit, start, end, normal,
				1.0 - fraction, fraction).flattenToXY();
		proj.toScreen(scratch2, out);
	}
}
