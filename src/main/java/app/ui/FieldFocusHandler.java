/*
 * When the password field loses focus, reports its current text to each registered Clickable as a
 * StringAttribute, so an edit is delivered even if the user leaves without pressing Enter.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldFocusHandler extends FocusAdapter {

    private PasswordFieldWrapper field;

    FieldFocusHandler(PasswordFieldWrapper field) {
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        Iterator it = field.listeners.iterator();
        while (it.hasNext()) {
            Clickable l = (Clickable) it.next();
            l.valueChanged(new StringAttribute(field.getText()), false,
                    null);
        }
    }
}
