package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PvDisplayIf;
import jv.vecmath.PiVector;

/**
  * Provide menus for a PgPolygonSet geometry
  * Attach this Menu to mother menu.
  */

public class PgPolygonSet_Menu extends PgPointSet_Menu 
{

//////////////////////////////////////////////////////////////////////////
//				PUBLIC CONSTANTS									    //
//////////////////////////////////////////////////////////////////////////

	// MENU CONSTANTS

	/**
	  * Constant defining menu method to assure proper dimensions of polygons.
	  */
	public static final int MTHD_ASSURE_DIM_OF_POLYGONS = 0;
	/**
	  * Constant defining menu method to make vertex normals.
	  */
	public static final int MTHD_MAKE_VERTEX_NORMALS = 1;
	/**
	  * Constant defining menu method to obtain the total length of polygons.
	  */
	public static final int MTHD_LENGTH = 2;
	/**
	  * Constant defining menu method to compress.
	  */
	public static final int MTHD_COMPRESS = 3;
	/**
	  * Constant defining menu method to show start arrow for polygons.
	  */
	public static final int MTHD_SHOW_POLYGON_START_ARROW = 4;
	/**
	  * Constant defining menu method to show end arrow for polygons.
	  */
	public static final int MTHD_SHOW_POLYGON_END_ARROW = 5;
	/**
	  * Constant defining menu method to enable global polygon color.
	  */
	public static final int MTHD_SHOW_GLOBAL_POLYGON_COLOR = 6;
	/**
	  * Constant defining method to make polygon colors from XYZ coordinates.
	  */
	public static final int MTHD_POLYGON_COLOR_FROM_XYZ = 7;
	/**
	  * Constant defining method to make polygon colors from Z coordinate.
	  */
	public static final int MTHD_POLYGON_COLOR_FROM_Z = 8;
	/**
	  * Constant defining method to make polygon colors from Z-hue.
	  */
	public static final int MTHD_POLYGON_COLOR_FROM_Z_HUE = 9;
	/**
	  * Constant defining method to show edge labels.
	  */
	public static final int MTHD_SHOW_EDGE_LABELS = 10;
	/**
	  * Constant defining method to show polygon labels.
	  */
	public static final int MTHD_SHOW_POLYGON_LABELS = 11;
	/**
	  * Constant defining method to show polygon normal arrows.
	  */
	public static final int MTHD_SHOW_POLYGON_NORMAL_ARROW = 12;
	/**
	  * Constant defining menu method to make vertex binormals.
	  */
	public static final int MTHD_MAKE_VERTEX_BINORMALS = 13;
	/**
	  * Constant defining menu method to make offset normals.
	  */
	public static final int MTHD_MAKE_VERTEX_OFFSET_NORMALS = 14;
	/**
	  * Constant defining menu method to make curvature normals.
	  */
	public static final int MTHD_MAKE_VERTEX_CURVATURE_NORMALS = 15;
	/**
	  * Constant defining menu method to close (open) polygons.
	  */
	public static final int MTHD_CLOSE = 16;
	/**
	  * Constant defining menu method to triangulate.
	  */
	public static final int MTHD_TRIANGULATE = 17;

//////////////////////////////////////////////////////////////////////////
//	data declarations												 	//
//////////////////////////////////////////////////////////////////////////

	/**
	  * Array of method names.
	  */
    public static final String[] m_polygonSetMethod = {
    	PsConfig.getMessage(false, 21000, "AssureDimOfPolygons"),
    	PsConfig.getMessage(false, 21000, "MakeVertexNormals"),
    	PsConfig.getMessage(false, 21000, "Length"),
    	PsConfig.getMessage(false, 21000, "RemoveUnusedVertices"),
    	PsConfig.getMessage(false, 21000, "ShowPolygonStartArrow"),
    	PsConfig.getMessage(false, 21000, "ShowPolygonEndArrow"),
    	PsConfig.getMessage(false, 21000, "ShowGlobalPolygonColor"),
    	PsConfig.getMessage(false, 21000, "MakePolygonColorFromXYZ"),
    	PsConfig.getMessage(false, 21000, "MakePolygonColorFromZ"),
    	PsConfig.getMessage(false, 21000, "MakePolygonColorFromZHue"),
    	PsConfig.getMessage(false, 21000, "ShowEdgeLabels"),
    	PsConfig.getMessage(false, 21000, "ShowPolygonLabels"),
    	PsConfig.getMessage(false, 21000, "ShowPolygonNormalArrow"),
    	PsConfig.getMessage(false, 21000, "MakeVertexBiNormals"),
    	PsConfig.getMessage(false, 21000, "MakeVertexOffsetNormals"),
    	PsConfig.getMessage(false, 21000, "MakeVertexCurvatureNormals"),
		PsConfig.getMessage(false, 21000, "Close"),
		PsConfig.getMessage(false, 21000, "Triangulate"),
	};

