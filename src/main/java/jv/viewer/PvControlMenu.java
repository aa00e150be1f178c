/*
 * Builds the viewer's AWT menu bar with File, Inspector, Method, Window and Help menus, and
 * translates integer ids into enable and disable calls on those entries. The constructor stores
 * the PvControl, sets the menu font and then calls init. In init, newMenu and newMenuItem create
 * each entry, apply the PsConfig menu font and register the control as the action listener of
 * every item. Some entries are created only when PsConfig.isApplication() is true, so their fields
 * stay null otherwise, and enableMenu and isMenuEnabled guard those ids. isMenuEnabled reads back
 * the state that enableMenu sets.
 */
package jv.viewer;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

import jv.object.PsConfig;

/**
 * This class holds the main menu of PvControl.
 */
class PvControlMenu extends MenuBar {

	/**
	 * Listener that newMenuItem attaches to every item, so it must be assigned before init runs.
	 */
	protected PvControl		m_control;

	// Menu File.
	protected Menu			m_mFile;
	protected Menu			m_mFile_New;
	protected MenuItem		m_mFile_New_Project;
	protected MenuItem		m_mFile_New_Geometry;
	protected MenuItem		m_mFile_New_Display;
	protected Menu			m_mFile_Open;
	protected MenuItem		m_mFile_Open_Model;
	/**
	 * Created only in application mode, like the two Open items that follow; in other modes these
	 * fields stay null.
	 */
	protected MenuItem		m_mFile_Open_Disk;
	protected MenuItem		m_mFile_Open_Deserialize;
	protected MenuItem		m_mFile_Open_DisplaySettings;
	protected Menu			m_mFile_Save;
	protected MenuItem		m_mFile_Save_BYU;
	protected MenuItem		m_mFile_Save_FE;
	protected MenuItem		m_mFile_Save_JVX;
	protected MenuItem		m_mFile_Save_JVX_SMALL;
	protected MenuItem		m_mFile_Save_MGS;
	protected MenuItem		m_mFile_Save_MPL;
	protected MenuItem		m_mFile_Save_OBJ;
	protected MenuItem		m_mFile_Save_OFF;
	protected MenuItem		m_mFile_Save_STL;
	protected MenuItem		m_mFile_Save_VRML;
	/**
	 * The GIF and PPM export items exist only in application mode.
	 */
	protected MenuItem		m_mFile_Save_GIF;
	protected MenuItem		m_mFile_Save_GIF_ANIM;
	protected MenuItem		m_mFile_Save_PPM;
	protected MenuItem		m_mFile_Save_PPM_ANIM;
	/**
	 * Created only in application mode, and init fills it with just the Display and Geometry
	 * entries.
	 */
	protected Menu			m_mFile_Save_Serialize;
	protected MenuItem		m_mFile_Save_Serialize_Applet;
	protected MenuItem		m_mFile_Save_Serialize_Display;
	protected MenuItem		m_mFile_Save_Serialize_Geometry;
	protected MenuItem		m_mFile_Save_Serialize_Project;
	protected MenuItem		m_mFile_Save_HTML;
	protected MenuItem		m_mFile_Save_EPS;
	protected MenuItem		m_mFile_Save_PS;
	protected MenuItem		m_mFile_Save_JVD;
	/**
	 * init never assigns this field, which is why enableMenu and isMenuEnabled null-check it for
	 * id 14.
	 */
	protected MenuItem		m_mFile_Print;
	protected MenuItem		m_mFile_Submit;
	protected MenuItem		m_mFile_Close;
	/**
	 * Created only in application mode.
	 */
	protected MenuItem		m_mFile_Exit;

	// Menu Inspector.
	protected Menu			m_mInspector;
	protected MenuItem		m_mInspector_Project;
	/**
	 * A Menu rather than an item, so id 22 enables or disables the whole Object submenu at once.
	 */
	protected Menu			m_mInspector_Object;
	protected MenuItem		m_mInspector_Object_Info;
	protected MenuItem		m_mInspector_Object_Material;
	protected MenuItem		m_mInspector_Object_Texture;
	protected MenuItem		m_mInspector_Object_Config;
	protected MenuItem		m_mInspector_Axis;
	protected MenuItem		m_mInspector_Light;
	protected MenuItem		m_mInspector_Camera;
	protected MenuItem		m_mInspector_Display;

	// Menu Methods.
	protected Menu			m_mMethod;

