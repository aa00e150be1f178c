/*
 * Forwards each change made in an inspector control to the application command queue as an
 * UpdateJob. The job carries the attribute index and attribute, the source control, whether the
 * change came from the UI, the new value, the port of the mode the owner is bound to and the
 * owner's geometry observer.
 */
package de.telnetec.strokes;

import de.telnetec.Application;
import de.telnetec.inspector.AttributeIndex;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.UpdateJob;

final class InspectorSMListener implements Clickable {
    private AttributeIndex item;
    private Attribute setting;
    private InspectorSMConfigurator owner;


    InspectorSMListener(InspectorSMConfigurator parent, AttributeIndex item, Attribute setting) {
        this.owner = parent;
        this.item = item;
        this.setting = setting;
    }

    @Override
    public final void valueChanged(AttributeValue ctl, boolean fromUI, Object value) {
        // The mode is read at each change rather than stored, so a change follows whichever mode
        // the owner was last attached to. attach must have run first.
        ScribbleMode scribMode = owner.scribble;
        Application.commandQueue.enqueue(UpdateJob.obtain(item, setting, ctl, fromUI, value, scribMode.port, owner.geometryObserver));
    }
}
