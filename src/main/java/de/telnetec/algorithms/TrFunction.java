/*
 * Holds an editable text for one PGFunction output element and shows it in the inspector as the
 * single attribute with id 171. Editing that attribute stores the text and pushes it into the
 * output, so createElements must have run first to fill points[0]. The algorithm takes no inputs,
 * accepts any arguments, does no geometry work, and draws a plain "Funct" label as its icon.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.RefreshAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

@Load
public class TrFunction extends Algorithm implements Definable,
		DrawableAlgorithm, PointSetAlgorithm {

	private Formula formula;

	private String text;

	private static Vector properties;

	/**
	 * Shared by every instance through the static properties list, which holds only this
	 * attribute; id 171 is the value both switch statements below test.
	 */
	private static Attribute textProperty = new RefreshAttribute(0, 1, 2, 171);

	static {
		properties = new Vector();
		properties.add(textProperty);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final void setAttributeValue(Attribute a, AttributeValue value) throws InspectorException {
		switch (a.getId()) {
		case 171:
			// Id 171 keeps the field and the output element in step; points[0] must already hold a
			// PGFunction or the cast fails.
			text = value.asString();
			((PGFunction) points[0]).setText(text);
			break;
		// Any id other than 171 is rejected with an exception rather than ignored.
		default:
			throw new UnsupportedAttributeException(this, a, null);
		}
	}

	@Override
	public final Object getAttributeValue(Attribute a) {
		switch (a.getId()) {
		case 171:
			return text;
		default:
			throw new UnsupportedAttributeException(this, a, null);
		}
	}

	public final String getText() {
		return text;
	}

	public final void setText(String s) {
		// Only the field changes here; unlike the inspector path, the output element's text is
		// left as it was.
		text = s;
	}

	public final Formula getFormula() {
		return formula;
	}

	public final void setFormula(Formula f) {
		formula = f;
	}

	@Override
	public final void updateGeometry() {
	}

	@Override
	public final void initialize(Construction2 cons) {
		cons.updateAlgorithm(this);
	}

	@Override
	public final boolean isReady() {
		return true;
	}

	@Override
	public final void setElements(PGElement[] es) {
		inputs = es.clone();
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {
		// One PGFunction output, linked back to this algorithm through its algorithm field.
		points = new PGElement[] {new PGFunction(d)};
		points[0].algorithm = this;
		return points;
	}

	@Override
	public final void createFromArguments(ElementCollection arguments) {
		// An empty input array: the function depends on no other elements, whatever arguments were
		// passed.
		PGElement[] es = new PGElement[0];
		setElements(es);
	}

	@Override
	public final boolean acceptsArguments(ElementCollection A) {
		return true;
	}

	@Override
	public final int classifyArguments(ElementCollection A) {
		return 0;
	}

	@Override
	public final void draw(Graphics g, int x, int y, ViewPort vp) {
		g.setColor(vp.viewSettings.blackWithAlpha(0.8));
		Font font = g.getFont();
		g.setFont(AlgorithmUtil.labelFont);
		g.drawString("Funct", x + 4, y + 15);
		// Restores the caller's font so later drawing is not affected by the label font.
		g.setFont(font);
	}

	@Override
	public final boolean accepts(Algorithm2 a) {
		return false;
	}

	@Override
	public final void addElement(PGElement w, Vec M) {
	}

	@Override
	public final void useJitterTarget() {
	}

	@Override
	public final void updateEndpoints() {
	}

	@Override
	public final void setOffset(Complex o) {
	}

	@Override
	public final void moveToTarget() {
	}
}
