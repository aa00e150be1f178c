/*
 * Assembles an application window's menu bar from several sources: the function arrays held by its
 * Dispatcher, actions looked up by name in the function factory, Preferences flags and localized
 * Messages strings. createMenuBar builds each top-level menu and fills it through addFunctionItems
 * or addFunctionsToMenu. It then rearranges the file menu with recent-files and export submenus.
 * Finally it adds the menus in a fixed order, skipping any left without items. Items whose
 * function level exceeds the license status are shown disabled with a shared "pro" icon, which is
 * loaded once and cached.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.Construction3;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.FormatMenuItem;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImages;

import java.awt.ComponentOrientation;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public final class MenuBarBuilder {
    /**
     * Each extension produces one ExportPort action item in the export submenu, after the moved
     * PDF item.
     */
    private static final String[] exportExtensions = new String[]{".jpg", ".png"};

    public static JMenuBar createMenuBar(ViewPort owner, ApplicationWindow w) {
		Dispatcher port = w.getDispatcher();
		JMenuBar menubar = new JMenuBar();

		menubar.applyComponentOrientation(
			ComponentOrientation.getOrientation(Messages.getLocale())
		);

		JMenu file = new JMenu(Messages.getString("file"));
		addFunctionItems(file, port.fileMenuFunctions, port.mode, owner);
		
		
		 // Insert recent files 
		JMenu load = new JMenu(Messages.getString("recentFiles"));
		// The recent-files submenu is inserted directly after the Load item, found by its
		// localized label.
		file.insert(load, CindyFunctionFactory.indexOfMenuItem(
			file, 
			Messages.getString("de.telnetec.actions.Load")) + 1
		);
		addRecentFiles(load, w.getDispatcher());
		
		addExportItems(file, w);

		JMenu edit = new JMenu(Messages.getString("edit"));
		addFunctionItems(edit, port.editMenuFunctions, port.mode, owner);

		JMenu help = new JMenu(Messages.getString("help"));
		addFunctionItems(help, port.helpMenuFunctions, port.mode, owner);
		
		// Only under the evaluation license does the help menu get an extra item that opens the
		// license URL.
		if (LicenseManager.getLicenseName().equals("Evaluation License")) {
			addFunctionItems(
				help,
				new CindyFunction[] {port.modeFactory.getFunction(
						"de.telnetec.actions.OpenURL(de.telnetec.License)")},
				port.mode,
				owner
			);
		}

		JMenu modes = new JMenu(Messages.getString("modes"));
		// Modes may be grouped into submenus by the slash in their localized names, unlike the
		// flat file, edit and help menus.
		addFunctionsToMenu(port.menuFunctions, owner, modes);
		
		JMenu numerics = new JMenu(Messages.getString("textFormat"));
		
		JMenu angleTyp = new JMenu(Messages.getString("angleFormat"));
		angleTyp.add(new FormatMenuItem(port.observers.angleFormat, 0));
		angleTyp.add(new FormatMenuItem(port.observers.angleFormat, 1));
		angleTyp.add(new FormatMenuItem(port.observers.angleFormat, 2));
		numerics.add(angleTyp);
		
		JMenu distTyp = new JMenu(Messages.getString("distanceFormat"));
		distTyp.add(new FormatMenuItem(port.observers.distanceFormat, 0));
		distTyp.add(new FormatMenuItem(port.observers.distanceFormat, 1));
		distTyp.add(new FormatMenuItem(port.observers.distanceFormat, 2));
		distTyp.add(new FormatMenuItem(port.observers.distanceFormat, 3));
		numerics.add(distTyp);
		
		JMenu lineTyp = new JMenu(Messages.getString("lineFormat"));
		// The line-format items are added in the order 1, 2, 0, so the menu order differs from the
		// format values.
		lineTyp.add(new FormatMenuItem(port.observers.lineFormat, 1));
		lineTyp.add(new FormatMenuItem(port.observers.lineFormat, 2));
		lineTyp.add(new FormatMenuItem(port.observers.lineFormat, 0));
		numerics.add(lineTyp);
		
		JMenu pointTyp = new JMenu(Messages.getString("pointFormat"));
		pointTyp.add(new FormatMenuItem(port.observers.pointFormat, 0));
		pointTyp.add(new FormatMenuItem(port.observers.pointFormat, 1));
		numerics.add(pointTyp);
		
		JMenu circTyp = new JMenu(Messages.getString("circleFormat"));
		circTyp.add(new FormatMenuItem(port.observers.circleFormat, 0));
		circTyp.add(new FormatMenuItem(port.observers.circleFormat, 1));
		numerics.add(circTyp);
		
		JMenu windows = new JMenu(Messages.getString("windows"));
		
		// These flags default to true when unset, whereas the geometry flag below is read without
		// a default.
		if (Preferences.getBoolean("cinderella.views.available", true)) {
			addWindowsMenuItems(w, windows);
		}
		
		
		JMenu preferences = new JMenu(Messages.getString("configuration"));
		if (Preferences.getBoolean("cinderella.configuration.available", true)) {
			preferences.add(numerics);
			if (Preferences.getBoolean("cinderella.geometry.available")) {
				JMenu geometry = new JMenu(Messages.getString("geometry"));
				geometry.add(new FormatMenuItem(port.construction.mode,
					Construction3.EUCLIDEAN));
				geometry.add(new FormatMenuItem(port.construction.mode,
					Construction3.HYPERBOLIC));
				geometry.add(new FormatMenuItem(port.construction.mode,
					Construction3.ELLIPTIC));
				preferences.add(geometry);
			}
			preferences.add(
				port.modeFactory.getAction("actions.CustomizeToolbar(top)")
					.createMenuItem(owner));
			preferences.add(
				port.modeFactory.getAction("actions.CustomizeToolbar(bottom)")
					.createMenuItem(owner));
		}

		/* build the menu bar. */
		addMenuIfNotEmpty(menubar, file);
		// The top-level order is fixed: file, edit, modes, windows, scripts, configuration, help.
		// Menus with no items are skipped, so disabled views or configuration leave no empty
		// headings.
		addMenuIfNotEmpty(menubar, edit);
		addMenuIfNotEmpty(menubar, modes);
		addMenuIfNotEmpty(menubar, windows);

		JMenu scripts = new JMenu(Messages.getString("script"));
		addFunctionItems(scripts, port.scriptMenuFunctions, port.mode, owner);
		addMenuIfNotEmpty(menubar, scripts);

		addMenuIfNotEmpty(menubar, preferences);
		addMenuIfNotEmpty(menubar, help);

		return menubar;
	}

	/**
	 * Adds the menu to the menu bar, if it's not empty.
	 */
	private static void addMenuIfNotEmpty(JMenuBar menubar, JMenu menu) {
		// getItemCount also counts separators, so a menu holding only separators is still added.
		if (menu.getItemCount() > 0) {
			menubar.add(menu);
		}
	}

	private static void addFunctionsToMenu(
		CindyFunction[] buttons,
		ViewPort owner,
		JMenu toolbar) {

		Hashtable<String, JMenu> menus = new Hashtable<String, JMenu>();

		// The key "none" maps to the target menu itself, so a function whose localized name has no
		// slash is placed directly in it.
		menus.put("none", toolbar);

		Vector<String> menuOrder = new Vector<String>();
		for(CindyFunction button : buttons) {
			// addToMenu creates a missing submenu and stores it in menus. It returns the submenu
			// name, which is recorded here so submenus are appended after the loop.
			String menuName = button.addToMenu(menus,owner);
			if (!menuName.equals("none")) {
				menuOrder.add(menuName);
			}
		}
		menus.remove("none");

		for (int i = 0; i < menuOrder.size(); i++) {
			toolbar.add(menus.get(menuOrder.elementAt(i)));
		}
	}

	/**
	 * @return the names of the menus configured below keys ending in ".menu.default".
	 */
	public static Vector<String> getMenuNames() {
		Vector<String> menus = new Vector<String>();
		Enumeration<?> f = Preferences.getProperties().propertyNames();

		Hashtable<String, String> def = new Hashtable<String, String>(10);

		while (f.hasMoreElements()) {
			String s = (String) f.nextElement();
			if (s.endsWith(".menu.default")) {
				// Cutting the 8 characters of ".default" keeps the prefix, so
				// "toolbar.menu.default" yields "toolbar.menu".
				def.put(s.substring(0, s.length() - 8), "");
			}
		}

		f = Preferences.getProperties().propertyNames();
		while (f.hasMoreElements()) {
			String s = (String) f.nextElement();
			if (s.indexOf(".menu.") >= 0) {
				Enumeration<?> g = def.keys();
				while (g.hasMoreElements()) {
					String key = (String) g.nextElement();
					// A key under a known prefix contributes the text after it:
					// "toolbar.menu.geometry" gives "geometry", which is localized and added once.
					// The ".default" key itself yields "default".
					if (s.startsWith(key)) {
						String menu = s.substring(key.length() + 1);
						if (!menus.contains(Messages.getString(menu))) {
							menus.addElement(Messages.getString(menu));
						}
					}
				}
			}
		}
		return menus;
	}

	/**
	 * Receives the windows menu from createMenuBar. Each view's open action is added only when its
	 * availability flag is true.
	 */
	private static void addWindowsMenuItems(ApplicationWindow w, JMenu preferences) {
		CindyFunctionFactory fc = w.getDispatcher().modeFactory;
		ViewPort port = w.getViewPort();

		if (Preferences.getBoolean("cinderella.views.euclidean.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPort(EuclideanPort)")
					.createMenuItem(port));
		}
		if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPort(HyperbolicPort)")
					.createMenuItem(port));
		}
		if (Preferences.getBoolean("cinderella.views.spherical.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPort(SphericalPort)")
					.createMenuItem(port));
		}
		if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPolarPort(EuclideanPort)")
					.createMenuItem(port));
		}
		if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPolarPort(SphericalPort)")
					.createMenuItem(port));
		}
		
		if (Preferences.getBoolean("cinderella.views.text.available")) {
			preferences.add(
				fc
					.getAction("actions.OpenPort(TextPort)")
					.createMenuItem(port));
		}
		
		if (Preferences.getBoolean("cinderella.views.console.available")) {
			preferences.add(
				fc.getAction("actions.OpenConsole()").createMenuItem(port));
		}

		if (Preferences.getBoolean("cinderella.views.physics.available")) {
			
		}
	}
	
	private static final void addExportItems(JMenu file, ApplicationWindow window) {
		JMenu export = new JMenu(Messages.getString("export"));
		// Looks up the position of the PDF item so the export submenu can take its place.
		final int three = CindyFunctionFactory.indexOfMenuItem(
			file, 
			Messages.getString("de.telnetec.actions.CreatePDF"));
		
		// A position of 0 leaves the file menu unchanged and adds no export items.
		if (three == 0) {
			return;
		}
		// The PDF item is removed from the file menu, the export submenu goes into its slot, and
		// the PDF item becomes the submenu's first entry.
		JMenuItem item = file.getItem(three);
		file.remove(three);
		file.insert(export, three);
		export.add(item);
		
		for(String extension : exportExtensions) {
			Dispatcher port = window.getDispatcher();
			CindyFunctionFactory fc = port.modeFactory;
			
			export.add(
				fc.getAction("actions.ExportPort(" + extension + ")")
					.createMenuItem(window.getViewPort()));
		}
	}

	private static Icon proIcon;
	public static void addRecentFiles(JMenu load, Dispatcher port) {
		Vector<File> files = Application.recentFiles.getFiles();
		// Walks the list from the end, so the last file in the recent list appears at the top of
		// the menu.
		for(int i = files.size() - 1; i >= 0; i --) {
			File f = files.elementAt(i);
			JMenuItem b = new JMenuItem(f.getName());
			load.add(b);
			b.addActionListener(new RecentFileListener(f, port));
		}
	}
	
	private static void addFunctionItems(
		JMenu menu,
		CindyFunction[] buttons,
		ObservableMode observableMode,
		ViewPort viewPort) {
			
			// A null entry, or a Quit function on macOS, is skipped but sets this flag. The next
			// shown item then gets a separator above it. A run of skipped entries yields one
			// separator, and a skip at the end yields none.
			boolean macQuitted = false;
		for(CindyFunction button : buttons) {
			if (button == null || (Preferences.macOs && button.getClassName().endsWith("Quit"))) {
				macQuitted = true;
				continue;
			}
			if (macQuitted) {
				menu.addSeparator();
			}
			macQuitted = false;
			JMenuItem b =
				button.createMenuItem(
					Messages.getString(button.getClassName()),
					observableMode,
					viewPort
				);
			// Level -1 items are created but not added. Items above the license status are added
			// disabled with the pro icon.
			if (button.getLevel() != -1) {
				menu.add(b);
				if (button.getLevel() > LicenseManager.getStatus()) {
					b.setIcon(getProIcon());
					b.getModel().setEnabled(false);
				}
			}
		}
	}

	public static Icon getProIcon() {
		// The icon is created on first use and shared by all later calls.
		if (proIcon == null) {
			proIcon = new ImageIcon(ResourceImages.loadImage("pro.png"), "(PRO)");
		}
		return proIcon;
	}
}
