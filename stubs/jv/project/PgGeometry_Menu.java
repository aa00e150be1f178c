// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.LinkedHashMap;
import java.util.Map;

import jv.object.PsObject;

public class PgGeometry_Menu extends PsObject {
	protected PsObject m_geom;
	private final Map<String, Menu> m_menus = new LinkedHashMap<>();

	public void init(PsObject geom) { m_geom = geom; }
	/**
	 * applyMethod always returns false in this stub and carries out nothing, unlike JavaView,
	 * where it runs the geometry menu methods it knows and returns true for them.
	 */
	public boolean applyMethod(String method) { return false; }
	public boolean update(Object event) { return false; }
	public Menu addMenu(String name) { Menu m = new Menu(name); m_menus.put(name, m); return m; }
	public boolean hasMenu(String name) { return m_menus.containsKey(name); }
	public Menu getMenu(String name) { return m_menus.get(name); }
	public void removeMenu(String name) { m_menus.remove(name); }
	public Menu[] getMenus() { return m_menus.values().toArray(new Menu[0]); }
	public MenuItem addMenuItem(String menu, String item) { MenuItem mi = new MenuItem(item); getMenu(menu).add(mi); return mi; }
	public MenuItem addMenuItem(String menu, String item, boolean state) { CheckboxMenuItem mi = new CheckboxMenuItem(item, state); getMenu(menu).add(mi); return mi; }
	public MenuItem getMenuItem(String menu, String item) {
		Menu m = getMenu(menu);
		if (m == null) return null;
		for (int i = 0; i < m.getItemCount(); i++) if (item.equals(m.getItem(i).getLabel())) return m.getItem(i);
		return null;
	}
}