	// Menu Window.
	protected Menu			m_mWindow;
	protected MenuItem		m_mWindow_Animation;
	protected MenuItem		m_mWindow_Console;
	protected MenuItem		m_mWindow_Network;

	// Menu Help.
	protected Menu			m_mHelp;
	/**
	 * Starts disabled, and no id in enableMenu reaches it, so this class never re-enables it.
	 */
	protected Menu			m_mHelp_Language;
	protected MenuItem		m_mHelp_Language_English;
	protected MenuItem		m_mHelp_Language_German;
	protected MenuItem		m_mHelp_Language_French;
	protected MenuItem		m_mHelp_Language_Portuguese;
	protected MenuItem		m_mHelp_Viewer;
	protected MenuItem		m_mHelp_SystemProp;
	protected MenuItem		m_mHelp_Fonts;
	protected MenuItem		m_mHelp_Garbage;
	/**
	 * Created only in application mode; ids for it are guarded by isApplication() rather than by a
	 * null check.
	 */
	protected MenuItem		m_mHelp_Rsrc;
	protected MenuItem		m_mHelp_Applet;
	protected MenuItem		m_mHelp_About;

//	Constructors.

	/**
	 * Constructor. Sets the menu font and builds the menu.
	 * @param control control which listens to the menu items.
	 */
	public PvControlMenu( PvControl control)	{
		// Must happen before init, because newMenuItem passes m_control to addActionListener, and
		// AWT ignores a null listener.
		m_control = control;
		// Font of the bar itself; each menu and item also gets the menu font through the add
		// overloads.
		setFont( PsConfig.getFont(PsConfig.FONT_MENU));
		// Builds all menus; the bar is unusable until this returns.
		this.init();
	}


//	Methods.

	/**
	 * Add a new menu to a menu bar.
	 * @param bar menu bar to add the menu to.
	 * @param name String object holding the name of the menu.
	 * @return menu newly added menu.
	 */
	private Menu newMenu( MenuBar bar, String name) {
		Menu menu = new Menu(name);
		// When bar is this object, the call goes to the overriding add(Menu), so the new menu also
		// receives the menu font.
		bar.add( menu);
		return menu;
	}

	/**
	 * Add a new menu to a menu.
	 * @param parent menu to add the new menu to.
	 * @param name String object holding the name of the menu.
	 * @return menu newly added menu.
	 */
	private Menu newMenu( Menu parent, String name) {
		Menu menu = new Menu(name);
		// Menu extends MenuItem, so this resolves to add(Menu, MenuItem), which sets the font and
		// nests the new menu as a submenu.
		this.add( parent, menu);
		return menu;
	}

	/**
	 * Add a menu to this menu bar using the menu font.
	 * @param menu menu to add.
	 * @return menu newly added menu.
	 */
	public Menu add( Menu menu) {
		// Overrides MenuBar.add so that every top-level menu, including those created by newMenu,
		// uses the menu font.
		menu.setFont( PsConfig.getFont(PsConfig.FONT_MENU));
		return super.add( menu);
	}

	/**
	 * Add a new menu item to a menu.
	 * @param menu menu to add item.
	 * @param item menu item to register.
	 */
	public MenuItem add( Menu menu, MenuItem item) {
		// Also used for submenus and for "-" separator items, which AWT draws as separator lines
		// and which get no listener.
		item.setFont( PsConfig.getFont(PsConfig.FONT_MENU));
		return menu.add( item);
	}

	/**
	 * Add a new menu item to a menu.
	 * @param menu menu to add item.
	 * @param name String object holding the name of the menu item.
	 * @return item newly added item.
	 */
	private MenuItem newMenuItem( Menu menu, String name) {
		MenuItem item = new MenuItem( name);
		// Registered before the item is added, so every entry built through this method reports to
		// the control.
		item.addActionListener( m_control);
		this.add( menu, item);
		return item;
	}

