package de.telnetec.strokes;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class ShowScribbleInspector extends CindyAction {

    @Override
    public final void execute(ViewPort viewport, boolean flag) {
        // There is one configurator per dispatcher, built on the event thread as every inspector.
        GuiUtils.runOnEventThread(() -> InspectorSMConfigurator.getInstance(port).show());
    }
}
