/*
 * Builds and runs an AWT panel that edits the lights of a display: a list for choosing a light,
 * buttons to add, duplicate, delete and reset lights, a visibility box, type radio buttons, a
 * color, direction and position vectors, and four scalar parameters. init() must run first, since
 * setParent configures the scalar widgets it creates. setParent binds the panel to one light and
 * that light's display. update(Object) dispatches on which object sent the event. An event from
 * the display refreshes the list, an event from the light copies its state into the widgets, and
 * an event from a widget writes its value into the light and calls m_light.update(null). The
 * checkbox and button handlers change the light or the display's set of lights, then rebind the
 * panel to the display's selected light.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdColor;
import jv.number.PdVector_IP;
import jv.number.PuDouble;
import jv.number.PuDouble_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdVector;

/**
 * Implementation of an interactive property for a light.
 */
public class PvLight_IP extends PsPanel
						implements	ActionListener,
									ItemListener {
///////////////////////////////////////////////////////////////////////
// Attributes

	protected PvLight		m_light;
	/**
	 * Display that owns m_light, read from the light in setParent; it supplies the light array and
	 * the current light.
	 */
	protected PvDisplay		m_display;
	/**
	 * Holds light names in the same order as m_display.getLights(), so row i refers to light i.
	 */
	protected List			m_listSelect;
	protected Button		m_bAdd;
	protected Button		m_bDuplicate;
	protected Button		m_bDelete;

	protected Checkbox		m_cVisible;
	/**
	 * Color widget; its changes come back through update(m_color).
	 */
	protected PdColor		m_color;
	protected PsPanel		m_pColor;

	/**
	 * Makes the type checkboxes mutually exclusive; update(m_light) selects one from the light's
	 * type code.
	 */
	protected CheckboxGroup	m_gType;
	protected Checkbox 		m_rAmbient;
	protected Checkbox 		m_rDirection;
	protected Checkbox 		m_rPoint;
	protected Checkbox 		m_rSpot;
	protected Checkbox 		m_rShadow;

	protected PsPanel		m_pOrient;
	protected Checkbox		m_cOrient;
	/**
	 * Panel-owned vector that m_pDirection displays; edits reach the light only when read back
	 * with getVector.
	 */
	protected PdVector		m_direction;
	protected PdVector_IP	m_pDirection;
	protected PdVector		m_position;
	protected PdVector_IP	m_pPosition;
	/**
	 * Scalar parameters, each shown by its own info panel; setParent sets their bounds and
	 * defaults.
	 */
	protected PuDouble		m_intensity;
	protected PuDouble		m_angle;
	protected PuDouble		m_corona;
	protected PuDouble		m_falloff;
	protected PuDouble_IP	m_pFalloff;

	protected Button 		m_bReset;
	protected Button 		m_bResetAll;

///////////////////////////////////////////////////////////////////////
// methods

	public PvLight_IP() {
		// subclasses call init() themselves
		if (getClass() == PvLight_IP.class)
			init();
	}

	/** Event handling of checkboxes. */
	public void itemStateChanged(ItemEvent evt) {
		// Before setParent has run there is no light, so checkbox events are ignored.
		if (m_light == null)
			return;
		Object source = evt.getSource();
		// Each type radio button sets a code from 1 to 5, matching the switch in update(m_light),
		// then lets the light propagate the change.
		if (source == m_rAmbient) {
			// set type of light
			m_light.setType(1);
			m_light.update(null);
			return;
		}
		if (source == m_rDirection) {
			// set type of light
			m_light.setType(2);
			m_light.update(null);
			return;
		}
		if (source == m_rPoint) {
			// set type of light
			m_light.setType(3);
			m_light.update(null);
			return;
		}
		if (source == m_rSpot) {
			// set type of light
			m_light.setType(4);
			m_light.update(null);
			return;
		}
		if (source == m_rShadow) {
			// set type of light
			m_light.setType(5);
			m_light.update(null);
			return;
		}
		if (source == m_cVisible) {
			// set visibility of light
			m_light.setVisible(m_cVisible.getState());
			m_light.update(null);
			return;
		}
		else if (source == m_listSelect) {
			// The bounds check guards against a list that lags behind the display's light array.
			PvLight[] lightList = m_display.getLights();
			// The list holds the lights in display order, so the selected index picks
			// exactly one light even if several share the selected name.
			int i = m_listSelect.getSelectedIndex();
			if (i >= 0 && i < lightList.length) {
				// select light
				m_display.selectLight(lightList[i]);
				setParent(lightList[i]);
				update(lightList[i]);
				update(m_display);
				m_display.update(m_display);
			}
			return;
		}
	}
	
	/**
	 * Set reference to the parent object of which this property is showing info.
	 * Initialization after setting the parent.
	 */
	public void setParent(PsUpdateIf parent) {
		// A null parent only warns, and the previous binding stays in place.
		if (parent == null) {
			PsDebug.warning("missing light");
			return;
		}
		super.setParent(parent);
		m_light = (PvLight)parent;
		m_display = (PvDisplay)m_light.m_display;
		setTitle(PsConfig.getMessage(true, 24000, "Lights of ")+m_display.getName());

		// Sets ranges before init runs: intensity 0 to 1, angle 0 to 90, corona 0 to 90, falloff 0
		// to 100. Each default comes from the light's default field.
		m_intensity.setDefBounds(0., 1., 0.01, 0.1);
		m_intensity.setDefValue(m_light.m_defIntensity);
		m_intensity.init();

		m_angle.setDefBounds(0., 90., 1., 10.);
		m_angle.setDefValue(m_light.m_defAngle);
		m_angle.init();

		m_corona.setDefBounds(0., 90., 1., 5.);
		m_corona.setDefValue(m_light.m_defCorona);
		m_corona.init();

		m_falloff.setDefBounds(0., 100., 1., 10.);
		m_falloff.setDefValue(m_light.m_defFalloff);
		m_falloff.init();

		// Fills the selection list and highlights the display's current light.
		update(m_display);
	}

///////////////////////////////////////////////////////////////////////
// callbacks

	/**
	 * Update the state of the panel depending on the information
	 * given in the event.
	 */
	public boolean update(Object event) {
		// Without a bound light, no event can be handled, so the method returns false.
		if (m_light == null) {
			PsDebug.warning("missing light");
			return false;
		}
		if (event == m_display) {
			// update selection list
			boolean processManual = true;
			int numManual = m_listSelect.getItemCount();
			int numViewer = m_display.getNumLights();
			PvLight[] lightList= m_display.getLights();

			// check whether lists have the same lights by name
			if (numManual == numViewer) {
				String name;
				for (int i=0; i<numViewer; i++) {
					name = m_listSelect.getItem(i);
					if (name == null
						|| !name.equals(lightList[i].getName())) {
						processManual = false;
						break;
					}
				}
			}
			else 
				processManual = false;

			// redefine selected list if necessary
			if (!processManual) {
				if (numManual > 0)
					m_listSelect.removeAll();
			
				for (int i=0; i<numViewer; i++)
					m_listSelect.add(lightList[i].getName());
			}

			// select current light in list
			for (int i=0; i<numViewer; i++) {
				// Matches by identity rather than name, so lights that share a name, such as
				// clones, still select the right row.
				if (lightList[i] == m_display.m_currentLight)
					m_listSelect.select(i);
			}
			return super.update(event);
		}
		if (event == m_light) {
			// update on light change
			m_cVisible.setState(m_light.isVisible());

			// For an unknown type code the method only warns, and the radio selection is left as
			// it was.
			switch (m_light.getType()) {
			case 1:
				m_gType.setSelectedCheckbox(m_rAmbient);
				break;
			case 2:
				m_gType.setSelectedCheckbox(m_rDirection);
				break;
			case 3:
				m_gType.setSelectedCheckbox(m_rPoint);
				break;
			case 4:
				m_gType.setSelectedCheckbox(m_rSpot);
				break;
			case 5:
				m_gType.setSelectedCheckbox(m_rShadow);
				break;
			default:
				PsDebug.warning("unknown type of light, type = "+m_light.getType());
			}
			// base parameters
			m_color.setColor(m_light.getColor());
			// Copies the light's vectors into the panel's own vectors, then refreshes the vector
			// panels to show them.
			m_direction.copy(m_light.getDirection());
			m_pDirection.update(m_direction);
			m_position.copy(m_light.getPosition());
			m_pPosition.update(m_position);
			m_intensity.setValue(m_light.getIntensity());
			m_angle.setValue(m_light.getAngle());
			m_corona.setValue(m_light.getCorona());
			m_falloff.setValue(m_light.getFalloff());
			return true;
		}
		// An event from the panel itself writes every widget value into the light at once.
		if (event == this) {
			// update on user event
			m_light.setColor(m_color.getColor());
			m_light.setDirection(m_pDirection.getVector());
			m_light.setPosition(m_pPosition.getVector());
			m_light.setIntensity(m_intensity.getValue());
			m_light.setAngle(m_angle.getValue());
			m_light.setCorona(m_corona.getValue());
			m_light.setFalloff(m_falloff.getValue());
			return m_light.update(null);
		}
		// An event from a single widget writes only that widget's value, then lets the light
		// propagate it.
		if (event == m_color) {
			m_light.setColor(m_color.getColor());
			return m_light.update(null);
		}
		if (event == m_pDirection) {
			m_light.setDirection(m_pDirection.getVector());
			return m_light.update(null);
		}
		if (event == m_pPosition) {
			m_light.setPosition(m_pPosition.getVector());
			return m_light.update(null);
		}
		if (event == m_intensity) {
			m_light.setIntensity(m_intensity.getValue());
			return m_light.update(null);
		}
		if (event == m_angle) {
			m_light.setAngle(m_angle.getValue());
			return m_light.update(null);
		}
		if (event == m_corona) {
			m_light.setCorona(m_corona.getValue());
			return m_light.update(null);
		}
		if (event == m_falloff) {
			m_light.setFalloff(m_falloff.getValue());
			return m_light.update(null);
		}
		// Events from any other source go to the superclass.
		return super.update(event);
	}


	/**
	 * Event handler for button selection.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (m_light == null)
			return;
		Object source = evt.getSource();
		// Resets only the current light.
		if (source == m_bReset) {
			m_light.init();
			m_light.update(m_light);
		} else if (source == m_bAdd) {
			// create a new light
			PvLight light = new PvLight(m_display, 3);
			m_display.addLight(light);
			m_display.selectLight(light);
			setParent(light);
			update(light);
			update(m_display);
			m_display.update(m_display);
		}
		else if (source == m_bDuplicate) {
			// clone the light to a new one
			PvLight light = (PvLight)m_light.clone();
			light.setName("Clone of "+m_light.getName());
			m_display.addLight(light);
			m_display.selectLight(light);
			setParent(light);
			update(light);
			update(m_display);
			m_display.update(m_display);
		}
		else if (source == m_bDelete) {
			// delete the current light
			m_display.removeLight(m_light);
			// After removal, the panel rebinds to the display's current light if there is one.
			// Otherwise m_light still refers to the removed light.
			PvLight light = m_display.m_currentLight;
			if (light != null) {
				setParent(light);
				update(light);
			}
			update(m_display);
			m_display.update(m_display);
		}
		else if (source == m_bResetAll) {
			// reset all lights
			PvLight[] lightList = m_display.getLights();
			// With no lights there is nothing to reset.
			if (lightList == null || lightList.length==0)
				return;
			for (int i=0; i<lightList.length; i++)
				lightList[i].init();
			// After every light has been reinitialized, only the bound light is updated, which
			// refreshes the widgets.
			m_light.update(m_light);
		}
	}

///////////////////////////////////////////////////////////////////////
// initialization

	/** Initialize layout. */
	public void init() {
		// The superclass must initialize first, before the title and child panels are added.
		super.init();

		setBorderType(3);
		addTitle("");
		PsPanel pTool;

		// title panel
		pTool = new PsPanel();
		pTool.setInsetSize(0);
		add(pTool);

		// list
		Panel pPanel = new Panel();
		pPanel.setLayout(new GridLayout(1,1));
		{
			Panel pList = new Panel();
			pList.setLayout(new BorderLayout());
			pList.add("North", new Label(PsConfig.getMessage(true, 24000, "Selected Light")));
			// Shows five rows and allows a single selection, so getSelectedIndex returns one index
			// or -1.
			m_listSelect = new List(5, false);
			m_listSelect.addItemListener(this);
			pList.add("Center", m_listSelect);
			pPanel.add(pList);
		}
		pTool.add(pPanel);

		// button panel
		pPanel = new Panel();
		pPanel.setLayout(new FlowLayout());
		add(pPanel);
		{
			m_bAdd = new Button(PsConfig.getMessage(true, 24000, "New Light"));
			m_bAdd.addActionListener(this);
			pPanel.add(m_bAdd);
			m_bDuplicate = new Button(PsConfig.getMessage(true, 24000, "Duplicate"));
			m_bDuplicate.addActionListener(this);
			pPanel.add(m_bDuplicate);
			m_bDelete = new Button(PsConfig.getMessage(true, 24000, "Delete"));
			m_bDelete.addActionListener(this);
			pPanel.add(m_bDelete);
		}

		// visibility
		PsPanel pVisible = new PsPanel();
		add(pVisible);
		pVisible.setLayout(new GridLayout(1,2));
		m_cVisible = new Checkbox("Visible");
		m_cVisible.addItemListener(this);
		pVisible.add(m_cVisible);


		// type
		PsPanel pType = new PsPanel();
		pType.addTitle(PsConfig.getMessage(true, 24000, "Type"));
		add(pType);
		{
			pPanel = new Panel();
			pPanel.setLayout(new GridLayout(2,2));
			pType.add(pPanel);
			{
				// Point starts selected, matching the type given to lights created by the New
				// Light button.
				m_gType = new CheckboxGroup();
				m_rAmbient = new Checkbox(PsConfig.getMessage(true, 24000, "Ambient"), m_gType, false);
				m_rAmbient.addItemListener(this);
				pPanel.add(m_rAmbient);
				m_rDirection = new Checkbox(PsConfig.getMessage(true, 24000, "Direction"), m_gType, false);
				m_rDirection.addItemListener(this);
				pPanel.add(m_rDirection);
				m_rPoint = new Checkbox(PsConfig.getMessage(true, 24000, "Point"), m_gType, true);
				m_rPoint.addItemListener(this);
				pPanel.add(m_rPoint);
				m_rSpot = new Checkbox(PsConfig.getMessage(true, 24000, "Spot"), m_gType, false);
				m_rSpot.addItemListener(this);
				pPanel.add(m_rSpot);
				m_rShadow = new Checkbox(PsConfig.getMessage(true, 24000, "Shadow"), m_gType, false);
				m_rShadow.addItemListener(this);
			}
		}

		// colors
		addLine(1);
		PsPanel pColor = new PsPanel();
		pColor.addTitle(PsConfig.getMessage(true, 24000, "Colors"));
		add(pColor);
		{
			// The color widget is created with this panel as its second argument; update handles
			// its events through m_color.
			m_color = new PdColor("Color", this);
			m_pColor = m_color.getInfoPanel();
			pColor.add(m_pColor);
		}

		// orientation
		addLine(1);
		m_pOrient = new PsPanel();
		m_pOrient.addTitle(PsConfig.getMessage(false, 24000, "pPosition"));
		add(m_pOrient);

		m_pDirection = new PdVector_IP();
		m_pDirection.setTitle(PsConfig.getMessage(true, 24000, "Direction"));
		// Parenting to this panel lets edits arrive in update as the m_pDirection event.
		m_pDirection.setParent(this);
		// Both vectors have three components, the coordinates of direction and position.
		m_direction = new PdVector(3);
		m_pDirection.setVector(m_direction);
		m_pOrient.add(m_pDirection);

		m_pPosition = new PdVector_IP();
		m_pPosition.setTitle(PsConfig.getMessage(true, 24000, "Position"));
		m_pPosition.setParent(this);
		m_position = new PdVector(3);
		m_pPosition.setVector(m_position);
		m_pOrient.add(m_pPosition);

		// Each PuDouble gets this panel as its second argument; update matches its events by
		// identity.
		m_intensity = new PuDouble(PsConfig.getMessage(true, 24000, "Intensity"), this);
		m_pOrient.add(m_intensity.getInfoPanel());
		m_angle = new PuDouble(PsConfig.getMessage(true, 24000, "Angle"), this);
		m_pOrient.add(m_angle.getInfoPanel());
		m_corona = new PuDouble(PsConfig.getMessage(true, 24000, "Corona"), this);
		m_pOrient.add(m_corona.getInfoPanel());
		m_falloff = new PuDouble(PsConfig.getMessage(true, 24000, "Falloff"), this);
		m_pOrient.add(m_falloff.getInfoPanel());
		
		
		// show buttons
		pPanel = new Panel();
		pPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		add(pPanel);
		{
			// The reset buttons take their labels from message keys instead of literal text.
			m_bReset = new Button(PsConfig.getMessage(false, 24000, "bReset"));
			m_bReset.addActionListener(this);
			pPanel.add(m_bReset);
			m_bResetAll = new Button(PsConfig.getMessage(false, 24000, "bResetAll"));
			m_bResetAll.addActionListener(this);
			pPanel.add(m_bResetAll);
		}
	}

} /* endclass PvLight_IP */
