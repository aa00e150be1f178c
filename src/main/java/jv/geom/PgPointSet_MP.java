package jv.geom;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* Material panel of a point set with switches for vertices, vertex normals,
* vector field and labels, and inspectors for global colors and sizes.
* Refer to the methods in PgPointSet for more detailed explanations.
 */

public class PgPointSet_MP extends PsPanel
								implements ItemListener  {

	/** The PointSet to be controlled with this client. */
	protected PgPointSet			m_pointSet;

	/** Panel holding the switches. */
	protected Panel						m_pSwitches;

	/** Panel holding the global colors. */
	protected Panel						m_pGlobalColor;

	/** Panel holding the global sizes of vectors, normals, vertex dots. */
	protected PsPanel				 	m_pGlobalSizes;

	/** Switches indicating whether labels are drawn. */
	protected Checkbox					m_cLabels;

	/** Switches indicating whether vertices are drawn. */
	protected Checkbox					m_cVertex;

	/** Switches indicating whether vertex normals are drawn. */
	protected Checkbox					m_cVertexNormal;

	/** Switches indicating whether vector field is displayed. */
	protected Checkbox					m_cVectorField;

	/** Switches indicating whether bounding box is displayed. */
	protected Checkbox					m_cBndBox;

	/** Switches indicating whether colors are shown in RGB. */
	protected Checkbox					m_cRGB;

	/** Switches indicating whether colors are shown in HSB. */
	protected Checkbox					m_cHSB;

	/** The color inspector for all vertices.
	 */
	protected PsPanel				 	m_pVertexColor;

	/** Cached class object of this class. */
	private static Class pointSetClass;

	/** Constructor; initializes the panel only if this exact class is instantiated. */
	public PgPointSet_MP()	{
		Class dClass = getClass();

		// The class object is looked up once and cached in a static field, so later constructions
		// skip the reflective lookup.
		Class cls = (pointSetClass!=null ? pointSetClass	// get class object
				: (pointSetClass = classForName("jv.geom.PgPointSet_MP")));

		// A subclass instance skips init here, so a subclass must call init itself; otherwise the
		// panels used by setParent are never created.
		if(dClass == cls) // if this exact class then initialize it.
			init();
	}



//  Reactions
//========================
  /**
  * Defines the reaction of the buttons and switches.
  * @param e ItemEvent Event related to state of a button.
  */
	public void	itemStateChanged(ItemEvent e)	{
		Object obj = e.getSource();
		if(obj == m_cVertex)
			m_pointSet.showVertices(m_cVertex.getState());
		else
		if(obj == m_cVertexNormal)
			m_pointSet.showVertexNormals(m_cVertexNormal.getState());
		else
		if(obj == m_cBndBox)
			m_pointSet.showBndBox(m_cBndBox.getState());
		else
		if(obj == m_cLabels)
			m_pointSet.showIndices(m_cLabels.getState());
		else
		if(obj == m_cVectorField)
			m_pointSet.showVectorField(m_cVectorField.getState());
		else
			return;

		// This is reached only for the five display switches; the RGB and HSB boxes return early
		// without triggering an update.
		m_pointSet.update(this);
	}

/**
* Sets the parent of this class and initializes entries accordingly.
*/
	public void setParent(PsUpdateIf parent)	{
		super.setParent(parent);
		// The parent must be a PgPointSet, or this cast throws ClassCastException. setParent must
		// also run after init, which creates m_pGlobalSizes and m_pGlobalColor.
		m_pointSet = (PgPointSet) parent;

		// get inspector for global size of vertices.
		m_pGlobalSizes.add(m_pointSet.m_globalVertexSize.newInspector("_IP"));

		// get inspector for global size of vertex normals.
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalLength.newInspector("_IP"));
		// Each call to setParent adds a fresh set of inspectors, so calling it twice adds
		// duplicate inspectors.
		m_pGlobalSizes.add(m_pointSet.m_globalVertexNormalSize.newInspector("_IP"));
		// get inspector for global size of vectors.
		m_pGlobalSizes.add(m_pointSet.m_globalVectorLength.newInspector("_IP"));
		m_pGlobalSizes.add(m_pointSet.m_globalVectorSize.newInspector("_IP"));

		// get inspector for global color of vertices.
		m_pVertexColor= m_pointSet.m_globalVertexColor.newInspector("_IP");
		// The vertex color inspector is kept in a field so that update can enable or disable it.
		m_pGlobalColor.add(m_pVertexColor);

		// get inspector for global color of vertex normals.
		m_pGlobalColor.add(m_pointSet.m_globalVertexNormalColor.newInspector("_IP"));
		// get inspector for global color of vectors.
		m_pGlobalColor.add(m_pointSet.m_globalVectorColor.newInspector("_IP"));
	}


	/** Update the buttons according to new state. */
	public boolean update(Object event)	{
		// Before a parent is set there is nothing to synchronize, so only a warning is issued.
		if(m_pointSet == null)	{
			PsDebug.warning("missing pointSet");
			return true;
		}

		// Only events from the controlled point set are handled here; all other events go to the
		// superclass.
		if(event == m_pointSet)	{
			setTitle(PsConfig.getMessage(false, 24000, "MaterialOf")+m_pointSet.getName());

			// Disable buttons for actions which cannot be performed at the moment.
			PsPanel.assureEnable(m_cVectorField, m_pointSet.getVectorField()!=null);
			PsPanel.assureEnable(m_cVertexNormal, m_pointSet.hasVertexNormals());
			// The global vertex color is editable only while per-vertex colors are not being
			// shown.
			PsPanel.assureEnable(m_pVertexColor, !m_pointSet.isShowingVertexColors());
			// Only these four switches are synchronized with the point set; the bounding box
			// switch is never updated here.
			PsPanel.assureState(m_cVertex, m_pointSet.isShowingVertices());
			PsPanel.assureState(m_cVertexNormal, m_pointSet.isShowingVertexNormals());
			PsPanel.assureState(m_cVectorField, m_pointSet.isShowingVectorField());
			PsPanel.assureState(m_cLabels, m_pointSet.isShowingIndices());
			return true;
		}
		else
			return super.update(event);
	}

	private static Class classForName(String name)	{
		try	{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)	{
			// The checked exception is rethrown as an error so the lookup can sit inside the
			// conditional expression in the constructor.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

  //================================
	public void init()	{
	//--------------------------------
		super.init();

		//---------------------------
		// GUI initialization code
		//---------------------------
    setBorderType(3);
    addTitle("");

		// Panel with select buttons.
		Container pTemp1= new Panel();
		pTemp1.setLayout(new BorderLayout());
		add(pTemp1);

		Container pRepresentation = new Panel();
		pRepresentation.setLayout(new BorderLayout());
		// The trailing spaces widen the label to separate it from the switches.
		Component title = new Label(PsConfig.getMessage(false, 24000, "Show")+"      ", Label.LEFT);
		title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pRepresentation.add("North", title);
		pTemp1.add("West", pRepresentation);

		// Panel with checkboxes.
		m_pSwitches= new Panel();
		// The 3x2 grid holds the four switches added below, leaving one row partly empty.
		m_pSwitches.setLayout(new GridLayout(3, 2));
			// Create bounding box switch; it is not added to the panel.
			m_cBndBox= new Checkbox(PsConfig.getMessage(false, 24000, "cBndBox"));
			m_cBndBox.addItemListener(this); // listen to changes.
			// The bounding box switch is created disabled and is never added to a panel, so it
			// cannot be toggled from this panel.
			m_cBndBox.setEnabled(false);

			// Create switch for displaying labels.
			m_cLabels= new Checkbox(PsConfig.getMessage(false, 24000, "cLabels"));
			m_cLabels.addItemListener(this); // listen to changes.
			m_pSwitches.add(m_cLabels);

			// Create switch for displaying vector field.
			m_cVectorField= new Checkbox(PsConfig.getMessage(false, 24000, "VectorField"));
			m_cVectorField.addItemListener(this); // listen to changes.
			m_cVectorField.setEnabled(false);
			m_pSwitches.add(m_cVectorField);

			// Create switch for displaying vertices.
			m_cVertex= new Checkbox(PsConfig.getMessage(false, 24000, "cVertex"));
			m_cVertex.addItemListener(this); // listen to changes.
			m_pSwitches.add(m_cVertex);

			// Create switch for displaying vertex normals.
			m_cVertexNormal= new Checkbox(PsConfig.getMessage(false, 24000, "cVertexNormal"));
			m_cVertexNormal.addItemListener(this); // listen to changes.
			m_pSwitches.add(m_cVertexNormal);

		pTemp1.add("Center", m_pSwitches);

		addLine(1);

		// Create panel with global colors.
		m_pGlobalColor= new PsPanel();
		add(m_pGlobalColor);

		// Create pane displaing which colormodel is used.
		PsPanel pCM= new PsPanel();
		pCM.setLayout(new GridLayout(1, 2));
		pCM.addSubTitle(PsConfig.getMessage(false, 24000, "GlobalColor"));

		// Create panel containing the checkboxes
		Container pCheck= new Panel();
		pCheck.setLayout(new GridLayout(1, 2));

		// Checkboxes switching between RGB and HSB color model
		CheckboxGroup cg= new CheckboxGroup();
		m_cRGB= new Checkbox("RGB", cg, true);
		m_cRGB.addItemListener(this); // listen to changes.
		pCheck.add(m_cRGB);
		m_cHSB= new Checkbox("HSB", cg, false);
		m_cHSB.addItemListener(this); // listen to changes.
		// RGB starts selected in the group and HSB is disabled, so the color model cannot be
		// changed yet.
		m_cHSB.setEnabled(false);
		pCheck.add(m_cHSB);

		pCM.add(pCheck);
		m_pGlobalColor.add(pCM);

		addLine(1);

		// Create pane displaing global sizes of entities.
		m_pGlobalSizes= new PsPanel();
		m_pGlobalSizes.addSubTitle(PsConfig.getMessage(false, 24000, "pGlobalSizes"));
		add(m_pGlobalSizes);

	}

}
