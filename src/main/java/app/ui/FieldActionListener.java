/*
 * Handles Enter in a password field by passing the field's current contents, as a plain
 * StringAttribute, to every registered Clickable; the field adds this handler once, when its first
 * listener arrives.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;

final class FieldActionListener implements ActionListener {



    private PasswordFieldWrapper field;

    FieldActionListener(PasswordFieldWrapper field) {
        this.field = field;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        Iterator it = field.listeners.iterator();
        while (it.hasNext()) {
            Clickable l = (Clickable) it.next();
            l.valueChanged(new StringAttribute(field.getText()), false,
                    null);
        }
    }
}
