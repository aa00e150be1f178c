package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
  * Inspector for PgPolygonSet. 
  *
  */

public class PgPolygonSet_MP extends PgPointSet_MP 
{


//////////////////////////////////////////////////////////////////////////////
//                Members                                                   //
//////////////////////////////////////////////////////////////////////////////

	/**
	  * The polygon set inspected by this panel.
	  */
	protected PgPolygonSet m_polygonSet;

	/**
	  * Switches for showing polygons and polygon normals.
	  */
 	protected Checkbox m_cEdge; 
	protected Checkbox m_cEdgeNormal;

	/**
	  * Panel for drawing of polygons in different color.
	  */
	protected PsPanel m_pPolygonColor;



//////////////////////////////////////////////////////////////////////////////
//                Constructor                                               //
//////////////////////////////////////////////////////////////////////////////

    /**
      * Default constructor.
      */
    public PgPolygonSet_MP() 
    {
		// The runtime class is compared so that init() runs only for an exact PgPolygonSet_MP.
		// init() is overridable, so calling it for a subclass would run the subclass version
		// before that subclass's own field initializers. The class object is looked up once and
		// cached in a static field.
		if(this.getClass() == ((classPgPolygonSetMP != null) ? classPgPolygonSetMP : (classPgPolygonSetMP =  loadClass("jv.geom.PgPolygonSet_MP"))))
	        this.init();
    }


//////////////////////////////////////////////////////////////////////////////
//                Methods                                                   //
//////////////////////////////////////////////////////////////////////////////

	/**
	  * Creates and sets the parent polygonSet. 
	  * @param parent the polygon set to inspect.
	  */
	public void  setParent(PsUpdateIf parent)
	{
		// parent must be a PgPolygonSet; the cast after the super call throws ClassCastException
		// for any other geometry.
		super.setParent(parent);

		// Also store geometry.
		m_polygonSet = (PgPolygonSet)parent; 

		// Add new polygon size panel to global geometry size panel hierarchy.
		m_pGlobalSizes.add(m_polygonSet.m_globalPolygonSize.newInspector("_IP"));

		// Add new global polygon color panel to global geometry color panel hierarchy.
		m_pPolygonColor = m_polygonSet.m_globalPolygonColor.newInspector("_IP");
		// The color panel is also kept in a field so that update() can switch it on and off.
		m_pGlobalColor.add(m_pPolygonColor);
	}



/////////////////////////////////////////////////////////////////////////////
//                 Methods of Util Interface                               //
/////////////////////////////////////////////////////////////////////////////

	/**
	  * Update method. Reacts to changes of geometry size and 
	  * makes sure widget stays synchronized. 
	  * @param event source of the update.
	  */
	public boolean update(Object event) 
	{ 
		// Before setParent has run there is no geometry to read. The event is then reported as
		// handled, and the super class is not called.
		if (m_polygonSet == null) {
		 	PsDebug.warning("missing polygonSet"); 
			return true;
		}
		// Only events from the inspected polygon set refresh these widgets. All other events go
		// straight to the super class.
		if (event==m_polygonSet) { 
			// The global polygon color panel is enabled only while per-polygon colors are not
			// shown.
			PsPanel.assureEnable(m_pPolygonColor, !(m_polygonSet.isShowingPolygonColors()));
			PsPanel.assureEnable(m_cEdgeNormal, m_polygonSet.hasPolygonNormals());
			PsPanel.assureState(m_cEdgeNormal, m_polygonSet.isShowingPolygonNormals());
			PsPanel.assureState(m_cEdge, m_polygonSet.isShowingPolygons());
		}
		
		// Call update of super widget anyway to allow reaction on changes in polygonSet.
		return super.update(event);
	}



/////////////////////////////////////////////////////////////////////////////
//                 Methods of ItemListener Interface                       //
/////////////////////////////////////////////////////////////////////////////

	/**
	  * Reacts to changes initiated by switches and buttons.
	  * @param event item event which caused the state change.
	  */
	public void itemStateChanged(ItemEvent event) 
	{
		Object source  = event.getSource();
 		// A switch writes its new state into the geometry and then calls update on it with this
 		// panel as the source.
 		if (source==m_cEdgeNormal) {
 			m_polygonSet.showPolygonNormals(m_cEdgeNormal.getState());
 			m_polygonSet.update(this);
 		}
		else if (source==m_cEdge) {
 			m_polygonSet.showPolygons(m_cEdge.getState());
 			m_polygonSet.update(this);
		}
		// React to own events on internal components. 
		else 
			super.itemStateChanged(event);
	}

//////////////////////////////////////////////////////////////////////////////
//                Initialization                                         //
//////////////////////////////////////////////////////////////////////////////

    /**
      * Loads the class with the given name.
      */ 
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an Error, so the constructor needs
            // no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
      * Default initialization of initializing all GUI components.
      */
	public void init() 
	{
		super.init();

		// Add the show specification of polygonSet.
		addLine(1);
		// The switch panel is a grid of 5 rows by 2 columns, shared with the switches added by the
		// super class.
		m_pSwitches.setLayout(new GridLayout(5,2));
		m_cEdgeNormal = new Checkbox(PsConfig.getMessage(false, 24000, "EdgeNormal"));
		m_cEdgeNormal.addItemListener(this);
		// The box starts disabled; update() sets its enabled state from the geometry.
		m_cEdgeNormal.setEnabled(false);
 		m_pSwitches.add(m_cEdgeNormal);

		m_cEdge = new Checkbox(PsConfig.getMessage(false, 24000, "Edge"));
		m_cEdge.addItemListener(this);
 		m_pSwitches.add(m_cEdge);
	}

	/**
	  * Cached class object, used by the constructor to call init() only for this exact class.
	  */
	private static Class classPgPolygonSetMP;
}
