/*
 * Holds the text that binding and listener handlers read and write; two independent paths exist,
 * the value binding set up by the model constructors and the Clickable reporting set up by
 * addListener, and both can be active on one field.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JTextField;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.ModelListener;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.IntSetting;

/**
 * Number field that can be bound to a ModelListener or IntSetting: Enter parses the text into the
 * value, and value changes are written back as text.
 */
public final class NumericTextField extends JTextField implements InputField {



    /**
     * Read directly by the package's field handlers, which send the text to each entry.
     */
    ArrayList<Clickable> listeners = new ArrayList<>();
    /**
     * Shared by all fields; DoubleObserver writes three decimals, e.g. 2.5 as 2.500, with '.'
     * restored as separator.
     */
    final static NumberFormat decimalFormat =
							new DecimalFormat("0.000");
    final static NumberFormat integerFormat =
								new DecimalFormat("0");

    public NumericTextField(int size) {
    	super(size);
		setFont(AlgorithmUtil.dialogFont);
    }

	public NumericTextField(String title, int size) {
		this(size);
		setText(title);
	}
    
    @Override
    public final void selectRange(int a, int b) {
	    select(a, b);
    }
    
    public NumericTextField(ModelListener re, int size) {
    	this(size);
	    re.addObserver(new DoubleObserver(this));
	    addActionListener(new DoubleFieldAction(this, re));
    	// Initial text uses Double's own string form, e.g. 0.5 gives "0.5" and NaN gives "NaN",
    	// until the first observer update reformats it.
    	setText(re.value+"");
    }

    public NumericTextField(IntSetting int_, int size) {
    	this(size);
	    int_.addObserver(new IntObserver(this));
	    addActionListener(new IntFieldAction(this, int_));
    	// An Integer.MIN_VALUE setting shows its digits here, not "./.", until the setting
    	// changes.
    	setText(int_.value+"");
    }



    @Override
    public final void addListener(Clickable l) {
        listeners.add(l);
        // The three handlers are added only for the first listener; each loops over the whole
        // list, so later listeners need no handlers of their own.
        if (listeners.size() == 1) { // first listener added
            addActionListener(new FieldActionHandler(this));
            addFocusListener(new FieldFocusLostHandler(this));
            addComponentListener(new FieldHiddenHandler2(this));
        }
    }

	@Override
	public final void setValue(Object o) {
		// null clears the field; any other value must be a String or the cast throws. The field
		// becomes editable in both cases.
		if (o==null) {
			setText("");
			setEditable(true);
		} else {
			setText((String)o);
			setEditable(true);
		}
	}



}
