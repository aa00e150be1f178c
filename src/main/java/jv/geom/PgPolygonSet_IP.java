package jv.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;

import jv.number.PiArray_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;

/**
 * PgPolygonSet_IP is the Info Panel for a PolygonSet.
 */
public class PgPolygonSet_IP extends PgPointSet_IP {
  /**
   * ************* Attributes ****************
   */

  /**
   * The polygonSet this panel is connected to.
   */
      protected PgPolygonSet    m_polygonSet;

  /**
   * GUI Attributes.
   */
      protected TextField       m_tNumPolygons;
      protected Label           m_tDimPolygons;
      protected Panel           m_pNumPolygons;

  /**
   * The polygonPanel used to represent the polygons.
   */
      protected PiArray_IP      m_polygonPanel;

  /**
   * Maximal number of vectors and dimension of vector which can be shown at one
   * time. Should be suitably defined before init. 
   */
      protected int             m_maxVisibleVectors = 5,
                                m_maxVisibleDim     = 5;

  /**
   * ************* PsUpdate Interface starts here ****************
   */


  /**
   * Update method.
   */
        public boolean update(Object event) {
            if(m_polygonSet == null) {
                PsDebug.warning("missing polygonSet");
                // Without a polygon set, the event is reported as handled so nothing further acts
                // on it.
                return true;
            }
            if(event == m_polygonSet) {
                // With m_bInteractive false, the setText calls below are ignored by
                // textValueChanged and are not written back into the polygon set.
                m_bInteractive  = false;
                m_tNumPolygons.setText(String.valueOf(m_polygonSet.getNumPolygons()));
                int dim = m_polygonSet.m_dimOfPolygons;
                  // A dimension of -1 denotes polygons of varying dimension.
                if(dim == -1)
                    m_tDimPolygons.setText(PsConfig.getMessage(false, 28000, "tDimPolygons"));
                else
                    m_tDimPolygons.setText(String.valueOf(dim));
                // Polygon entries are vertex indices in 0 to numVertices - 1; with no vertices the
                // upper bound is -1.
                m_polygonPanel.setBounds(0,m_polygonSet.getNumVertices()-1);
                m_polygonPanel.setVector(m_polygonSet.getPolygons(), m_header, 
				         m_polygonSet.getNumPolygons(),m_polygonSet.m_dimOfPolygons);
                m_bInteractive  = true;
                return super.update(event);
            } else if(event == m_polygonPanel) {
                // Edits made in the array panel are passed on to the polygon set.
                m_polygonSet.update(this);
                return true;
            } else
                return super.update(event);
        }


  /**
   * ************* PsConstructor starts here ****************
   */

  /**
   * Constructor.
   */
        public PgPolygonSet_IP() {
            // Only this exact class calls init here; subclasses must call init themselves after
            // setting their own fields.
            if(getClass() != PgPolygonSet_IP.class)
                return;
            init();
        }


  /**
   * ************* PsInitIf starts here ****************
   */


  /**
   * Sets reference to geometry this panel provides an interface to.
   */
        public void setParent(PsUpdateIf parent) {
            super.setParent(parent);
            m_polygonSet = (PgPolygonSet)parent;
        }


  /**
   * Initialize the PgPolygonSet_IP dialog.
   */
        public void init() {
            super. init();

            addLine(1);
	    
	    Panel panel = new Panel();
            panel.setLayout(new GridLayout(2,2));
            add(panel);

              // Add numPolygons.
            panel.add( new Label(PsConfig.getMessage(false, 24000, "lNumPolygons")));
            panel.add( m_tNumPolygons = new TextField("0", 7));
            m_tNumPolygons.addTextListener(this);

              // Add dimension of polygons.
            panel.add( new Label(PsConfig.getMessage(false, 24000, "lDimPolygons")));
            m_tDimPolygons = new Label("");
            panel.add( m_tDimPolygons);

              // Add polygonPanel.
            m_polygonPanel = new PiArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
            m_polygonPanel.setParent(this);
            add(m_polygonPanel);
        }


  /**
   * ************* Listener interface methods start here ****************
   */


  /**
   * Column headers of the polygon panel.
   */
      protected static String[] m_header = {"0", "1", "2", "3", "4"};

  /**
   * Handles changes of the number of polygons.
   */
        public void textValueChanged(TextEvent event) {
            if(!m_bInteractive)
                return;
            int     numPolygons;
            if(event.getSource() == m_tNumPolygons) {
                String  strTxt  = m_tNumPolygons.getText();
                // Empty text, as during editing, is ignored.
                if(strTxt == null || strTxt.equals(""))
                    return;
                try {
                    numPolygons = Integer.parseInt(strTxt);
                    int  oldNumPolygons = this.m_polygonSet.getNumPolygons();
                    // The arrays are resized only when the count changes, but the polygon set is
                    // always notified.
                    if(numPolygons != oldNumPolygons) {
                        this.m_polygonSet.setNumPolygons( numPolygons);
                        this.m_polygonPanel.setBounds(0, m_polygonSet.getNumVertices()-1);
                        this.m_polygonPanel.setVector( m_polygonSet.getPolygons(), m_header, 
                                                        numPolygons, m_polygonSet.m_dimOfPolygons);
                    } 
                    m_polygonSet.update(this);
                } catch(NumberFormatException exception) {
                    PsDebug.warning( "wrong format = " + strTxt);
                }
            } else 
                super.textValueChanged(event);
        }
    
}
