package jv.geom;

import java.awt.CheckboxMenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

public class PgPolygon_Menu extends PgPointSet_Menu {

/////////////////////// CONSTANTS ////////////////////

public static final int			MTHD_CLOSE						= 0;
public static final int			MTHD_TRIANGULATE				= 1;
public static final int			MTHD_LENGTH						= 2;
public static final int			MTHD_MAKE_VERTEX_NORMALS		= 3;
public static final int			MTHD_SHOW_POLYGON_START_ARROW	= 4;
public static final int			MTHD_SHOW_POLYGON_END_ARROW		= 5;
public static final int			MTHD_SHOW_EDGE_LABELS			= 6;
public static final int			MTHD_MAKE_VERTEX_BINORMALS		= 7;
public static final int			MTHD_MAKE_VERTEX_OFFSET_NORMALS	= 8;
public static final int			MTHD_MAKE_VERTEX_CURVATURE_NORMALS	= 9;

/**
 * The order must match the MTHD_ constants, because applyMethod maps a command to its index in
 * this array and switches on that index. Labels come from the same PsConfig lookup used to build
 * the menus, so dispatch and menu text agree.
 */
public static final String[]	m_polygonMethod	= {
	PsConfig.getMessage( false, 21000, "Close"							), 
	PsConfig.getMessage( false, 21000, "Triangulate"					), 
	PsConfig.getMessage( false, 21000, "Length"							), 
	PsConfig.getMessage( false, 21000, "MakeVertexNormals"				), 
	PsConfig.getMessage( false, 21000, "ShowPolygonStartArrow"			), 
	PsConfig.getMessage( false, 21000, "ShowPolygonEndArrow"			), 
	PsConfig.getMessage( false, 21000, "ShowEdgeLabels"					), 
	PsConfig.getMessage( false, 21000, "MakeVertexBiNormals"			), 
	PsConfig.getMessage( false, 21000, "MakeVertexOffsetNormals"		), 
	PsConfig.getMessage( false, 21000, "MakeVertexCurvatureNormals"		),
};


//////////////////// INSTANCE VARIABLES ///////////////

/** 
 * Default Geometry to be manipulated by the gui.
 */
protected PgPolygon		m_polygon;


///////////////////////////////////////////////////////////////////
////////// APPLYING THE ACTIONS                           /////////
///////////////////////////////////////////////////////////////////

/**
 * Process the method connected to given menu item.
 * Overwrite specific methods in subclasses.
 * @param 	command			menu command string to be processed
 * @return	true			if method was successful.
 *  		false    		if not.
 */
public boolean applyMethod(String command)	{
	// Apply inherited commands first.
	if(super.applyMethod(command))
		return true;

	// Process Polygon specific methods.
	switch(PsMethodMenu.getIndexOfMethod( m_polygonMethod, command )) {

	// Toggles the closed state. update() later syncs the Close checkbox in the Modeling menu to
	// the result.
	case MTHD_CLOSE:
		m_polygon.setClosed(!m_polygon.isClosed()); break;

	case MTHD_TRIANGULATE:  {
		// A null or empty result adds nothing, but applyMethod still returns true through the
		// final return.
		PiVector[]		tris = m_polygon.triangulate();
		if ( tris == null || tris.length == 0 )
			break; 
		// The new element set takes the polygon's vertex dimension, count and vertex array. The
		// triangles index into those same vertices.
		PgElementSet	eset = new PgElementSet( m_polygon.getDimOfVertices() );
		eset.setName("Triangulated Polygon");
		eset.setNumVertices( m_polygon.getNumVertices() );
		eset.setVertices(    m_polygon.getVertices()    );
		eset.setNumElements( tris.length  ); 
		eset.setElements   ( tris         );
		//start display of new geometry
		for( Enumeration enu = m_polygon.getDisplays(); enu!= null && enu.hasMoreElements(); ) {
			PvDisplayIf	sp =(PvDisplayIf)enu.nextElement(); 
			sp.addGeometry    ( eset ); 
			sp.selectGeometry ( eset ); 
		}
		break;
	}


	case MTHD_LENGTH: 
		PsDebug.message("Polygon = "+m_polygon.getName()+
						PsConfig.getMessage( true, 33000, "\n\tlength = ")+m_polygon.getLength());
		// Only prints; the polygon is unchanged.
		return true;

	case MTHD_MAKE_VERTEX_NORMALS:
		m_polygon.makeNormals();
		// Normals are computed first and then switched on, so the result is visible right away.
		// The three other normal commands below follow the same pattern.
		m_polygon.showVertexNormals(true);
		break;

	case MTHD_SHOW_POLYGON_START_ARROW:
		m_polygon.showPolygonStartArrow(!m_polygon.isShowingPolygonStartArrow());
		break;

	case MTHD_SHOW_POLYGON_END_ARROW: 
		m_polygon.showPolygonEndArrow(!m_polygon.isShowingPolygonEndArrow());
		break;

	case MTHD_SHOW_EDGE_LABELS:
		m_polygon.showEdgeLabels(!m_polygon.isShowingEdgeLabels());
		break;

	case MTHD_MAKE_VERTEX_BINORMALS:
		m_polygon.makeBiNormals();
		m_polygon.showVertexNormals(true);
		break;

	case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
		m_polygon.makeOffsetNormals();
		m_polygon.showVertexNormals(true);
		break;

	case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
		m_polygon.makeCurvatureNormals();
		m_polygon.showVertexNormals(true);
		break;

	// -1 means the command is not a polygon method. Returning false lets the caller try other
	// handlers.
	case -1: 
		return false;

	// Reached only if m_polygonMethod has an entry without a matching case.
	default:
		PsDebug.warning("method string = "+command+" does not match a constant");
		return false;
	}
	return true;
}

/**
 * Update the menu entries representing the geometry.
 * @param  event	observed child providing an update.
 * @return true		if component was updated, false if not.
 */
public boolean update(Object event)	{
	// Wrong geometry?
	if (event == null || event!=m_polygon)
		return false; 
		
	//Set the menus to represent the current geometry.
	String	showName      = PsConfig.getMessage( false, 21000, "Show");
	// The menus may not exist, and getMenuItem may return null. Each checkbox is set only when its
	// state differs from the polygon.
	if(hasMenu(showName)) {
		//Geometry change from show menu.
		CheckboxMenuItem menuItem;
		menuItem = (CheckboxMenuItem)getMenuItem(showName, m_polygonMethod[MTHD_SHOW_EDGE_LABELS]);
		if (menuItem!=null && menuItem.getState()!=m_polygon.isShowingEdgeLabels()) 
			menuItem.setState(m_polygon.isShowingEdgeLabels());
		menuItem = (CheckboxMenuItem)getMenuItem(showName, m_polygonMethod[MTHD_SHOW_POLYGON_START_ARROW]);
		if (menuItem!=null && menuItem.getState()!=m_polygon.isShowingPolygonStartArrow()) 
			menuItem.setState(m_polygon.isShowingPolygonStartArrow());
		menuItem = (CheckboxMenuItem)getMenuItem(showName, m_polygonMethod[MTHD_SHOW_POLYGON_END_ARROW]);
		if (menuItem!=null && menuItem.getState()!=m_polygon.isShowingPolygonEndArrow()) 
			menuItem.setState(m_polygon.isShowingPolygonEndArrow());
	}

	String	modelingName  = PsConfig.getMessage( false, 21000, "Modeling");
	if(hasMenu(modelingName)) {
		//Update geometry change from modeling menu.
		CheckboxMenuItem menuItem;
		menuItem = (CheckboxMenuItem)getMenuItem( modelingName, m_polygonMethod[MTHD_CLOSE]);
		if (menuItem!=null && menuItem.getState()!=m_polygon.isClosed()) 
			menuItem.setState(m_polygon.isClosed());
	}

	// Update inherited geometry changes.
	return super.update(event);
}


///////////////////////////////////////////////////////////////////
////////// CREATING THE MENUS                             /////////
///////////////////////////////////////////////////////////////////

/**
 * Define geometry for the GUI to act upon.
 * @param prot 	Polygon to which the menu connects.
 */
public void init(PsObject prot) {
	// Initialize inherited menus and clean up.
	super.init(prot);
	// Remember polygon.
	m_polygon = (PgPolygon)prot; 

	// Remove Texture menu.
	String textureName = PsConfig.getMessage( false, 21000, "Texture");
	// Removes the Texture menu if an inherited init added one.
	if( hasMenu(textureName)) removeMenu(textureName);

	//Build Info menu.
	String infoName = PsConfig.getMessage( false, 21000, "Info");
	addMenu(infoName); 
	addMenuItem(infoName,m_polygonMethod[MTHD_LENGTH			]);

	//Build Show menu.
	String showName = PsConfig.getMessage( false, 21000, "Show");
	addMenu(showName); 
	//Add Checkbox Menus.    
	addMenuItem(showName,m_polygonMethod[MTHD_SHOW_EDGE_LABELS],m_polygon.isShowingEdgeLabels());
	addMenuItem(showName,m_polygonMethod[MTHD_SHOW_POLYGON_START_ARROW],m_polygon.isShowingPolygonStartArrow());
	addMenuItem(showName,m_polygonMethod[MTHD_SHOW_POLYGON_END_ARROW],m_polygon.isShowingPolygonEndArrow());
	//Build Modeling menu.
	String modelingName = PsConfig.getMessage( false, 21000, "Modeling");
	addMenu(modelingName); 
	//Add Checkbox menu.    
	addMenuItem(modelingName,m_polygonMethod[MTHD_CLOSE],m_polygon.isClosed());
	addMenuItem(modelingName,m_polygonMethod[MTHD_MAKE_VERTEX_NORMALS]);
	addMenuItem(modelingName,m_polygonMethod[MTHD_MAKE_VERTEX_BINORMALS]);
	addMenuItem(modelingName,m_polygonMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
	addMenuItem(modelingName,m_polygonMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);
	//Build Effect menu.
	String effectName = PsConfig.getMessage( false, 21000, "Effect");
	addMenu(effectName); 
	// The resulting element set is added to the polygon's displays by applyMethod.
	addMenuItem(effectName,m_polygonMethod[MTHD_TRIANGULATE]);
}	

}
