package de.telnetec.ports;

import de.telnetec.CindyApplet;

import java.awt.Container;

/**
 * A control that a web-page applet places next to its views (mode buttons, custom controls).
 * The applet creates it by name and then initializes it once, which calls setup with its
 * parameters and dispatcher.
 */
public interface AppletComponent extends PanelInitializer {

    /**
     * Builds the component's contents.
     *
     * @param applet     the applet, whose parameters the component may read
     * @param controller the dispatcher of the applet's construction
     * @param parent     the container the component is placed in
     */
    void setup(CindyApplet applet, Dispatcher controller, Container parent);

    @Override
    default void initialize(CindyApplet applet, Dispatcher dispatcher, Container panel) {
        setup(applet, dispatcher, panel);
    }
}
