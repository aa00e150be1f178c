/*
 * Runnable that reapplies preference settings to every window in the application's windows map. It
 * clears the font cache, reloads fonts, and updates antialiasing and menus. When toolbars are
 * enabled, it rebuilds each frame's content, keeping each toolbar's collapsed state and an open
 * command line.
 */
package de.telnetec;

import app.ui.Toolbar;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.StatusLabel;

import java.util.Enumeration;

final class ToolbarRefreshTask implements Runnable {
	
	private Application application;
	
	ToolbarRefreshTask(Application application) {
		this.application = application;
	}
	
	@Override
	public final void run() {
        Preferences.clearFontCache();
        AlgorithmUtil.initFonts();
        Enumeration<ApplicationWindow> windowEnum = application.windows.elements();

        while (windowEnum.hasMoreElements()) {
            ApplicationWindow window = windowEnum.nextElement();
            ViewPort port = window.getViewPort();
            port.setAntialias(Preferences.getBoolean("cinderella.antialias", true));
            PortFrame frame = window.getFrame();
            Dispatcher kernel = window.getDispatcher();
            Application.updateMenu(window, frame, false);
            if (Preferences.getBoolean("cinderella.toolbar.enabled")) {
                boolean top, bottom;
                Toolbar t = frame.findToolbar("top");

                // An existing toolbar keeps its collapsed state. Without one, the view port's
                // isPrintable value becomes the starting state, for both the top and the bottom
                // toolbar.
                if (t != null) {
                    top = t.isCollapsed();
                } else {
                    // no toolbar yet
                    top = port.isPrintable();
                }

                t = frame.findToolbar("bottom");

                if (t != null) {
                    bottom = t.isCollapsed();
                } else {
                    bottom = port.isPrintable();
                }
                // The add order fixes the layout order: top toolbar, status label, port, bottom
                // toolbar, and the command line below them while it is open.
                boolean commandLine = frame.isAncestorOf(frame.getInput());
                frame.removeAll();
                t = ToolbarFactory.createToolbar("top", window);
                frame.add("normal", t);
                // Collapsed state is applied to the new toolbar after it is added, since the old
                // toolbar objects were discarded by removeAll.
                t.setCollapsed(top);
                frame.add("normal", new StatusLabel(kernel.statusBar));
                frame.addPort("port", port);
                t = ToolbarFactory.createToolbar("bottom", window);
                frame.add("normal", t);
                t.setCollapsed(bottom);
                if (commandLine) {
                    frame.add("CN", frame.getInput().getParent());
                }
                frame.pack();
            }
            // The menu is switched for every window, whether or not toolbars are enabled.
            Application.switchMenu(Preferences.getProperty("cinderella.menuname"), kernel);
         }
    }
}
