package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Base of menu and toolbar actions. Instances are meant to be created through
 * CindyFunctionFactory; any other construction only logs an error and goes on.
 */
@Application
public abstract class CindyFunction {
    private static final Logger log = Logger.getLogger(CindyFunction.class.getName());
	
	public Dispatcher port;

	/**
	 * Compared with LicenseManager.getStatus(): above it the item is shown disabled with the pro
	 * icon, and a negative level keeps it out of the menus.
	 */
	public int getLevel() { return 0; }
	
	public CindyFunction() {
		if (!CindyFunctionFactory.instantiating) {
            // The exception is built only to log the caller's stack trace; it is never thrown.
            Exception myException = new Exception("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.");
            log.error(myException.getMessage(), myException);
		}
	}
	
	public void setPort(Dispatcher port) {
		this.port = port;
	}
	
	public Class getArgumentType() {
		return null;
	}
	
	protected void setArgument(Object o) {
		// Throws unless a subclass overrides it.
		throw new RuntimeException("Please implement setArgument in "+getClass());
	}

	public String getSignature() {
		return (getClass().getName()+"()");
	}
	
	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * @return the name under which a toolbar's delete and copy actions address this tool.
	 */
	public String getToolName() {
		return getClassName();
	}
	
    protected final void applyShortcut(JMenuItem menuItem)  {
    	try {
    		String classKey = getClassName();
    	
    		String shortCut = Messages.getShortcut(classKey); 

    		// A missing or non-numeric shortcut ends in the catch below and leaves the item
    		// without an accelerator. Example: 1083 gives key code 83 with menu key and shift;
    		// 3065 gives key code 65 with no modifiers.
    		int m = Integer.parseInt(shortCut);
    		// key code + 1000 * modifier group:
    		// below 3000 the menu shortcut key is added,
    		// between 1000 and 2000 shift, between 2000 and 3000 alt
				int modifiers = ((m < 3000) ? Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() : 0) +
					((m > 1000 && m < 2000) ? InputEvent.SHIFT_DOWN_MASK : 0) +
				 	(( m > 2000 && m < 3000) ? InputEvent.ALT_DOWN_MASK : 0)
				; 

				
				menuItem.setAccelerator(KeyStroke.getKeyStroke(m % 1000,modifiers));

    	} catch (Exception e) {
    		// Nothing bad, if there is no shortcut key
    	}
    }

    public abstract JComponent createComponent(boolean horizontal);

    /** 
	 * @return the name of the menu this function should appear in.
	 */
	public final String addToMenu(Hashtable<String, JMenu> menus, ViewPort owner) {
		if (log.isDebugEnabled()) {
			log.debug("get Radio Menu Item for "+this);
		}
		
		final String itemName = getItemName();
		final String menuName = getMenuName();
		
		JMenuItem item = createMenuItem(itemName, port.mode, owner);
		applyShortcut(item);
		
		// Submenus are created on first use and shared through the table, so functions with the
		// same menu name land in one JMenu.
		JMenu parent = menus.get(menuName);
		if (parent == null) {
			parent = new JMenu(menuName);
			menus.put(menuName, parent);
		}
		
		if (getLevel() > LicenseManager.getStatus()) {
			item.getModel().setEnabled(false);
			item.setIcon(MenuBarBuilder.getProIcon());
		}
		if (getLevel() >= 0) {
			parent.add(item);
		}
		return menuName;
	}
	
	/**
	 * @return the name of the menu this function should appear in.
	 */
	public String getMenuName() {
		final String classKey = getClassName();

		String parentName = "none";
		final String key = Messages.getString(classKey);
		
		// Label "Edit/Copy" gives menu "Edit", "a/b/c" gives "a/b"; a label without '/' gives
		// "none", which stands for the top-level menu.
		int pos = key.lastIndexOf('/');
		if (pos != -1) {
			parentName = key.substring(0, pos);
		}
		return parentName;
	}

	/**
	 * @return the name of the menu item this function should appear.
	 */
	public String getItemName() {
		final String classKey = getClassName();
		final String key = Messages.getString(classKey);

		// "Edit/Copy" gives "Copy"; without '/' the whole label is used, since lastIndexOf returns
		// -1.
		return key.substring(key.lastIndexOf('/') + 1);
	}
	
    /**
     * Invoked, when this function is placed in a JMenu
     */
    public abstract JMenuItem createMenuItem(String name, ObservableMode f, ViewPort owner);

	public boolean isRestricted() {
		return false;
	}
	
	public boolean hasIcon() {
		return Messages.getIcon(getClassName()) != null;
	}

	public Image getIcon(boolean frontImage) {
		String icon = Messages.getIcon(getClassName());
		if (icon == null) return null;
		
		return frontImage ? ResourceImages.frontImage(icon) : ResourceImages.emptyImage(icon);
	}


	/**
	 * @return the signature of this function.
	 */
	public String getDescription() {
		return getSignature();
	}
}