	/**
	 * Enable or disable a menu item specified by its id.
	 * @param id identifier of menu item.
	 */
	public void enableMenu( int id, boolean enable) {
		// The ids group by menu: 100-102 are File/New, 21-26 and 220-223 are Inspector, 3 is
		// Method, 4 and 40-42 are Window, 14 is Print and 54 is the Help resource item. Note that
		// 23 maps to Light and 24 to Axis. For example, enableMenu(221, false) disables only the
		// Material item. Any id not listed falls through the switch and changes nothing.
		switch( id) {
			case 100:
				this.m_mFile_New_Project.setEnabled( enable);
				return;
			case 101:
				this.m_mFile_New_Geometry.setEnabled( enable);
				return;
			case 102:
				this.m_mFile_New_Display.setEnabled( enable);
				return;

			case 21:
				this.m_mInspector_Project.setEnabled( enable);
				return;
			case 22:
				this.m_mInspector_Object.setEnabled( enable);
				return;
			case 220:
				this.m_mInspector_Object_Info.setEnabled( enable);
				return;
			case 221:
				this.m_mInspector_Object_Material.setEnabled( enable);
				return;
			case 222:
				this.m_mInspector_Object_Texture.setEnabled( enable);
				return;
			case 223:
				this.m_mInspector_Object_Config.setEnabled( enable);
				return;
			case 24:
				this.m_mInspector_Axis.setEnabled( enable);
				return;
			case 23:
				this.m_mInspector_Light.setEnabled( enable);
				return;
			case 25:
				this.m_mInspector_Camera.setEnabled( enable);
				return;
			case 26:
				this.m_mInspector_Display.setEnabled( enable);
				return;

			case 3:
				// Disables the entire Methods menu, not just one item.
				this.m_mMethod.setEnabled( enable);
				return;

			case 4:
				this.m_mWindow.setEnabled( enable);
				return;
			case 40:
				this.m_mWindow_Animation.setEnabled( enable);
				return;
			case 41:
				this.m_mWindow_Console.setEnabled( enable);
				return;
			case 42:
				this.m_mWindow_Network.setEnabled( enable);
				return;

			case 14:
				// Skipped while the Print field is unset, which avoids a NullPointerException.
				if ( this.m_mFile_Print != null)
					this.m_mFile_Print.setEnabled( enable);
				return;
			case 54:
				// Uses the same condition under which init creates m_mHelp_Rsrc, so the field is
				// non-null whenever it is touched.
				if ( PsConfig.isApplication())
					this.m_mHelp_Rsrc.setEnabled( enable);
				return;
		}
	}

	/**
	 * Return state of a menu item specified by its id.
	 * @param id identifier of menu item.
	 * @return true if menu is enabled.
	 */
	public boolean isMenuEnabled( int id) {
		// Uses the same id table as enableMenu.
		switch( id) {
			case 100:
				return this.m_mFile_New_Project.isEnabled();
			case 101:
				return this.m_mFile_New_Geometry.isEnabled();
			case 102:
				return this.m_mFile_New_Display.isEnabled();

			case 21:
				return this.m_mInspector_Project.isEnabled();
			case 22:
				return this.m_mInspector_Object.isEnabled();
			case 220:
				return this.m_mInspector_Object_Info.isEnabled();
			case 221:
				return this.m_mInspector_Object_Material.isEnabled();
			case 222:
				return this.m_mInspector_Object_Texture.isEnabled();
			case 223:
				return this.m_mInspector_Object_Config.isEnabled();
			case 24:
				return this.m_mInspector_Axis.isEnabled();
			case 23:
				return this.m_mInspector_Light.isEnabled();
			case 25:
				return this.m_mInspector_Camera.isEnabled();
			case 26:
				return this.m_mInspector_Display.isEnabled();

			case 3:
				return this.m_mMethod.isEnabled();

			case 4:
				return this.m_mWindow.isEnabled();
			case 40:
				return this.m_mWindow_Animation.isEnabled();
			case 41:
				return this.m_mWindow_Console.isEnabled();
			case 42:
				return this.m_mWindow_Network.isEnabled();

			case 14:
				// An absent Print item is reported as disabled.
				if ( this.m_mFile_Print != null)
					return this.m_mFile_Print.isEnabled();
				else
					return false;
			case 54:
				// In non-application mode the resource item does not exist, so the result is
				// false.
				if ( PsConfig.isApplication())
					return this.m_mHelp_Rsrc.isEnabled();
				else
					return false;
		}
		// Reached for ids that enableMenu would ignore, so unknown ids report false.
		return false;
	}

