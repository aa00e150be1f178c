/*
 * The argument kind names a view class. createView instantiates that class by reflection through
 * its no-argument constructor. execute hands the new view, with this action's port, to the
 * application to open a window. Subclasses can override createView to adjust the view before it
 * opens.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import org.apache.log4j.Logger;

/**
 * Views menu: opens another window on the construction. The argument names the view class in
 * de.telnetec.ports, e.g. OpenPort(EuclideanPort), OpenPort(HyperbolicPort),
 * OpenPort(SphericalPort) or OpenPort(TextPort).
 */
@Applet
@de.telnetec.proguard.Application
public class OpenPort extends CindyAction {

    private static final Logger log = Logger.getLogger(OpenPort.class);

    protected String kind;

    @Override
    public Class getArgumentType() {
        return String.class;
    }

    @Override
    protected void setArgument(Object o) {
        kind = (String) o;
    }

    @Override
    public String getClassName() {
        // Uses the runtime class, so OpenPort(EuclideanPort) gives "openport.EuclideanPort" and a
        // subclass gets its own prefix.
        return getClass().getSimpleName().toLowerCase() + "." + kind;
    }

    @Override
    public String getSignature() {
        // Gives the qualified name, e.g. "de.telnetec.actions.OpenPort(EuclideanPort)".
        return getClass().getName() + "(" + kind + ")";
    }

    protected ViewPort createView() throws ReflectiveOperationException {
        // kind must be a simple class name in de.telnetec.ports that has an accessible no-argument
        // constructor.
        return (ViewPort) Class.forName("de.telnetec.ports." + kind).getDeclaredConstructor()
            .newInstance();
    }

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        try {
            Application.getInstance().openPortWindow(createView(), port);
        } catch (ReflectiveOperationException e) {
            // If the class cannot be loaded or built, the error is logged and no window opens.
            log.error("cannot open view " + kind, e);
        }
    }
}
