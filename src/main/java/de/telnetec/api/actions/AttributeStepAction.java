/*
 * Mode that steps a user attribute of the single element under the cursor, where the subclass
 * names the attribute and setArgument sets the step size. If that element lacks the attribute, the
 * element named in its "dep" attribute is stepped instead. The view is rendered before and after
 * any graph algorithm is finished.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public abstract class AttributeStepAction extends BaseMode {

    private double stepSize = 1;

    protected boolean isIntegral() {
	return false;
    }

    @Override
    public final void mouseReleased(MouseEvent me, Vec pos, ViewPort vp) {
	vp.addAnchoredElement(port.renderer, me.getX(), me.getY());
	// Nothing is stepped unless exactly one element was hit.
	if (port.renderer.size() == 1) {
	    PGElement set = port.renderer.getElementAt(0);
	    System.out.println("set = " + set);
	    String attr = getAttributeName();
	    System.out.println("attr = " + attr);
	    System.out.println("set.getUserAttribute(attr) = " + set.getUserAttribute(attr));
	    if (set.getUserAttribute(attr) != null) {
		applyStep(set);
	    } else {
		// step the element this one depends on
		PGElement hit = port.renderer.getElementAt(0);
		String dep = hit.getUserAttribute("dep");
		if (dep != null) {
		    applyStep(port.construction.getElement(dep));
		}
	    }
	}
	port.render(3);
	if (port.getGraphAlgorithm() != null)
	    port.getGraphAlgorithm().finish();
	port.render(3);
    }

    private void applyStep(PGElement set) {
	Double value;
	String old = set.getUserAttribute(getAttributeName());
	// With step 0.5, an old value "2" becomes "2.5"; a missing value takes the algorithm's default
	// minus the step.
	if (old == null) {
	    String ival = port.getGraphAlgorithm().getDefaultValue(getAttributeName());
	    value = Double.parseDouble(ival) - stepSize;
	} else {
	    value = Double.parseDouble(old) + stepSize;
	}

	// In integral mode the double is truncated, so 4.0 is stored as "4".
	set.setUserAttribute(getAttributeName(), isIntegral() ? value.intValue() + "" : value.toString());
    }

    protected abstract String getAttributeName();

    @Override
    public final Class getArgumentType() {
	return String.class;
    }

    @Override
    public final void setArgument(Object arg) {
	// A step argument of "1.7" becomes 1 when isIntegral is true.
	stepSize = Double.parseDouble((String) arg);
	if (isIntegral())
	    stepSize = (int) stepSize;
    }

    @Override
    public final String getClassName() {
	return getClass().getName() + "(" + stepSize + ")";
    }

    @Override
    public final String getSignature() {
	return getClass().getName() + "(" + stepSize + ")";
    }
}
