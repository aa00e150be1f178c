package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Views menu: opens the polar (dual) view of a view class, e.g. OpenPolarPort(EuclideanPort) or
 * OpenPolarPort(SphericalPort).
 */
@Applet
@de.telnetec.proguard.Application
public class OpenPolarPort extends OpenPort {

    @Override
    protected ViewPort createView() throws ReflectiveOperationException {
        ViewPort view = super.createView();
        view.setPolarMode(true);
        return view;
    }
}
