/*
 * Builds the point-set menus and carries out their commands on a PgPointSet. init must run first:
 * it stores the geometry in m_pointSet and adds the Info, Show, Mark, Delete, Color, Texture and
 * Modeling menus, taking each item label from m_pointSetMethod. When an item is chosen,
 * applyMethod turns its label back into an MTHD_ index and calls the matching point-set operation.
 * update goes the other way and copies the point set's display flags into the checkbox items. The
 * constants and the label array share positions, so both must be kept in the same order.
 */
package jv.geom;

import java.awt.CheckboxMenuItem;
import java.awt.MenuItem;
import java.util.Enumeration;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsMethodMenu;
import jv.project.PgGeometry_Menu;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.vecmath.PdVector;

/**
* This class is Menu for a PointSet (PgPointSet).
*/
public class PgPointSet_Menu extends PgGeometry_Menu {
 /**
  * The method indices of the class.
  */
    public static final int     MTHD_PRINT_FVECTOR              = 0;
    /**
     * Each constant is the index of its label in m_pointSetMethod, and getIndexOfMethod returns
     * that index, so the values must stay consecutive from 0 and follow the array order exactly.
     */
    public static final int     MTHD_REMOVE_VECTOR_FIELDS       = 1;
    public static final int     MTHD_MOVE_TO_ORIGIN             = 2;
    public static final int     MTHD_PROJECT_TO_SPHERE          = 3;
    public static final int     MTHD_FLIP_ORIENTATION           = 4;
    public static final int     MTHD_SHOW_VECTOR_ARROWS         = 5;
    public static final int     MTHD_MARK_VERTICES              = 6;
    public static final int     MTHD_UNMARK_VERTICES            = 7;
    public static final int     MTHD_REMOVE_MARKED_VERTICES     = 8;
    public static final int     MTHD_SHOW_MARKED_VERTICES       = 9;
    public static final int     MTHD_SHOW_VERTEX_LABELS         = 10;
    public static final int     MTHD_ENABLE_DEFAULT_LABEL       = 11;
    public static final int     MTHD_SHOW_GLOBAL_VERTEX_COLOR   = 12;
    public static final int     MTHD_VERTEX_COLOR_FROM_VECTOR   = 13;
    public static final int     MTHD_VERTEX_COLOR_FROM_XYZ      = 14;
    public static final int     MTHD_VERTEX_COLOR_FROM_Z        = 15;
    public static final int     MTHD_VERTEX_COLOR_FROM_Z_HUE    = 16;
    public static final int     MTHD_SHOW_VERTEX_NORMAL_ARROW   = 17;
    public static final int     MTHD_MAKE_VERTEX_TEXTURE_XY     = 18;
    public static final int     MTHD_MAKE_VERTEX_TEXTURE_XZ     = 19;
    public static final int     MTHD_MAKE_VERTEX_TEXTURE_YZ     = 20;
    public static final int     MTHD_MAKE_VERTEX_TEXTURE_CYL    = 21;
    public static final int     MTHD_MAKE_VERTEX_TEXTURE_SPH    = 22;
    public static final int     MTHD_ADD_TEXTURE                = 23;
    public static final int     MTHD_REMOVE_TEXTURE             = 24;
    public static final int     MTHD_INCREMENT_DIMENSION        = 25;
    public static final int     MTHD_DECREMENT_DIMENSION        = 26;
    public static final int     MTHD_SHOW_VERTEX_TEXTURE        = 27;
    public static final int     MTHD_MARK_ALL_VERTICES          = 28;
    public static final int     MTHD_UNMARK_ALL_VERTICES        = 29;
    public static final int     MTHD_REMOVE_VERTEX_NORMALS      = 30;
    public static final int     MTHD_INVERT_VERTEX_MARKS        = 31;

