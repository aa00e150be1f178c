package de.telnetec.geometry;

/**
 * Names of the view commands that a view's toolbar offers after its own tools: zooming the view
 * in and out and fitting the construction into it.
 */
public final class ViewCommands {

    public static final String ZOOM_IN = "zoomIn";

    public static final String ZOOM_OUT = "zoomOut";

    public static final String ZOOM_FIT = "zoomToFit";

    private ViewCommands() {
    }
}