	/**
	  * Current PgPolygonSet object which is controlled by menu.
      */
    protected PgPolygonSet m_polygonSet;


///////////////////////////////////////////////////////////////////////////////
//	MENU METHODS														     //
///////////////////////////////////////////////////////////////////////////////
	
    /**
      * Apply selected method.
      *  
      * @return true when method is applied and false otherwise.
      */
	public boolean applyMethod(String methodName) 
	{
		// The super class handles the name first; a name it accepts is not looked up here.
		if (super.applyMethod(methodName)) 
			return true;


		// The index is the position of the name in m_polygonSetMethod, so each MTHD_ constant must
		// equal the position of its label. For example, "Close" is at position 16, which is
		// MTHD_CLOSE. An index of -1 returns false without a warning.
		int index = PsMethodMenu.getIndexOfMethod(m_polygonSetMethod, methodName);

		switch (index) {
		// This case is reached for an index that has no case below, e.g. an entry added to the
		// array without a matching constant.
		default:
    		PsDebug.warning("method string = " + methodName + " does not match a constant");
			return false;

		case -1:
			return false;

		case MTHD_ASSURE_DIM_OF_POLYGONS:
    		PsDebug.message("DimOfPolygons of PgPolygonSet = " + m_polygonSet.getName());
			PsDebug.message("\t Dimension was correct? = " + m_polygonSet.assureDimOfPolygons());
			break;

		case MTHD_CLOSE:
			// Each polygon is toggled on its own, so a mix of open and closed polygons is inverted
			// polygon by polygon. With zero polygons nothing changes.
			for(int i=0; i<m_polygonSet.getNumPolygons(); i++)
				m_polygonSet.setClosed( i, !(m_polygonSet.isClosed(i)));
			break;

		case MTHD_LENGTH:
	    	PsDebug.message(PsConfig.getMessage(true, 33000, "Length of PgPolygonSet = ")
				+ m_polygonSet.getName() + PsConfig.getMessage(true, 33000, "\n\tLength = ")
				+ m_polygonSet.getLength());
			return true;

		case MTHD_MAKE_VERTEX_NORMALS:
			// Normals are computed and then shown at once. The three normal variants below follow
			// the same pattern.
			m_polygonSet.makeNormals();
			m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_BINORMALS:
			m_polygonSet.makeBiNormals();
			m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_OFFSET_NORMALS:
			m_polygonSet.makeOffsetNormals();
			m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_MAKE_VERTEX_CURVATURE_NORMALS:
			m_polygonSet.makeCurvatureNormals();
			m_polygonSet.showVertexNormals(true);
			break;

		case MTHD_COMPRESS:
			m_polygonSet.removeUnusedVertices();
			break;

		case MTHD_SHOW_POLYGON_START_ARROW:
    		// Show items flip the current state of the geometry. update() then brings the check
    		// mark of the menu item in line with it.
    		m_polygonSet.showPolygonStartArrow(!m_polygonSet.isShowingPolygonStartArrow());
			break;

		case MTHD_SHOW_POLYGON_END_ARROW:
    		m_polygonSet.showPolygonEndArrow(!m_polygonSet.isShowingPolygonEndArrow());
			break;

		case MTHD_SHOW_POLYGON_NORMAL_ARROW:
    		m_polygonSet.showPolygonNormalArrow(!m_polygonSet.isShowingPolygonNormalArrow());
			// This case returns directly instead of breaking; the result is true on both paths.
			return true;

		case MTHD_SHOW_GLOBAL_POLYGON_COLOR:
			m_polygonSet.showPolygonColors(!m_polygonSet.isShowingPolygonColors());
			break;

		case MTHD_SHOW_EDGE_LABELS:
			m_polygonSet.showEdgeLabels(!m_polygonSet.isShowingEdgeLabels());
			break;

		case MTHD_SHOW_POLYGON_LABELS:
			m_polygonSet.showPolygonLabels(!m_polygonSet.isShowingPolygonLabels());
			break;

		case MTHD_POLYGON_COLOR_FROM_XYZ:
    		// After colors are generated, polygon colors and polygons are both switched on so that
    		// the result is visible. The Z and Z-hue cases do the same.
    		m_polygonSet.makePolygonColorsFromXYZ();
    		m_polygonSet.showPolygonColors(true);
    		m_polygonSet.showPolygons(true);
			break;

		case MTHD_POLYGON_COLOR_FROM_Z:
    		m_polygonSet.makePolygonColorsFromZ();
    		m_polygonSet.showPolygonColors(true);
    		m_polygonSet.showPolygons(true);
			break;

		case MTHD_POLYGON_COLOR_FROM_Z_HUE:
    		m_polygonSet.makePolygonColorsFromZHue();
    		m_polygonSet.showPolygonColors(true);
    		m_polygonSet.showPolygons(true);
			break;

		case MTHD_TRIANGULATE:
    		// Triangulate polygon set.
			PiVector triIndices[] = m_polygonSet.triangulate();
			// With no triangles, no geometry is created, yet the method still reports true.
			if(triIndices==null || triIndices.length==0 )
				break;
			// The new element set takes the vertex dimension and the vertices of the polygon set.
			// Each count is set before its array, and the elements are the triangles.
			PgElementSet triSet = new PgElementSet(m_polygonSet.getDimOfVertices());
			triSet.setName(PsConfig.getMessage(true, 15000, "Triangulated PolygonSet"));	
			triSet.setNumVertices(m_polygonSet.getNumVertices());
			triSet.setVertices(m_polygonSet.getVertices());
			triSet.setNumElements(triIndices.length);
			triSet.setElements(triIndices);

			// Add geometry to all displays of the polygon set.
	 		for(Enumeration enu=m_polygonSet.getDisplays(); enu!=null && enu.hasMoreElements(); ) {
				PvDisplayIf display = (PvDisplayIf)enu.nextElement();
				display.addGeometry(triSet);
				display.selectGeometry(triSet);
			}
			break;
		}
		return true;
    }


/////////////////////////////////////////////////////////////////////////////
//                 Methods of Util Interface                               //
/////////////////////////////////////////////////////////////////////////////

