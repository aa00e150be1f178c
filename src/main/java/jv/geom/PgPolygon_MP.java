package jv.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
  * Inspector for PgPolygon. 
  *
  */

public class PgPolygon_MP extends PgPointSet_MP 
{


//////////////////////////////////////////////////////////////////////////////
//                Members                                                   //
//////////////////////////////////////////////////////////////////////////////

	/**
	  * The polygon inspected by this panel.
	  */
	protected PgPolygon m_polygon;

	/**
	  * Switch for showing the polygon.
	  */
 	protected Checkbox m_cPolygon; 
	
	/**
	  * Panel for drawing of polygon in different color.
	  */
	protected PsPanel m_pPolygonColor;



//////////////////////////////////////////////////////////////////////////////
//                Constructor                                               //
//////////////////////////////////////////////////////////////////////////////

    /**
      * Default constructor.
      */
    public PgPolygon_MP() 
    {
		// init() runs only when the class is exactly PgPolygon_MP, so the overridable init() of a
		// subclass is not called before that subclass's fields are initialized. The class object
		// is cached in a static field after the first lookup.
		if(this.getClass() == ((classPgPolygonMP != null) ? classPgPolygonMP : (classPgPolygonMP =  loadClass("jv.geom.PgPolygon_MP"))))
	        this.init();
    }


//////////////////////////////////////////////////////////////////////////////
//                Methods                                                   //
//////////////////////////////////////////////////////////////////////////////

	/**
	  * Creates and sets the parent polygon. 
	  * @param parent the polygon to inspect.
	  */
	public void  setParent(PsUpdateIf parent)
	{
		// parent must be a PgPolygon; the cast after the super call throws ClassCastException
		// otherwise.
		super.setParent(parent);

		// Also store geometry.
		m_polygon = (PgPolygon)parent; 

		// Add new polygon size panel to global geometry size panel hierarchy.
		m_pGlobalSizes.add(m_polygon.m_globalPolygonSize.newInspector("_IP"));

		// Add new global polygon color panel to global geometry color panel hierarchy.
		m_pPolygonColor = m_polygon.m_globalPolygonColor.newInspector("_IP");
		// The panel is kept in a field so that update() can enable or disable it.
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
		// Without a parent there is nothing to sync. The event is reported as handled, and the
		// super class is skipped.
		if (m_polygon == null) {
		 	PsDebug.warning("missing polygon"); 
			return true;
		}
		if (event==m_polygon) { 
			// The global polygon color panel is enabled only while per-polygon colors are not
			// shown.
			PsPanel.assureEnable(m_pPolygonColor, !(m_polygon.isShowingPolygonColors()));
			// The check box mirrors isShowingEdges, the same flag that itemStateChanged writes
			// with showEdges.
			PsPanel.assureState(m_cPolygon, m_polygon.isShowingEdges());
		}
		
		// Call update of super widget anyway to allow reaction on changes in polygon.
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
		if (event.getSource()==m_cPolygon) {
 			m_polygon.showEdges(m_cPolygon.getState());
 			m_polygon.update(this);
 			// The event is handled here, so it is not passed on to the super class.
 			return;
		}
		// React to own events on internal components. 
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
            // The checked exception becomes an Error, so the constructor declares no exceptions.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
      * Default initialization of initializing all GUI components.
      */
	public void init() 
	{
		super.init();

		// Add the show specification of polygon.
		m_pSwitches.setLayout(new GridLayout(3,2));
		m_cPolygon = new Checkbox(PsConfig.getMessage(false, 24000, "cPolygon"));
		m_cPolygon.addItemListener(this);
 		m_pSwitches.add(m_cPolygon);
	}

	/**
	  * Cached class object, used by the constructor to call init() only for this exact class.
	  */
	private static Class classPgPolygonMP;
}
