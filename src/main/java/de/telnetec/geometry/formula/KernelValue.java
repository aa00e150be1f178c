/*
 * Wraps the document's dispatcher as an inspectable script value. Type code, copy and label are
 * answered here, while listener registration and every attribute and child query go to the
 * dispatcher. The label is the dispatcher's file name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

final class KernelValue extends AbstractValue implements Inspectable2, MathValue {

    /**
     * Supplied by curkernel from the compiler's document and only assigned in the constructor.
     */
    private Dispatcher kernel;
    private CurKernelFunction owner;

    public KernelValue(CurKernelFunction owner, Dispatcher kernel) {
	this.owner = owner;
	this.kernel = kernel;
    }

    @Override
    public final int getType() {
	return 15;
    }

    @Override
    public final MathValue copy() {
	// The copy holds the same owner and dispatcher; only the wrapper is new.
	return new KernelValue(owner, kernel);
    }

    @Override
    public final void registerListener(GeometryListener geometryListener) {
	kernel.registerListener(geometryListener);
    }

    @Override
    public final Object getAttributeValue(Attribute attName) {
	return kernel.getAttributeValue(attName);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
	return kernel.getAttributes();
    }

    @Override
    public final Inspectable2[] getChildren() {
	return kernel.getChildren();
    }

    @Override
    public final void unregisterListener(GeometryListener geometryListener) {
	kernel.unregisterListener(geometryListener);
    }

    @Override
    public final void setAttributeValue(Attribute attName, AttributeValue attValue)
	    throws InspectorException {
	// Any InspectorException from the dispatcher reaches the caller unchanged.
	kernel.setAttributeValue(attName, attValue);
    }

    @Override
    public final void setAttributeString(String attName, String attValue) {
	kernel.setAttributeString(attName, attValue);
    }

    @Override
    public final void setAttribute(StringPGPair nameColors, StringPGPair select) {
	kernel.setAttribute(nameColors, select);
    }

    @Override
    public final String getLabel() {
	// Whatever getFileName returns becomes the label as is, null included.
	return kernel.getFileName();
    }

}
