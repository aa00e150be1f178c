/*
 * Password field that reports its text to registered Clickables on Enter, focus loss and hiding,
 * and takes text from the toolkit's setValue calls.
 */
package app.ui;

import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JPasswordField;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.InputField;

public final class PasswordFieldWrapper extends JPasswordField implements InputField {



                            /**
                             * Package-visible so the three field handlers can read the registered
                             * Clickables.
                             */
                            ArrayList<Clickable> listeners 
							= new ArrayList<>();

    static {
        new DecimalFormat("0.000");
        new DecimalFormat("0");
    }

    public PasswordFieldWrapper(int size) {
    	super(size);
		setFont(AlgorithmUtil.dialogFont);
    }

	@Override
	public final void selectRange(int a, int b) {
		select(a, b);
	}
    
    


    @Override
    public final void addListener(Clickable l) {
        listeners.add(l);
        // Handlers are installed once, at the first listener; each walks the full list, so adding
        // more listeners only extends it.
        if (listeners.size() == 1) { // first listener added
            addActionListener(new FieldActionListener(this));
            addFocusListener(new FieldFocusHandler(this));
            addComponentListener(new FieldHiddenHandler(this));
        }
    }

    @Override
    public final void setValue(Object o) {
		// A null value clears the field; anything else is cast to String, and the field ends up
		// editable either way.
		if (o==null) {
			setText("");
			setEditable(true);
		} else {
			setText((String)o);
			setEditable(true);
		}
	}

}
