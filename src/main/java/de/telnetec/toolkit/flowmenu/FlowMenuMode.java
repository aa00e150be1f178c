/*
 * Shows a radial menu of functions, whose layout is read from preferences for the mode named by
 * the argument. rebuildMenu builds the items once port.modeFactory exists, either when the
 * argument is set or on execute(), because items resolve functions through it. A press opens the
 * menu at the pointer and records the port for actions, and moves and drags go to the menu until
 * it closes. isTransient then reports false once and resets the open flag.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.Callback;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

@Application
public class FlowMenuMode extends BaseMode implements Callback {
	
    private static final String[] LEGAL_PARAMETERS = new String[] { "scribble" };

    MenuController menu;

    private String modeName;

    private ModeOverlay overlay = new ModeOverlay(this, (byte) 0);

    private boolean open = false;
    
    ViewPort canvas;
    
    public FlowMenuMode() {
        de.telnetec.controls.Messages.register(this);
    }

    @Load
    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    public final void setArgument(Object name) {
    	// The name selects the preference keys read by buildItems.
    	modeName = (String)name;
    	// Without modeFactory the rebuild is left to execute().
    	if (port != null && port.modeFactory != null) {
    		rebuildMenu();
    	}
    }
    
    private void rebuildMenu() {
        menu = new MenuController();
        menu.setItems(buildItems("top"));
    }

    @Override
    public final void execute() {
    	// The items look functions up in modeFactory, so the rebuild waits until it exists.
    	if (port.modeFactory != null) {
    		rebuildMenu();
    	}
    }
    
    private MenuItem2[] buildItems(String lname) {
    	// The preference is a ';' separated list: "-" gives a blank back entry, "+name" a submenu
    	// read from the key for name, and any other token a function name; "a;-;+sub" gives a
    	// title plus three entries.
    	String value = Preferences.getProperty("flowmenu." + modeName + "." + lname );
    	StringTokenizer tok = new StringTokenizer(value, ";", false);
    	final Vector<MenuItem2> itemList = new Vector<MenuItem2>();
    	// Entry 0 is always the title.
    	itemList.addElement(new MenuItem2(Messages.getString("flowmenu." + lname)));
    	while (tok.hasMoreTokens()) {
    		String t = tok.nextToken();
    		final MenuItem2 item;
    		if (t.equals("-")) {
    			item = new MenuItem2("", menu.listener);
    		} else if (t.startsWith("+")) {
    			// The submenu label is the message text after its last '.', or the whole text if
    			// it has none.
    			String clname = Messages.getString("flowmenu." + t.substring(1));
    			int cl = clname.lastIndexOf(".");
    			if (cl != -1) {
    				clname = clname.substring(cl + 1);
    			}
    			item = new MenuItem2(clname, buildItems(t.substring(1)));    			
    		} else {
    			// Label comes from the message for the function's class name, cut after its last
    			// '/'.
    			CindyFunction fun = port.modeFactory.getFunction(t);
    			String clname = Messages.getString(fun.getClassName());
    			int cl = clname.lastIndexOf("/");
    			if (cl != -1) {
    				clname = clname.substring(cl + 1);
    			}    			
    			item = new MenuItem2(clname, new MenuActionHandler(this, fun));
    			// Functions that provide a renderer replace the default drawing of their entry.
    			if (fun instanceof RendererProvider) {
    				item.renderer = ((RendererProvider)fun).getRenderer();
    			}
    		}
    		itemList.addElement(item);
    	}
    	return itemList.toArray(new MenuItem2[itemList.size()]);
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec p, ViewPort port) {
        if (!menu.isOpen()) {
            port.removePainter(overlay);
            port.repaint();
        }
    }
    
    @Override
    public final void mousePressed(MouseEvent e, Vec p, ViewPort port) {
        // The open flag guards against using a menu closed by selection before isTransient has
        // reset it.
        if (!open || !menu.isOpen()) {
        	// Kept so MenuActionHandler can run actions on the port where the menu was opened.
        	canvas = port;
            overlay.mouseX = e.getX();
            overlay.mouseY = e.getY();
            port.addPainter(overlay);
            menu.open(e.getX(), e.getY());
            open = true;
            port.repaint();
        } else {
            return;
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec p, ViewPort port) {
        if (open && menu.isOpen()) {
            menu.handleMouse(e);
            if (!menu.isOpen()) {
                port.removePainter(overlay);
            }
            port.repaint();
        } else {
            return;
        }
    }

    @Override
    public final void mouseDragged(MouseEvent e, Vec p, ViewPort port) {
        mouseMoved(e, p, port);
    }

    @Override
    public final boolean isFreeform() {
        return true;
    }

    @Override
    public final boolean isTransient() {
        if (!open) return true;
        if (!menu.isOpen()) {
            open = false;
            return false;
        }
        return true;
    }
    
    @Override
    public final String getSignature() {
    	// E.g. mode name "x" gives the class name followed by "(x)".
    	return getClass().getName() + "(" + modeName + ")";
    }

}