    /**
     * The method strings of the class for the menu.
     */
	public static final String m_pointSetMethod[] = { 
		    PsConfig.getMessage(false, 21000, "PrintFVector"),
		    PsConfig.getMessage(false, 21000, "RemoveAllVectorFields"), 
		    PsConfig.getMessage(false, 21000, "MoveToOrigin"),
		    PsConfig.getMessage(false, 21000, "ProjectToSphere1"), 
		    PsConfig.getMessage(false, 21000, "FlipOrientation"),
		    PsConfig.getMessage(false, 21000, "ShowVectorArrows"), 
		    PsConfig.getMessage(false, 21000, "MarkVertices"),
		    PsConfig.getMessage(false, 21000, "UnmarkVertices"), 
		    PsConfig.getMessage(false, 21000, "RemoveMarkedVertices"),
		    PsConfig.getMessage(false, 21000, "ShowMarkedVertices"),
		    PsConfig.getMessage(false, 21000, "ShowVertexLabels"),
		    PsConfig.getMessage(false, 21000, "EnableDefaultLabel"),

		    PsConfig.getMessage(false, 21000, "ShowGlobalVertexColor"),
		    PsConfig.getMessage(false, 21000, "MakeVertexColorFromVector"),
		    PsConfig.getMessage(false, 21000, "MakeVertexColorFromXYZ"),
		    PsConfig.getMessage(false, 21000, "MakeVertexColorFromZ"),
		    PsConfig.getMessage(false, 21000, "MakeVertexColorFromZHue"),
		    PsConfig.getMessage(false, 21000, "ShowVertexNormalArrow"),

		    PsConfig.getMessage(false, 21000, "MakeVertexTextureFromXY"),
		    PsConfig.getMessage(false, 21000, "MakeVertexTextureFromXZ"),
		    PsConfig.getMessage(false, 21000, "MakeVertexTextureFromYZ"),
		    PsConfig.getMessage(false, 21000, "MakeVertexTextureFromCylinder"),
		    PsConfig.getMessage(false, 21000, "MakeVertexTextureFromSphere"),
		    PsConfig.getMessage(false, 21000, "AddTexture"),
			PsConfig.getMessage(false, 21000, "RemoveTexture"),
			PsConfig.getMessage(false, 21000, "IncrementDimension"),
			PsConfig.getMessage(false, 21000, "DecrementDimension"),
			PsConfig.getMessage(false, 21000, "ShowVertexTexture"),
                        
			PsConfig.getMessage(false, 21000, "MarkAllVertices"), 
			PsConfig.getMessage(false, 21000, "UnmarkAllVertices"), 
			PsConfig.getMessage(false, 21000, "RemoveVertexNormals"), 
			                    PsConfig.getMessage(false, 21000, "InvertVertexMarks")
	};

  /**
   * The pointSet connected to the menu.
   */
        protected PgPointSet    m_pointSet;

  /**
   * ************* PsUpdate interface starts here ****************
   */

