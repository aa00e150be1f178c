package de.telnetec.toolkit.flowmenu;

import de.telnetec.Application;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;

/**
 * Sets an attribute of the elements shown in the flow menu inspector to a chosen value.
 */
final class SetValueAction implements MenuAction {

    private final FlowMenuInspector inspector;

    private final Attribute attribute;

    private final AttributeValue value;

    SetValueAction(final FlowMenuInspector inspector, final Attribute attribute,
            final AttributeValue value) {
        this.inspector = inspector;
        this.attribute = attribute;
        this.value = value;
    }

    @Override
    public void activate(final MenuItem2 item) {
        inspector.attributes.setValue(attribute, value, false, null, inspector.port);
        Application.commandQueue.enqueue(inspector.port);
    }
}
