/*
 * Wraps a graph algorithm as a script value that can be inspected. Listener registration,
 * attribute reads and writes, and child queries go straight to the wrapped algorithm. Type code,
 * copying, label and the value predicates are answered here: the value is not a container, not a
 * boolean, never less than another value and never missing, and its none value is the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Vector;

final class GraphAlgorithmValue extends AbstractValue implements Inspectable2, MathValue {

    private GraphAlgorithm algorithm;
    private CurGraphAlgorithmFunction owner;

    public GraphAlgorithmValue(CurGraphAlgorithmFunction owner, GraphAlgorithm algorithm) {
	this.owner = owner;
	this.algorithm = algorithm;
    }

    @Override
    public final int getType() {
	// Shares the type code 15 with the application, kernel and view wrappers.
	return 15;
    }

    @Override
    public final MathValue copy() {
	// The copy holds the same owner and algorithm; only the wrapper is new.
	return new GraphAlgorithmValue(owner, algorithm);
    }

    @Override
    public final void registerListener(GeometryListener geometryListener) {
	algorithm.registerListener(geometryListener);
    }

    @Override
    public final Object getAttributeValue(Attribute attName) {
	return algorithm.getAttributeValue(attName);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
	return algorithm.getAttributes();
    }

    @Override
    public final Inspectable2[] getChildren() {
	return algorithm.getChildren();
    }

    @Override
    public final void unregisterListener(GeometryListener geometryListener) {
	algorithm.unregisterListener(geometryListener);
    }

    @Override
    public final void setAttributeValue(Attribute attName, AttributeValue attValue)
	    throws InspectorException {
	// Any InspectorException from the algorithm reaches the caller unchanged.
	algorithm.setAttributeValue(attName, attValue);
    }

    @Override
    public final void setAttributeString(String attName, String attValue) {
	algorithm.setAttributeString(attName, attValue);
    }

    @Override
    public final void setAttribute(StringPGPair nameColors, StringPGPair select) {
	algorithm.setAttribute(nameColors, select);
    }

    @Override
    public final MathValue getNone() {
	return Placeholder.INSTANCE;
    }

    @Override
    public final boolean isContainer() {
	return false;
    }

    @Override
    public final boolean isBoolean() {
	return false;
    }

    @Override
    public final boolean isLessThan(MathValue b) {
	// Comparisons always give false, so neither of two such values orders before the other.
	return false;
    }

    @Override
    public final boolean isMissing() {
	return false;
    }

    @Override
    public final String getLabel() {
	// The label is the algorithm's toString. A null algorithm gives the empty string; this is the
	// only member here that checks for null.
	if (algorithm != null) return algorithm.toString();
	return "";
    }

}
