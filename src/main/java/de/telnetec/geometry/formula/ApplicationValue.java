/*
 * Wraps the running application as a script value that can be inspected. getType, copy and
 * getLabel are answered here. Listener registration and every attribute and child query go
 * straight to the wrapped application. Instances come from the curapplication function, which
 * passes itself as owner.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.MathValue;

import java.util.Vector;

final class ApplicationValue extends AbstractValue implements Inspectable2, MathValue {

    private Application application;
    private CurApplicationFunction owner;

    public ApplicationValue(CurApplicationFunction owner, Application application) {
	this.owner = owner;
	this.application = application;
    }

    @Override
    public final int getType() {
	// Shares the type code 15 with the graph algorithm, kernel and view wrappers.
	return 15;
    }

    @Override
    public final MathValue copy() {
	// Only the wrapper is new: the copy holds the same owner and application objects, so changes
	// made through either one reach the same application.
	return new ApplicationValue(owner, application);
    }

    @Override
    public final void registerListener(GeometryListener geometryListener) {
	application.registerListener(geometryListener);
    }

    @Override
    public final Object getAttributeValue(Attribute attName) {
	return application.getAttributeValue(attName);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
	return application.getAttributes();
    }

    @Override
    public final Inspectable2[] getChildren() {
	return application.getChildren();
    }

    @Override
    public final void unregisterListener(GeometryListener geometryListener) {
	application.unregisterListener(geometryListener);
    }

    @Override
    public final void setAttributeValue(Attribute attName, AttributeValue attValue)
	    throws InspectorException {
	// Any InspectorException from the application's setter reaches the caller unchanged.
	application.setAttributeValue(attName, attValue);
    }

    @Override
    public final void setAttributeString(String attName, String attValue) {
	application.setAttributeString(attName, attValue);
    }

    @Override
    public final void setAttribute(StringPGPair nameColors, StringPGPair select) {
	application.setAttribute(nameColors, select);
    }

    @Override
    public final String getLabel() {
	// The label is a fixed string, not derived from the application's state.
	return "CinderellaApplication";
    }

}