	/**
	 * Initializes the menu.
	 */
	protected void init() {
		// Menu File.
		m_mFile = newMenu(this, PsConfig.getMessage( false, 21000, "mFile"));
			// The indentation mirrors the nesting: New, Open and Save are submenus of File.
			m_mFile_New = newMenu(m_mFile, PsConfig.getMessage(false, 21000, "mFile_New"));
				m_mFile_New_Project = newMenuItem(m_mFile_New, PsConfig.getMessage(false, 21000, "mFile_New_Project"));
				// New Project starts disabled; enableMenu(100, true) turns it on.
				m_mFile_New_Project.setEnabled( false);
				m_mFile_New_Geometry = newMenuItem(m_mFile_New, PsConfig.getMessage(false, 21000, "mFile_New_Geometry"));
				m_mFile_New_Display = newMenuItem(m_mFile_New, PsConfig.getMessage(false, 21000, "mFile_New_Display"));

			m_mFile_Open = newMenu(m_mFile, PsConfig.getMessage(false, 21000, "mFile_Open"));
				m_mFile_Open_Model = newMenuItem(m_mFile_Open, PsConfig.getMessage(false, 21000, "mFile_Open_Model"));
				// These Open items exist only in application mode, and no enableMenu id refers to
				// them.
				if( PsConfig.isApplication()) {
					m_mFile_Open_Disk = newMenuItem( m_mFile_Open, PsConfig.getMessage( false, 21000, "mFile_Open_Disk"));
					m_mFile_Open_Deserialize = newMenuItem( m_mFile_Open , PsConfig.getMessage( false, 21000, "mFile_Open_Deserialize"));
					m_mFile_Open_DisplaySettings = newMenuItem( m_mFile_Open , PsConfig.getMessage( false, 21000, "mFile_Open_DisplaySettings"));
				}
			m_mFile_Save = newMenu(m_mFile, PsConfig.getMessage(false, 21000, "mFile_Save"));
				m_mFile_Save_BYU = newMenuItem(m_mFile_Save, PsConfig.getMessage(false,21000, "mFile_Save_BYU"));
				m_mFile_Save_FE = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_FE"));
				m_mFile_Save_JVX = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_JVX"));
				m_mFile_Save_JVX_SMALL = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_JVX_SMALL"));
				m_mFile_Save_MGS = newMenuItem(m_mFile_Save, PsConfig.getMessage(false,21000, "mFile_Save_MGS"));
				m_mFile_Save_MPL = newMenuItem(m_mFile_Save, PsConfig.getMessage(false,21000, "mFile_Save_MPL"));
				m_mFile_Save_OBJ = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_OBJ"));
				m_mFile_Save_OFF = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_OFF"));
				m_mFile_Save_STL = newMenuItem(m_mFile_Save, PsConfig.getMessage(true,21000, "STL ..."));
				m_mFile_Save_VRML = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_VRML"));
				// In application mode this adds a separator-delimited HTML item, the GIF/PPM image
				// and animation exports and the Serialize submenu.
				if( PsConfig.isApplication()) {
					add( this.m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_HTML = newMenuItem( m_mFile_Save , PsConfig.getMessage( false, 21000, "mFile_Save_HTML"));
					add( this.m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_GIF = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_GIF"));
					m_mFile_Save_GIF_ANIM = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_GIF_ANIM"));
					m_mFile_Save_PPM = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_PPM"));
					m_mFile_Save_PPM_ANIM = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_PPM_ANIM"));
					add( this.m_mFile_Save, new MenuItem("-"));
					m_mFile_Save_Serialize = newMenu( m_mFile_Save , PsConfig.getMessage( false, 21000, "mFile_Save_Serialize"));
						m_mFile_Save_Serialize_Display = newMenuItem( m_mFile_Save_Serialize , PsConfig.getMessage( false, 21000, "mFile_Save_Serialize_Display"));
						m_mFile_Save_Serialize_Geometry = newMenuItem( m_mFile_Save_Serialize , PsConfig.getMessage( false, 21000, "mFile_Save_Serialize_Geometry"));
				}
				// Added in every mode; without the application block, this separator comes
				// directly after VRML.
				add( this.m_mFile_Save, new MenuItem("-"));
				m_mFile_Save_EPS = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_EPS"));
				m_mFile_Save_PS = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_PS"));
				add( this.m_mFile_Save, new MenuItem("-"));
				m_mFile_Save_JVD = newMenuItem(m_mFile_Save, PsConfig.getMessage(false, 21000, "mFile_Save_JVD"));
		// Separates the New/Open/Save submenus from Submit and Close.
		add( this.m_mFile, new MenuItem("-"));
		m_mFile_Submit = newMenuItem(m_mFile, PsConfig.getMessage(false,21000, "mFile_Submit"));
		m_mFile_Close = newMenuItem(m_mFile, PsConfig.getMessage(false,21000, "mFile_Close"));
		// Exit is offered only in application mode.
		if ( PsConfig.isApplication())
			m_mFile_Exit = newMenuItem(m_mFile, PsConfig.getMessage(false,21000, "mFile_Exit"));

		// Menu Inspector.
		m_mInspector = newMenu(this, PsConfig.getMessage(false,21000, "mInspector"));
			m_mInspector_Project = newMenuItem(m_mInspector, PsConfig.getMessage(false,21000, "mInspector_Project"));
			m_mInspector_Object = newMenu(m_mInspector, PsConfig.getMessage(false,21000, "mInspector_Object"));
				m_mInspector_Object_Info = newMenuItem(m_mInspector_Object, PsConfig.getMessage(false,21000, "mInspector_Object_Info"));
				m_mInspector_Object_Material = newMenuItem(m_mInspector_Object, PsConfig.getMessage(false,21000, "mInspector_Object_Material"));
				m_mInspector_Object_Texture = newMenuItem(m_mInspector_Object, PsConfig.getMessage(false,21000, "mInspector_Object_Texture"));
				// Texture and Config start disabled, and ids 222 and 223 toggle them.
				m_mInspector_Object_Texture.setEnabled(false);
				m_mInspector_Object_Config = newMenuItem(m_mInspector_Object, PsConfig.getMessage(false,21000, "mInspector_Object_Config"));
				m_mInspector_Object_Config.setEnabled(false);
			m_mInspector_Axis = newMenuItem(m_mInspector, PsConfig.getMessage(true,21000, "Axis"));
			m_mInspector_Light = newMenuItem(m_mInspector, PsConfig.getMessage(true,21000, "Light"));
			m_mInspector_Camera = newMenuItem(m_mInspector, PsConfig.getMessage(false,21000, "mInspector_Camera"));
			m_mInspector_Display = newMenuItem(m_mInspector, PsConfig.getMessage(false,21000, "mInspector_Display"));

		// Menu Methods.
		m_mMethod = newMenu( this, PsConfig.getMessage( false, 21000, "mMethod"));

		// Menu Window.
		m_mWindow = newMenu(this, PsConfig.getMessage(false,21000, "mWindow"));
			// All three Window items register with the control; Network starts disabled and is
			// toggled by id 42.
			m_mWindow_Animation = newMenuItem(m_mWindow, PsConfig.getMessage(false,21000, "mWindow_Animation"));
			m_mWindow_Console = newMenuItem(m_mWindow, PsConfig.getMessage(false,21000, "mWindow_Console"));
			m_mWindow_Network = newMenuItem( m_mWindow, PsConfig.getMessage( false, 21000, "mWindow_Network"));
			m_mWindow_Network.setEnabled(false);

		// Menu Help.
		m_mHelp = newMenu(this, PsConfig.getMessage(false,21000, "mHelp"));
		// The language items below still get listeners, but they can only be reached once this
		// submenu is enabled.
		m_mHelp_Language = newMenu(m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Language"));
		m_mHelp_Language.setEnabled( false);
		m_mHelp_Language_English = newMenuItem(m_mHelp_Language, PsConfig.getMessage(false,21000, "mHelp_Language_English"));
		m_mHelp_Language_German = newMenuItem(m_mHelp_Language, PsConfig.getMessage(false,21000, "mHelp_Language_German"));
		m_mHelp_Language_French = newMenuItem(m_mHelp_Language, PsConfig.getMessage(false,21000, "mHelp_Language_French"));
		m_mHelp_Language_Portuguese = newMenuItem(m_mHelp_Language, PsConfig.getMessage(false,21000, "mHelp_Language_Portuguese"));
		m_mHelp_Viewer = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Viewer"));
		m_mHelp_Fonts = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Fonts"));
		m_mHelp_Garbage = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Garbage"));
		m_mHelp_SystemProp = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_SystemProp"));
		// Separates the informational Help items from the resource, Applet and About entries.
		add( m_mHelp, new MenuItem("-"));
		if ( PsConfig.isApplication()) {
			// Created disabled; enableMenu(54, true) turns it on in application mode.
			m_mHelp_Rsrc = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Rsrc"));
			m_mHelp_Rsrc.setEnabled(false);
		}
		// Applet and About are added in every mode, so they end the Help menu.
		m_mHelp_Applet = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_Applet"));
		m_mHelp_About = newMenuItem( m_mHelp, PsConfig.getMessage(false,21000, "mHelp_About"));
	}

}
