/*
 * When the password field is hidden, sends its current text to every registered Clickable as a
 * StringAttribute with false and null, so the last entry is reported even if no Enter or focus
 * loss came first.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldHiddenHandler extends ComponentAdapter {

    private PasswordFieldWrapper field;

    FieldHiddenHandler(PasswordFieldWrapper field) {
        this.field = field;
    }

    @Override
    public final void componentHidden(ComponentEvent evt) {
        Iterator it = field.listeners.iterator();
        while (it.hasNext()) {
            Clickable l = (Clickable) it.next();
            l.valueChanged(new StringAttribute(field.getText()), false,
                    null);
        }
    }
}