  /**
   * Update method. <br><br>
   * Synchronizes the states of the menu items with the point set.
   * Returns false if the source is not the point set of this menu.
   */
        public boolean update(Object source) {
            // Any other source, null included, is refused before a menu is touched, so the
            // superclass update below runs only for this menu's own point set.
            if(source == null || source != m_pointSet) 
              return false;

	    // One variable is reused for every checkbox lookup; each lookup is cast to
	    // CheckboxMenuItem, which holds because init creates these items with a boolean state.
	    String menu;   CheckboxMenuItem   cbitem;

              // Update menues in Show-Menu.
	    menu = PsConfig.getMessage(false, 21000, "Show");
	    // The Show menu exists only after init has added it; getMenuItem can still return null, so
	    // each item is checked before use.
	    if(hasMenu(menu)) {
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL]);
		// setState is called only when the checkbox differs from the point set, so items already
		// in sync are left alone.
		if(cbitem != null && cbitem.getState() != m_pointSet.isDefaultLabelEnabled())
		    cbitem.setState(m_pointSet.isDefaultLabelEnabled());
		
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS]);
		if(cbitem != null && cbitem.getState() != m_pointSet.isShowingVertexLabels())
		    cbitem.setState(m_pointSet.isShowingVertexLabels());
		
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES]);
		if(cbitem != null && cbitem.getState() != m_pointSet.isShowingTaggedVertices())
		    cbitem.setState(m_pointSet.isShowingTaggedVertices());
		
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW]);
		if(cbitem != null && cbitem.getState() != m_pointSet.isShowingVertexNormalArrow())
		    cbitem.setState(m_pointSet.isShowingVertexNormalArrow());
		
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS]);
		if(cbitem != null && cbitem.getState() != m_pointSet.isShowingVectorArrow()) 
		    cbitem.setState(m_pointSet.isShowingVectorArrow());
		
		cbitem = (CheckboxMenuItem)getMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VERTEX_TEXTURE]);
		if(cbitem != null && cbitem.getState() != m_pointSet.isShowingVertexTexture())
		    cbitem.setState(m_pointSet.isShowingVertexTexture());
	    }
	      // Update status update Color-Menu.
	    menu = PsConfig.getMessage( false, 21000, "Color");
	    // The global vertex color item is inverted: it is checked when vertex colors are not
	    // shown. It is enabled only while the point set has vertex colors. For example,
	    // hasVertexColors true and isShowingVertexColors true give an enabled, unchecked item.
	    if(hasMenu(menu)) {
		cbitem = (CheckboxMenuItem)getMenuItem( menu, m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
		if(cbitem != null) {
		    if(cbitem.isEnabled() != m_pointSet.hasVertexColors())
			cbitem.setEnabled(m_pointSet.hasVertexColors());

		    if(cbitem.getState() != !m_pointSet.isShowingVertexColors()) 
			cbitem.setState(!m_pointSet.isShowingVertexColors());

		}
	    }

	    // The superclass update runs after the point-set items are synced, and its result is
	    // returned.
	    return super.update(source);
	}


  /**
   * ************* PuMethodMenu interface starts here ****************
   */


  /**
   * Appies method which are specified by the method string and have been called
   * from the menu bar.
   */
        public boolean applyMethod(String method) {
	    // The superclass gets the first chance at every label; if it handles one, none of the
	    // cases below run for it.
	    if(super.applyMethod(method)) 
		return true;
	    
            // getIndexOfMethod gives -1 for a label not in m_pointSetMethod, which is reported as
            // unhandled. Any other index without a case falls to default.
            switch(PsMethodMenu.getIndexOfMethod(m_pointSetMethod, method)) {
	      case -1:  return false;

              // The F-vector holds the counts of vertices, edges, faces and so on. The loop builds
              // the comma list and the alternating sum f0 - f1 + f2 - ... For a cube, (8, 12, 6)
              // gives "8, 12, 6" and 8 - 12 + 6 = 2. fvec[0] is read with no length check, so the
              // array must have at least one entry.
              case MTHD_PRINT_FVECTOR: {
                  int[]   fvec = m_pointSet.getFVector();
                  String  str = String.valueOf(fvec[0]);
		  int     eulerChar = fvec[0];
		  int     sign = -1;
                  for(int i = 1; i < fvec.length; i++) {
                      str += ", " + String.valueOf(fvec[i]);
		      eulerChar += sign*fvec[i];
		      sign = -sign;
		  }
		   
                  PsDebug.message("PgPointSet = " + m_pointSet.getName() + 
				  PsConfig.getMessage( true, 33000, 
				    "\n\tThe F-Vector contains the number of (Vertices, Edges, Faces, ...)") +
				  PsConfig.getMessage( true, 33000, "\n\tF-Vector: (")+
                                  str + ")" +
				  PsConfig.getMessage( true, 33000, "\n\tEuler Characteristic: ") + 
	   		          eulerChar);
		  // This case returns at once, but the caller gets the same true that the break cases get
		  // at the end of the method.
		  return true;
              }

	      case MTHD_REMOVE_VECTOR_FIELDS: {
                  m_pointSet.removeAllVectorFields();
		  break;
              }

	      case MTHD_MOVE_TO_ORIGIN: {
                  // A new vector sized to the vertex dimension becomes the center of the bounding
                  // box. The geometry itself makes the change.
                  PdVector    center = new PdVector(m_pointSet.getDimOfVertices());
                  m_pointSet.setCenterOfBndBox(center);
		  break;
              }

	      case MTHD_PROJECT_TO_SPHERE: {
                  // Projects about the point set's own center onto a sphere of radius 1.
                  m_pointSet.projectToSphere(m_pointSet.getCenter(), 1.);
		  break;
              }

	      case MTHD_FLIP_ORIENTATION: {
                  m_pointSet.flipOrientation();
		  break;
              }

	      case MTHD_SHOW_VECTOR_ARROWS: {
                  // Toggles the current flag; the Show checkbox is brought in line later by
                  // update.
                  m_pointSet.showVectorArrows(!m_pointSet.isShowingVectorArrows());
		  return true;
              }

	      case MTHD_MARK_VERTICES: {
		  // No vertex is changed here. Each display of this point set only gets major mode 9 set.
		  // A null enumeration is tolerated by the loop guard.
		  Enumeration displayList = m_pointSet.getDisplays();
                  PvDisplayIf display = null;
                  while(displayList != null && displayList.hasMoreElements()) {
                      display = (PvDisplayIf)displayList.nextElement();
                      display.setMajorMode(9);
                  }
		  break;
              }

	      case MTHD_UNMARK_VERTICES: {
		  // Same walk over the displays as for marking, but with major mode 12.
		  Enumeration displayList = m_pointSet.getDisplays();  
                  PvDisplayIf display = null;    
                  while(displayList != null && displayList.hasMoreElements()) { 
                      display = (PvDisplayIf)displayList.nextElement();
                      display.setMajorMode(12);
                  }
		  break;
              }

	      case MTHD_REMOVE_MARKED_VERTICES: {
                  // Every vertex with tag 1 also gets tag 2 before removeMarkedVertices runs;
                  // vertices without tag 1 are left unchanged. With no vertices, l is -1 and the
                  // loop does not run.
                  PdVector[]  verteces = m_pointSet.getVertices();
		  int l = m_pointSet.getNumVertices() - 1;
		  for(int i = l; i >= 0; i--) 
		     if(verteces[i].hasTag(1))
			verteces[i].setTag(2);
		  m_pointSet.removeMarkedVertices();
                  break;
	      }

	      case MTHD_SHOW_MARKED_VERTICES: {
                  m_pointSet.showTaggedVertices(!m_pointSet.isShowingTaggedVertices());
		  break;
              }

	      case MTHD_SHOW_VERTEX_LABELS: {
		  m_pointSet.showVertexLabels(!m_pointSet.isShowingVertexLabels());
		  break;
              }

	      case MTHD_ENABLE_DEFAULT_LABEL: {
		  m_pointSet.setDefaultLabelEnabled(!m_pointSet.isDefaultLabelEnabled());
		  break;
              }

	      case MTHD_SHOW_GLOBAL_VERTEX_COLOR: {
                  // Flips whether vertex colors are shown; the Color checkbox is synced in update
                  // with its inverted meaning.
                  m_pointSet.showVertexColors(!m_pointSet.isShowingVertexColors());
		  break;
              }

	      case MTHD_VERTEX_COLOR_FROM_VECTOR: {
		    // Compute color from vector of vertices
		  boolean ret = m_pointSet.makeColorFromVectorLength();
		  if(ret) {
		      m_pointSet.showVertices(true);
		      m_pointSet.showVertexColors(ret);
		  } 
		  break;
              }

	      case MTHD_VERTEX_COLOR_FROM_XYZ: {
		    // Compute color from vertex coordinates.
		  m_pointSet.makeVertexColorsFromXYZ();
		  // The new colors are shown, and the vertices are shown too, so the result is visible.
		  m_pointSet.showVertexColors(true);
		  m_pointSet.showVertices(true);

		  // The inverted global color checkbox is cleared here directly, because colors are now
		  // showing. A null item, for example before the Color menu exists, is skipped.
		  CheckboxMenuItem cbItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(false, 21000, "Color"), 
							   m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
		  if(cbItem != null)
		      cbItem.setState(false);
		  break;
              }

	      case MTHD_VERTEX_COLOR_FROM_Z: {
		    // Compute color from z-coordinate of vertices.
		  m_pointSet.makeVertexColorsFromZ();
		  // Same sequence as the XYZ case: compute colors, show them and the vertices, then clear
		  // the inverted checkbox.
		  m_pointSet.showVertexColors(true);
		  m_pointSet.showVertices(true);
		  CheckboxMenuItem cbItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(false, 21000, "Color"), 
							   m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
		  if(cbItem != null)
		      cbItem.setState(false);
		  break;
              }

	      case MTHD_VERTEX_COLOR_FROM_Z_HUE: {
		    // Compute hue color from z-coordinate of vertices.
		  m_pointSet.makeVertexColorsFromZHue();
		  // Same steps as the other color cases, with hue-based colors from z.
		  m_pointSet.showVertexColors(true);
		  m_pointSet.showVertices(true);
		  CheckboxMenuItem cbItem = (CheckboxMenuItem)getMenuItem(PsConfig.getMessage(false, 21000, "Color"), 
							   m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR]);
		  if(cbItem != null)
		      cbItem.setState(false);
		  break;
              }

	      case MTHD_SHOW_VERTEX_NORMAL_ARROW: {
		  // Toggles the normal arrows and returns at once; the checkbox is synced by update.
		  m_pointSet.showVertexNormalArrow(!m_pointSet.isShowingVertexNormalArrow());
		  return true;
              }

	      case MTHD_MAKE_VERTEX_TEXTURE_XY: {
		    // Compute texture coordinates from the bounding box.
		  assureTexture();
		  m_pointSet.makeVertexTextureFromBndBox(0,1);
		  m_pointSet.showVertexTexture(true);
		  return true;
              }

	      case MTHD_MAKE_VERTEX_TEXTURE_XZ: {
		    // Compute texture coordinates from the bounding box.
		  assureTexture();
		  // Same as the XY case, using axes 0 and 2.
		  m_pointSet.makeVertexTextureFromBndBox(0,2);
		  m_pointSet.showVertexTexture(true);
		  return true;
              }

	      case MTHD_MAKE_VERTEX_TEXTURE_YZ: {
		    // Compute texture coordinates from the bounding box.
		  assureTexture();
		  // Same as the XY case, using axes 1 and 2.
		  m_pointSet.makeVertexTextureFromBndBox(1,2);
		  m_pointSet.showVertexTexture(true);
		  return true;
              }

	      case MTHD_MAKE_VERTEX_TEXTURE_CYL: {
		    // Compute texture coordinates from a cylinder along the last axis.
		  assureTexture();
                  // The cylinder axis has entry dim-1 set to 1. For 3D vertices, entry 2 is set.
                  // The axis is passed with the bounding-box center.
                  PdVector    axis = new PdVector(m_pointSet.getDimOfVertices());
		  axis.setEntry( m_pointSet.getDimOfVertices()-1, 1.);
		  m_pointSet.makeVertexTextureFromCylinder(m_pointSet.getCenterOfBndBox(), axis);
		  m_pointSet.showVertexTexture(true);
		  return true;
              }

	      case MTHD_MAKE_VERTEX_TEXTURE_SPH: {
		    // Compute texture coordinates from a sphere.
		  assureTexture();
		  // Sphere coordinates are taken about the bounding-box center, after a texture has been
		  // ensured.
		  m_pointSet.makeVertexTextureFromSphere(m_pointSet.getCenterOfBndBox());
		  m_pointSet.showVertexTexture(true);
		  return true;
              }

	      case MTHD_REMOVE_TEXTURE: {
		  // Only the texture is removed here; nothing in this case changes the Texture menu items.
		  m_pointSet.removeTexture();
                  break;
	      }

	      case MTHD_INCREMENT_DIMENSION: {
		  int     dim  = m_pointSet.getDimOfVertices();
		  // Adds one to the vertex dimension; setDimOfVertices receives the new value as is.
		  m_pointSet.setDimOfVertices(dim+1);
		  break;
              }

	      case MTHD_DECREMENT_DIMENSION: {
		  int     dim  = m_pointSet.getDimOfVertices();
		  // Subtracts one from the vertex dimension and passes it on with no bound checked here.
		  m_pointSet.setDimOfVertices(dim-1);
		  break;
              }

	      case MTHD_SHOW_VERTEX_TEXTURE: {
		  // Toggles texture display; the Show checkbox follows in update.
		  m_pointSet.showVertexTexture(!m_pointSet.isShowingVertexTexture());
		  return true;
              }

              case MTHD_MARK_ALL_VERTICES: {
                  // Sets tag 1 on each vertex from index 0 to getNumVertices()-1.
                  int   size = m_pointSet.getNumVertices();
                  for(int i = 0; i < size; i++)
                      m_pointSet.getVertex(i).setTag(1);
                  break;
              }

              case MTHD_UNMARK_ALL_VERTICES: {
                  // Clears tag 1 on the same index range that marking uses.
                  int   size = m_pointSet.getNumVertices(); 
                  for(int i = 0; i < size; i++)
                      m_pointSet.getVertex(i).clearTag(1);
                  break;
              }

              case MTHD_REMOVE_VERTEX_NORMALS: {
		  // remove all vertices normals. 
		  m_pointSet.showVertexNormals( false);
                  m_pointSet.setVertexNormals( null);
		  break;
	      }

              case MTHD_INVERT_VERTEX_MARKS: {
                  // Flips tag 1 on each vertex: tagged ones are cleared and untagged ones are
                  // tagged. Running it twice restores the original marks.
                  int  size = m_pointSet.getNumVertices();
                  for(int i = 0; i < size; i++) 
		      if(m_pointSet.hasTagVertex(i, 1))
                          m_pointSet.getVertex(i).clearTag(1);
                      else
                          m_pointSet.getVertex(i).setTag(1);
                  break;
              }

              default:
                  // Reached only for a label in m_pointSetMethod whose index has no case; it logs
                  // a warning and reports the label as unhandled.
                  PsDebug.warning("method string = " + method + " does not match a constant");
                  return false;
            }
	    // Every case that ends with break arrives here and reports the label as handled.
	    return true;
        }


  /**
   * ************* PsInitIf interface starts here ****************
   */

  /**
   * init method.
   */
        public void init(PsObject geom) {
	    // The superclass sets up its own menus first. geom must be a PgPointSet, or the cast on
	    // the next line throws.
	    super.init(geom); 
	    m_pointSet = (PgPointSet)geom;
	    String menu;

	      // Add the "Info" menu.
	    menu = PsConfig.getMessage(false, 21000, "Info");
	    // Each menu gets its items in the order they are added here. That order is separate from
	    // the numbering of the MTHD_ constants.
	    addMenu(menu);
	    addMenuItem(menu, m_pointSetMethod[MTHD_PRINT_FVECTOR]     );

	      // Add the "Show"-Menu.
	    menu = PsConfig.getMessage(false, 21000, "Show"); 
	    addMenu(menu);
	    // Passing a boolean creates a checkbox item with that initial state; update later casts
	    // these items to CheckboxMenuItem.
	    addMenuItem(menu, m_pointSetMethod[MTHD_ENABLE_DEFAULT_LABEL],	m_pointSet.isDefaultLabelEnabled());
        // A separator divides the default-label switch from the other display items.
        getMenu(menu).addSeparator();
            addMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VERTEX_LABELS],	m_pointSet.isShowingVertexLabels()  );
	    addMenuItem(menu, m_pointSetMethod[MTHD_SHOW_MARKED_VERTICES],   	m_pointSet.isShowingTaggedVertices()   );
	    addMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VERTEX_NORMAL_ARROW],  m_pointSet.isShowingVertexNormalArrow()  );
	    getMenu(menu).addSeparator();
	    addMenuItem(menu, m_pointSetMethod[MTHD_SHOW_VECTOR_ARROWS],  m_pointSet.isShowingVectorArrow());

	      // Add the "Mark" Menu.
            menu = PsConfig.getMessage(false, 21000, "Mark");
            addMenu(menu);
            addMenuItem(menu, m_pointSetMethod[MTHD_MARK_VERTICES]);
            addMenuItem(menu, m_pointSetMethod[MTHD_MARK_ALL_VERTICES]);
            addMenuItem(menu, m_pointSetMethod[MTHD_UNMARK_VERTICES]);
            addMenuItem(menu, m_pointSetMethod[MTHD_UNMARK_ALL_VERTICES]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_INVERT_VERTEX_MARKS]);

	      // Add the "Delete" Menu.
	    menu = PsConfig.getMessage(false, 21000, "Delete");
	    addMenu(menu);
	    addMenuItem(menu, m_pointSetMethod[MTHD_REMOVE_MARKED_VERTICES]  );
	    addMenuItem(menu, m_pointSetMethod[MTHD_REMOVE_VERTEX_NORMALS]   );
	    addMenuItem(menu, m_pointSetMethod[MTHD_REMOVE_VECTOR_FIELDS]    );
	    addMenuItem(menu, m_pointSetMethod[MTHD_REMOVE_TEXTURE]          );

	      // Add the "Color" Menu.
	    menu = PsConfig.getMessage(false, 21000, "Color");
	    addMenu(menu);
	    // The global color item starts checked when colors are not shown, the same inverted
	    // meaning update uses. It is disabled when no vertex colors exist.
	    MenuItem    item = addMenuItem(menu, m_pointSetMethod[MTHD_SHOW_GLOBAL_VERTEX_COLOR  ], 
					   !m_pointSet.isShowingVertexColors());
            if(!m_pointSet.hasVertexColors())
		item.setEnabled(false);
            getMenu(menu).addSeparator();
	    addMenuItem(menu, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_XYZ   ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z     ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_Z_HUE ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_VERTEX_COLOR_FROM_VECTOR]);

	      // Add the "Texture" Menu.
	    menu = PsConfig.getMessage(false, 21000, "Texture");
	    addMenu(menu);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XY ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_XZ ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_YZ ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_CYL]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MAKE_VERTEX_TEXTURE_SPH]);

	      // Add the "Modeling" Menu.
	    menu = PsConfig.getMessage(false, 21000, "Modeling");
	    addMenu(menu);
	    addMenuItem(menu, m_pointSetMethod[MTHD_INCREMENT_DIMENSION ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_DECREMENT_DIMENSION ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_MOVE_TO_ORIGIN      ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_PROJECT_TO_SPHERE   ]);
	    addMenuItem(menu, m_pointSetMethod[MTHD_FLIP_ORIENTATION    ]);
        }


  /**
   * ************* PgPointSet_Menu methods starts here ****************
   */


  /**
   * Make sure that texture is present.
   */
	private boolean assureTexture() {
            // An existing texture is kept, so calling this again does not replace one the user has
            // chosen.
            if(m_pointSet.getTexture() != null)
                return true;

	    // The image path is the code base plus a fixed relative path. If loading fails, only a
	    // warning is logged, and the texture is still attached below.
	    PgTexture  texture =  new PgTexture();
	    texture.setImageName(PsConfig.getCodeBase()+"images/JavaViewLogo.gif");
            if(texture.loadImage(null) == null) {
		PsDebug.warning("loading default texture failed, use texture panel.");
	    }
	    m_pointSet.setTexture(texture);
	    // The viewer is fetched and cast to PvViewerIf, then panel 14 is shown. The method returns
	    // true on both paths, and the texture cases ignore the result.
	    PvViewerIf  viewer = (PvViewerIf)PsConfig.getViewer();
	    viewer.showPanel( 14);
	    return true;
	}	    
}