	/**
	  * Update method. Reacts to changes of some important geometry parameters
	  * making sure that the menus stay synchronized with the geometry attributes.
	  * @param event source of the update.
	  */
	public boolean update(Object event) 
	{ 
		// Events from anything other than this polygon set return false, and the super class is
		// not asked.
		if(event==null || event!=m_polygonSet)
			return false;

		// Update for menu items concerning display of polygonSet..
		String menuLabel = PsConfig.getMessage(false, 21000, "Show");
 		// Items may be missing, so each one is checked for null. A state is set only when it
 		// differs from the geometry.
 		if (hasMenu(menuLabel)) { 
			CheckboxMenuItem menuItem;
    		menuItem = (CheckboxMenuItem)getMenuItem(menuLabel, m_polygonSetMethod[MTHD_SHOW_POLYGON_NORMAL_ARROW]);
			if (menuItem!=null && menuItem.getState()!=m_polygonSet.isShowingPolygonNormalArrow())
				menuItem.setState(m_polygonSet.isShowingPolygonNormalArrow());
    		menuItem = (CheckboxMenuItem)getMenuItem(menuLabel, m_polygonSetMethod[MTHD_SHOW_EDGE_LABELS]);
			if (menuItem!=null && menuItem.getState()!=m_polygonSet.isShowingEdgeLabels())
				menuItem.setState(m_polygonSet.isShowingEdgeLabels());
    		menuItem = (CheckboxMenuItem)getMenuItem(menuLabel, m_polygonSetMethod[MTHD_SHOW_POLYGON_LABELS]);
			if (menuItem!=null && menuItem.getState()!=m_polygonSet.isShowingPolygonLabels())
				menuItem.setState(m_polygonSet.isShowingPolygonLabels());
    		menuItem = (CheckboxMenuItem)getMenuItem(menuLabel, m_polygonSetMethod[MTHD_SHOW_POLYGON_START_ARROW]);
			if (menuItem!=null && menuItem.getState()!=m_polygonSet.isShowingPolygonStartArrow())
				menuItem.setState(m_polygonSet.isShowingPolygonStartArrow());
    		menuItem = (CheckboxMenuItem)getMenuItem(menuLabel, m_polygonSetMethod[MTHD_SHOW_POLYGON_END_ARROW]);
			if (menuItem!=null && menuItem.getState()!=m_polygonSet.isShowingPolygonEndArrow())
				menuItem.setState(m_polygonSet.isShowingPolygonEndArrow());
		}

		// Update menu item indicating display of polyons in global color.
		if (hasMenu(PsConfig.getMessage(false, 21000, "Color"))) {
			CheckboxMenuItem menuItem = (CheckboxMenuItem)getMenuItem(
				PsConfig.getMessage(false, 21000, "Color"),
				m_polygonSetMethod[MTHD_SHOW_GLOBAL_POLYGON_COLOR]
			);
			if (menuItem!=null) {
				if (menuItem.isEnabled()!=m_polygonSet.hasPolygonColors())
					menuItem.setEnabled(m_polygonSet.hasPolygonColors());
				// The global color item is checked while per-polygon colors are not shown, hence
				// the negation.
				if (menuItem.getState()!=!m_polygonSet.isShowingPolygonColors())
					menuItem.setState(!m_polygonSet.isShowingPolygonColors());
			}
		}

		// Call update method of super class.
		return super.update(event);
	}


//////////////////////////////////////////////////////////////////////////////
//	Initialization														   	//
//////////////////////////////////////////////////////////////////////////////

