/*
 * Action that toggles the command input of the viewport's parent frame. When toggleInput returns
 * true, a new CommandLineKeyListener is installed. The frame is validated in both cases.
 */
package de.telnetec.actions;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class CommandLine extends CindyAction {

    static {
        String[] files={"vw","re","li"};
    }

    @Override
    public final void execute(ViewPort vp, boolean v) {
        PortFrame p=vp.getParentWindow();

        // add key listener
        if ( p.toggleInput(port) ) {
            CommandLineKeyListener cmp=new CommandLineKeyListener(this, p);

            p.setKeyListener(cmp);
        }

        vp.getParentWindow().validate();
    }

}
