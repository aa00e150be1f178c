/*
 * Extends the multi-element builder for algorithms that take a numeric parameter, kept as text in
 * parameterValue. Each press evaluates that text inside a script made from the algorithm's help
 * and title strings, passes the real result to the algorithm as its value and then runs the
 * inherited press. On enter the parameter is offered either in the shared inspector or, in
 * restricted mode, in a small frame with an input field; both change parameterValue through the
 * attribute methods or applyInput.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.InspectableAlgorithm;
import de.telnetec.api.scripting.Executable;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.AbstractInspector;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspector;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.InteractiveAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.InputField;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

@Applet
public class MultiAddParameter	extends MultiAdd {
    private static final Logger log = Logger.getLogger(MultiAddParameter.class);

    private static final String[] legalParameterNames8 = new String[]{
        "algorithms.LineByFixedAngle",
        "algorithms.CircleByFixedRadius",
    };

    @Load
    public static String[] legalParameters(){
        return legalParameterNames8;
    }

    private Vector inspectors; 

    
    Attribute inspector;
    String parameterValue;
    JFrame dialog;

    @Override
    public final void mousePressed(MouseEvent me, Vec comp, ViewPort vp) {
        // Until a parameter exists the press is ignored. The compiled script is help text, value,
        // then title text; its real part becomes the algorithm value with a zero imaginary part,
        // and a failure is only printed, leaving the previous value in place.
        if (parameterValue != null) {
            try {
                String script = ((InspectableAlgorithm)algorithm).getHelp()
                    + parameterValue + ((InspectableAlgorithm)algorithm).getTitle();
                Executable exe;
                MathValue mv; 
                Double xrp = (mv =(exe = port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(
                    script, "Parameterizable"
                )).execute()).getReal();
                ((InspectableAlgorithm)algorithm).setValue(new Complex(xrp.doubleValue(),0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.mousePressed(me, comp, vp);
            // Marking the press as dragged lets the next click finish the construction without a
            // move.
            dragged = true;
		}
	}

	@Override
	public final void enter() {
        // Unlike MultiAdd.enter, neither the base enter nor refreshAlgorithm runs here.
        if (algorithm == null) {
            createAlgorithm();
        }
        if (algorithm != null) {
            algorithm.setTransform(port.construction.getGeometry());
            inspector = ((InspectableAlgorithm)algorithm).getInspector();
        }

        // The default comes from the algorithm only when no value was set, so an entered value
        // survives leaving and re-entering the mode.
        if (parameterValue == null) {
            parameterValue = ((InspectableAlgorithm)algorithm).getDefaultParameter();
        }

        // Unrestricted use shows the shared inspector and returns; only restricted use builds the
        // frame below.
        if (!Preferences.isRestricted()) {
            Inspector.scheduleShow(Application.getInstance(), 0);
            return;
        }

        String title2 = AbstractInspector.labelText(inspector);
        dialog = new JFrame(title2);
        dialog.getContentPane().setLayout(new ConstraintLayout());
        Point p;
        p = new Point(port.defaultPosition);

        try {
                if (false) {
                    throw (UnsupportedAttributeException) null;
                }
                // The field starts with the current parameter text, and its focus and action
                // listeners get this mode and the field.
                String strval = getAttributeValue(inspector).toString();
                InputField field = ComponentFactory.createTextField(strval, 20);
                dialog.getContentPane().add((Component) field, "CN");
                field.addFocusListener(new LabelFocusListener(this, field));
                field.addActionListener(new LabelActionListener(this, field));

        } catch (UnsupportedAttributeException e) {
            System.out.println("e = " + e);
            e.printStackTrace();
            dialog.getContentPane().add(ComponentFactory.createLabel("INTERNAL ERROR"), "CN");
        }
        
        // The frame is shown at the port's default position by a task run on the event dispatch
        // thread, and this call waits for it.
        GuiUtils.runAndWaitEdt(new ParameterDialogTask(this, p));
    }

    @Override
    public final void exit() {
        // The frame is disposed before the base exit runs.
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
       }

	    super.exit();
	}

    @Override
    public final Vector<Attribute> getAttributes() {
        // The attribute list is built once, from the algorithm present at the first call.
        if (inspectors == null) {
            inspectors = new Vector<Attribute>();
            inspectors.add(((InspectableAlgorithm)algorithm).getInspector());
        }
        return inspectors;
    }

    @Override
    public final void setAttributeValue(Attribute a, AttributeValue val)
            throws InspectorException {
        // The algorithm's parameter attribute reads and writes parameterValue as text; any other
        // attribute goes to the base class.
        if (a.getKey() == inspector.getKey()) {
            String tmp = val.asString();
            this.parameterValue = tmp;
        } else {
            super.setAttributeValue(a, val);
        }
    }

    @Override
    public final Object getAttributeValue(Attribute a) {
        if (a.getKey() == inspector.getKey()) {
            return parameterValue;
    		}
    		return super.getAttributeValue(a);
    }

    // takes the parameter from the input field, or lets an interactive attribute supply it
    static void applyInput(MultiAddParameter parameter, InputField field) {
        // An interactive attribute asks for the value itself through a callback; otherwise the
        // field text becomes the parameter as typed, evaluated only when the next press runs it as
        // script.
        if (parameter.inspector instanceof InteractiveAttribute) {
            InteractiveAttribute attribute = (InteractiveAttribute) parameter.inspector;
            try {
                attribute.requestValue(parameter.port, new ParameterValueCallback(parameter, field), parameter.algorithm);
                System.out.println(" it's magic!");
            } catch (InspectorException e) {
                e.printStackTrace();
                return;
            }
        } else {
            parameter.parameterValue = field.getText();
        }
    }

}