    /**
      * Initialize polygonSetMenu with parent Menu and related 3D Geometry.
      * @param	object	the PgPolygonSet controlled by this menu.
      */
    public void init(PsObject object) 
    {
    	// The inherited menus are built first, so the texture menu can be removed and further
    	// items added.
    	super.init(object);

		// Reference to current geometry.
		m_polygonSet = (PgPolygonSet)object;

		// Modify inherited menus by deleting texture menu.
		String menuLabel = PsConfig.getMessage(false, 21000, "Texture");
 		// The texture menu is removed only if the inherited setup created one.
 		if (hasMenu(menuLabel))
 			removeMenu(menuLabel);   

		// Setup info menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Info");
		addMenu(menuLabel);
    	addMenuItem(menuLabel, m_polygonSetMethod[MTHD_LENGTH]);

		// Setup delete menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Delete");
		addMenu(menuLabel);
    	addMenuItem(menuLabel, m_polygonSetMethod[MTHD_COMPRESS]);

		// Setup modeling menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Modeling");
		addMenu(menuLabel);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_ASSURE_DIM_OF_POLYGONS]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_MAKE_VERTEX_NORMALS]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_MAKE_VERTEX_BINORMALS]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_MAKE_VERTEX_OFFSET_NORMALS]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_MAKE_VERTEX_CURVATURE_NORMALS]);

		// Setup show menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Show");
		addMenu(menuLabel);
    	// Check marks start from the current geometry state; update() keeps them in step later.
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_POLYGON_NORMAL_ARROW],
			m_polygonSet.isShowingPolygonNormalArrow());
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_EDGE_LABELS],
			m_polygonSet.isShowingEdgeLabels());
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_POLYGON_LABELS],
			m_polygonSet.isShowingPolygonLabels());
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_POLYGON_START_ARROW],
			m_polygonSet.isShowingPolygonStartArrow());
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_POLYGON_END_ARROW],
			m_polygonSet.isShowingPolygonEndArrow());

		// Setup color menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Color");
		addMenu(menuLabel);
    	MenuItem menuItem;
    	// addMenuItem returns the new item so that it can be disabled right away.
    	menuItem = addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_SHOW_GLOBAL_POLYGON_COLOR],
									 !m_polygonSet.isShowingPolygonColors());
		if(!m_polygonSet.hasPolygonColors())
			menuItem.setEnabled(false);

    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_XYZ]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_Z]);
    	addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_POLYGON_COLOR_FROM_Z_HUE]);

		// Setup effect menu.
		menuLabel  =     PsConfig.getMessage(false, 21000, "Effect");
		addMenu(menuLabel);
		addMenuItem(menuLabel,	m_polygonSetMethod[MTHD_TRIANGULATE]);
	}
}
