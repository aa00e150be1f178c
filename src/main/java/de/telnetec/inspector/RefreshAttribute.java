/*
 * An attribute whose application stores the value on the element, recomputes the whole
 * construction and queues the dispatcher; visitors see it as a refresh.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

public final class RefreshAttribute extends AttributeBase {

    public RefreshAttribute(final int p1, final int p2, final int p3, final int p4) {
        super(0, 1, 2, 171);
    }

    @Override
    public boolean apply(final Dispatcher dispatcher, final AttributeValue value,
            final Inspectable2 element) {
        // Exceptions from storing the value are swallowed, so recomputation still runs and apply
        // returns true.
        try {
            element.setAttributeValue(this, value);
        } catch (InspectorException e) {
        } catch (UnsupportedAttributeException e) {
        }

        dispatcher.construction.recomputeAll();
        Application.commandQueue.enqueue(dispatcher);
        return true;
    }

    @Override
    public void accept(final AttributeVisitor v, final String s) {
        v.visitRefresh(this);
    }

}
