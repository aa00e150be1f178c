package de.telnetec.strokes;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class ShowScribbleInspector extends CindyAction {

    @Override
    public final void execute(ViewPort viewport, boolean flag) {
        // There is one configurator per dispatcher. show only schedules a rebuild.
        InspectorSMConfigurator.getInstance(port).show();
    }
}
