package jv.object;

import java.awt.event.KeyListener;

/**
 *  Descsription: General Viewer interface. All Viewer methods to be used in an Applet
 * 	need to be declared here.
 *	Any new viewer class, independant whether used as method application or applet,
 *  is required to implement this class.
 */
 public interface PsViewerIf extends KeyListener	{ 

// Variable fields
	// list of property sheets
	public static final int PROJECT			= 10; 	// project sheet
	/**
	 * Sheet ids run upward from 10. IMPORT_JVD and EXPORT_JVX_SMALL sit outside that run at 312
	 * and 351, so a range test over 10 to 60 does not include them.
	 */
	public static final int OBJECT			= 11; 	// geometry sheet
	public static final int INFO			= 12; 	// sheet displaying geometry information only
	public static final int MATERIAL		= 13;		// material panel
	public static final int TEXTURE			= 14;		// texture panel
	public static final int CONFIG			= 15;		// config sheet
	public static final int LIGHT			= 16;		// display properties 
	public static final int AXIS			= 17;		// display properties 
	public static final int CAMERA			= 18;		// display properties 
	public static final int DISPLAY			= 19;		// display properties 
	public static final int RSRC			= 20;		// resource viewer
	public static final int ABOUT			= 21; 	// info/about method application
	public static final int ABOUT_APPLET	= 22; 	// info/about applet
	public static final int ANIMATION		= 23; 	// animation window
	public static final int CONTROL			= 24; 	// method application object list
	public static final int CONSOLE			= 25; 	// method application watchdog
	public static final int HELP			= 26; 	// method application Help
	public static final int NEW_PROJECT		= 27; 	// project sheet: new project
	public static final int ADD_PROJECT		= 28; 	// project sheet : add project
	public static final int NEW_GEOMETRY	= 29; 	// geometry sheet : create new geometry
	public static final int ADD_GEOMETRY	= 30; 	// geometry sheet : add sub-geometry 
	public static final int IMPORT_VGP		= 31; 	// config sheet : import a V1 project file
	public static final int IMPORT_DISK		= 32; 	// config sheet : import a Disk file
	public static final int IMPORT_JVD		= 312; 	// config sheet : import a JVD file
	/**
	 * The same export has different sheet and menu ids; EXPORT_BYU is 33 here but
	 * MENU_FILE_EXPORT_BYU is 1300.
	 */
	public static final int EXPORT_BYU		= 33; 	// config sheet : export a BYU file
	public static final int EXPORT_FE		= 34; 	// config sheet : export a Finite Element file
	public static final int	EXPORT_JVX		= 35; 	// config sheet : export a JVX file  - full Version
	public static final int	EXPORT_JVX_SMALL= 351; 	// config sheet : export a JVX file - small Version
	public static final int EXPORT_MGS		= 36;		// config sheet : export a MGS geometry file
	public static final int EXPORT_MPL		= 37;		// config sheet : export a MPL method property file
	public static final int EXPORT_OBJ		= 38;		// config sheet : export a Wavefront geometry file
	public static final int EXPORT_OFF		= 39;		// config sheet : export a Object file Format file
	public static final int EXPORT_STL		= 40;		// config sheet : export a STL geometry file
	public static final int EXPORT_VRML		= 41;		// config sheet : export a VRML geometry file
	public static final int EXPORT_GIF		= 42;		// config sheet : export a Gif image file
	public static final int EXPORT_GIF_ANIM	= 43;		// config sheet : export an animated Gif file
	public static final int EXPORT_PPM		= 44;		// config sheet : export a PPM image file
	public static final int EXPORT_PPM_ANIM	= 45;		// config sheet : export a PPM movie file
	public static final int EXPORT_XML		= 46;		// config sheet : export a XML project file
	public static final int EXPORT_EPS		= 47;		// config sheet : export an EPS postscript file
	public static final int EXPORT_PS		= 48;		// config sheet : export a PS (colored) postscript file
	public static final int EXPORT_JVD		= 49;		// config sheet : export an JVD project file
	public static final int EXPORT_HTML		= 50;		// config sheet : export geometry as HTML
	/**
	 * PRINT leaves a gap after EXPORT_HTML at 50.
	 */
	public static final int PRINT			= 60; 	// config sheet : print sheet

	/**
	 * Menu ids reuse numbers from the sheet ids above; e.g. MENU_INSPECTOR_LIGHT and ANIMATION are
	 * both 23, and MENU_FILE_NEW and PROJECT are both 10. A value alone cannot tell the two sets
	 * apart, so they must not be mixed in one switch. Within the menu set, an entry id is its
	 * parent id times ten plus a position: MENU_FILE_NEW at 10 gives 100 to 102.
	 */
	public static final int MENU_FILE						= 1;
	public static final int MENU_FILE_NEW 					= 10;	// file / new sub-menu
	public static final int MENU_FILE_NEW_PROJECT			= 100;	// file / new / project  
	public static final int MENU_FILE_NEW_GEOMETRY			= 101;	// file / new / geometry
	public static final int MENU_FILE_NEW_DISPLAY			= 102;	// file / new / display
	public static final int MENU_FILE_ADD					= 11;	// file / add sub-menu
	public static final int MENU_FILE_ADD_PROJECT			= 110;	// file / add / project  
	public static final int MENU_FILE_ADD_GEOMETRY			= 111;	// file / add / geometry 
	public static final int MENU_FILE_IMPORT 				= 12;	// file / import sub-menu 
	public static final int MENU_FILE_IMPORT_VGP			= 120;	// file / import / vgp project 
	public static final int MENU_FILE_IMPORT_DISK			= 121;	// file / import / disk file
	public static final int MENU_FILE_IMPORT_JVD			= 122;	// file / import / jvd file
	public static final int MENU_FILE_IMPORT_SER			= 123;	// file / import / serial object 
	public static final int MENU_FILE_EXPORT 				= 13;	// file / export sub-menu
	/**
	 * Export entries use the parent id times 100 plus a position, 1300 to 1312, because there are
	 * more than ten of them.
	 */
	public static final int MENU_FILE_EXPORT_BYU 			= 1300;	// file / export / byu
	public static final int MENU_FILE_EXPORT_FE 			= 1301;	// file / export / fe
	public static final int MENU_FILE_EXPORT_JVX 			= 1302;	// file / export / jvx full
	public static final int MENU_FILE_EXPORT_JVX_SMALL 		= 1303;	// file / export / jvx small
	public static final int MENU_FILE_EXPORT_MGS			= 1304;	// file / export / mgs object
	public static final int MENU_FILE_EXPORT_MPL			= 1305;	// file / export / mpl project
	public static final int MENU_FILE_EXPORT_OBJ 			= 1306;	// file / export / wavefront obj
	public static final int MENU_FILE_EXPORT_OFF 			= 1307;	// file / export / off object
	public static final int MENU_FILE_EXPORT_STL 			= 1308;	// file / export / stl object
	public static final int MENU_FILE_EXPORT_VRML 			= 1309;	// file / export / vrml
	public static final int MENU_FILE_EXPORT_GIF 			= 1310;	// file / export / gif image
	public static final int MENU_FILE_EXPORT_PPM 			= 1311;	// file / export / ppm image
	public static final int MENU_FILE_EXPORT_JVD 			= 1312;	// file / export / jvd project 
	public static final int MENU_FILE_PRINT 				= 14;	// file / print sub-menu
	public static final int MENU_FILE_PRINT_EPS 			= 140;	// file / print / eps file
	public static final int MENU_FILE_PRINT_PS 				= 141;	// file / print / ps file 
	public static final int MENU_FILE_SUBMIT				= 15;	// file / submit project
	public static final int MENU_FILE_CLOSE					= 16;	// file / close project
	public static final int MENU_FILE_EXIT					= 17;	// file / exit application
	public static final int MENU_INSPECTOR					= 2;
	public static final int MENU_INSPECTOR_PROJECT			= 21;	// show project sheet
	public static final int MENU_INSPECTOR_OBJECT 			= 22;	// inspector / object sheets
	public static final int MENU_INSPECTOR_OBJECT_INFO 		= 220;	// object / info sheets
	public static final int MENU_INSPECTOR_OBJECT_MATERIAL	= 221;	// object / material
	public static final int MENU_INSPECTOR_OBJECT_TEXTURE 	= 222;	// object / texture sheets
	public static final int MENU_INSPECTOR_OBJECT_CONFIG 	= 223;	// object / config sheet
	public static final int MENU_INSPECTOR_LIGHT			= 23;	// show light sheet
	public static final int MENU_INSPECTOR_AXIS				= 24;	// show axis sheet
	public static final int MENU_INSPECTOR_CAMERA			= 25;	// show camera sheet
	public static final int MENU_INSPECTOR_DISPLAY			= 26;	// show display sheet
	/**
	 * No entries are defined under the method menu.
	 */
	public static final int MENU_METHOD						= 3;	// method menu
	public static final int MENU_WINDOW						= 4;
	public static final int MENU_WINDOW_ANIMATION 			= 40;	// animator
	public static final int MENU_WINDOW_CONSOLE				= 41;	// window / console
	public static final int MENU_WINDOW_NETWORK				= 42;	// window / network info
	public static final int MENU_HELP						= 5;
	public static final int MENU_HELP_VIEWER				= 51;	// old help
	public static final int MENU_HELP_SYSTEM 				= 52;	// system information
	public static final int MENU_HELP_FONTS					= 53;	// fonts info
	public static final int MENU_HELP_RSRC 					= 54;	// resource viewer 
	public static final int MENU_HELP_APPLET				= 55;	// applet info
	public static final int MENU_HELP_ABOUT	 				= 56;	// version / about

// Methods
		public boolean addProject(String modelName, String stdinName,
								  String stdoutName, String args[]);
		public boolean export(int format, String name);
		public boolean export(int format, String name,
							    int fileMode, int dataMode); 
		
}
