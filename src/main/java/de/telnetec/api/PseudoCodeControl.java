/*
 * Port interactor for a PseudoCode owner. It exposes one inspectable attribute, the enabled flag,
 * and supplies mouse listeners and a panel that are all created once in the constructor. Named and
 * text writes go through InspectableAttributes. Typed reads and writes switch on the attribute id;
 * any other id raises UnsupportedAttributeException, which is rethrown unwrapped. Listener
 * registration and detach do nothing.
 */
package de.telnetec.api;

import de.telnetec.controls.PortInteractor;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class PseudoCodeControl implements PortInteractor {

	final PseudoCode owner;

	boolean enabled;

    private Vector<Attribute> rows;
	private MouseListener mouseListener;
	private MouseMotionListener mouseMotionListener;
	private ToolkitComponent panel;

	public PseudoCodeControl(PseudoCode pseudo) {
		owner = pseudo;
		enabled = true;
		// rows starts with the single ENABLED_ATTRIBUTE entry, and getAttributes returns this same
		// Vector, so a caller that modifies it changes the control's attribute list.
		rows=new Vector<Attribute>(1);
		mouseListener = new PseudoCodeMouseListener(this);
		mouseMotionListener = new PseudoCodeMouseMotionListener(this);
		panel = new PseudoCodePanel(this);
		rows.add(PseudoCode.ENABLED_ATTRIBUTE);
	}


	@Override
	public final Vector<Attribute> getAttributes() {
		return rows;
	}

	@Override
	public final void setAttribute(StringPGPair attributeName,
	    StringPGPair value) {
        InspectableAttributes.loadAttribute(this, attributeName, value);
    }

	@Override
	public final void setAttributeString(String name, String value) {
	    InspectableAttributes.loadAttributeText(this, name, value);
	}

	@Override
	public final void setAttributeValue(Attribute attr, AttributeValue value) throws InspectorException {
	  try {switch (attr.getId()) {
	  	  // id of the enabled attribute
	  	  case 169:
	  	    // If asBoolean throws, enabled keeps its old value and the catch below rethrows the
	  	    // exception.
	  	    enabled=value.asBoolean();
	  	    break;
	      default:
	        throw new UnsupportedAttributeException(this,attr,value);
	    }
	  }
	  catch (Throwable thrown) {
	    // The catch also receives the UnsupportedAttributeException from the default branch;
	    // sneakyThrow rethrows it unchanged, checked or not, rather than wrapping it.
	    throw sneakyThrow(thrown);
	  }
	}

	@Override
	public final Object getAttributeValue(Attribute attr) {
	  try {switch (attr.getId()) {
	      // id of the enabled attribute
	      case 169:
	        // Returns the shared Boolean constants instead of boxing a new object.
	        return enabled?Boolean.TRUE:Boolean.FALSE;
	      default:
	        throw new UnsupportedAttributeException(this,attr,null);
	    }
	  }
	  catch (Throwable thrown) {
	    throw sneakyThrow(thrown);
	  }
	}


	@Override
	public final Inspectable2[] getChildren() {
		return NO_CHILDREN;
	}

	@Override
	public final void registerListener(GeometryListener aListener) {

	}

	@Override
	public final void unregisterListener(GeometryListener aListener) {

	}

	@Override
	public final ToolkitComponent getView() {
		return panel;
	}

	@Override
	public final MouseListener getMouseListener() {
		return mouseListener;
	}

	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return mouseMotionListener;
	}

	@Override
	public final void detach() {
	}

	/** Rethrows any throwable without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original object is thrown; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
