package de.telnetec;

import de.telnetec.controls.Messages;
import de.telnetec.proguard.Applet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.rm.Resource;

/**
 * Editor side of the widget: holds the authoring options and packs them, with the construction,
 * into the launch data an instance reads.
 */
@Applet
public final class CindyWidgetEditor extends CindyWidgetBase implements CBookWidgetEditIF{
	
	  
	/**
	 * Position in this array is the number stored as "logLevel"; an instance passes on only log
	 * calls whose level does not exceed it.
	 */
	private String[] logLevelNames = {"no logging", "landmarks", "indicators", "raw data"};
	
	
	/**
	 * Reused by every getLaunchData call, so each call overwrites the same keys and returns the
	 * same map.
	 */
	private Map<String, Object> launchData = new HashMap<String, Object>();

	/**
	 * Wraps the base panel together with the editor menu bar; this, not panel, is what asComponent
	 * hands out.
	 */
	JPanel panel2 = new JPanel();

	/**
	 * Size of an CindyWidget instance. 
	 */
	private Dimension instanceSize = new Dimension(400, 400);
	
	/**
	 * Displayed GUI element for maximum score configuration
	 */
	private JTextField maxScoreField;
	
	
	/**
	 * Maximum score, initialized with 10;
	 * default used if graphical input is invalid
	 */
	private int maxScore = 10;

	/**
	 * GUI elements for additional configuration
	 */
	private JCheckBox showCheckButtonBox;
	private JCheckBox showSaveButtonBox;
	private JComboBox logLevelBox;
	
	/**
	 * default log detail level
	 */
	private int logLevel = 1;


	

	 private ArrayList<String> acceptedCmds = new ArrayList<String>();
	  private ArrayList<String> sendCmds = new ArrayList<String>();
	  
	public CindyWidgetEditor(CBookContext context) {
		
		super(context);

		
       acceptedCmds =new ArrayList<String>();
		
		acceptedCmds.add("input");
		acceptedCmds.add("check");
		acceptedCmds.add("input.in");
		acceptedCmds.add("CindyScriptGeneral");
		
		sendCmds =new ArrayList<String>();
		sendCmds.add("input");
		sendCmds.add("input");
		sendCmds.add("logOption");
		sendCmds.add("draw_functions");
		sendCmds.add("CindyScriptGeneral");

		System.err.println("CindyWidgetEditor");
		initialize();
		setupView();	

		// when editor is invoked, we replace panel with panel2 containing menu.
		// Needs initialize() and setupView() above, which provide the panel placed in the centre.
		panel2.setLayout(new BorderLayout());
		panel2.add(new EditorMenuBar(this), BorderLayout.NORTH);
		panel2.add(panel, BorderLayout.CENTER);
		

	
		JPanel optionPanel = new JPanel(new FlowLayout());
		JPanel maxScorePanel = new JPanel(new BorderLayout());
		JLabel maxScoreLabel = new JLabel(Messages.getString("widget.maxScore"));
		// The field is still null here, so getMaxScore() falls back to the stored default of 10.
		maxScoreField = new JTextField(getMaxScore() + "");
		maxScoreLabel.setToolTipText(Messages.getString("widget.maxScore.tooltip"));
		maxScoreField.setToolTipText(Messages.getString("widget.maxScore.tooltip"));
		maxScorePanel.add(maxScoreLabel, BorderLayout.WEST);
		maxScorePanel.add(maxScoreField, BorderLayout.CENTER);
		
		showCheckButtonBox = new JCheckBox(Messages.getString("widget.check.show"));
		
		showSaveButtonBox = new JCheckBox(Messages.getString("widget.export.show"));

		JPanel logPanel = new JPanel(new BorderLayout());
		logPanel.add(new JLabel("level of logging detail:"), BorderLayout.WEST);
		logLevelBox = new JComboBox(logLevelNames);
		// Preselects index 1, matching the default logLevel.
		logLevelBox.setSelectedIndex(logLevel);
		logPanel.add(logLevelBox, BorderLayout.CENTER);
		
		maxScorePanel.add(logPanel, BorderLayout.SOUTH);
		optionPanel.add(maxScorePanel);
		optionPanel.add(showCheckButtonBox);
		optionPanel.add(showSaveButtonBox);
		optionPanel.add(logPanel);
		panel2.add(optionPanel, BorderLayout.SOUTH);
	}


	/**
	 * Lists the commands known to the widget bridge of the current port.
	 */
	public final String[] getAcceptedCmds() {
		return port.getWidgetSettings().allowedNames.toArray(new String[port.getWidgetSettings().allowedNames.size()]);
	}



	/**
	 * Sets the height of this CindyWidget.
	 * 
	 * @param	value	the new height in pixels.
	 */
	public final void setInstanceHeight(int value) {
		this.instanceSize.height = value;
	}



	/**
	 * Returns the current size of a CindyWidget instance.
	 * 
	 * @return	the size of this CindyWidget.
	 */
	public final Dimension getInstanceSize() {
		// Returns the live object; changing it changes this editor's size.
		return instanceSize;
	}



	/**
	 * Sets the width of this CindyWidget.
	 * 
	 * @param	value	the new width in pixels.
	 */
	public final void setInstanceWidth(int value) {
		this.instanceSize.width = value;
	}

	

	
	/**
	 * Generate some data that will be given to an instance of this CindyWidget
	 * as a parameter.
	 * 
	 * @return	a map that maps parameter names to parameter values.
	 */
	@SuppressWarnings("unchecked")
	public final Map<String, ?> getLaunchData() {

		String constr = serialize(port);
		launchData.put("construction", constr);
		
		
		de.telnetec.js.HtmlPageWriter hpw = new de.telnetec.js.HtmlPageWriter(port);		
		hpw.withScripts(true);
		
		try {
			// add the image resources of the container
			Resource[] r = this.getResourceContainer().list();
			// Only plain resources are exported and containers are skipped. An exception ends the
			// loop, but the JSON below is still exported with the images added so far.
			for (int i = 0; i< r.length; i++) {
				if(!r[i].isContainer()) {
				hpw.addImage(r[i].getName(), r[i].getURL().toURI());
				}
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		launchData.put("constructionJson", hpw.exportJson());


		// Keys must match those CindyWidgetInstance.setLaunchData reads. maxScore comes from the
		// text field, or the last valid value if its text is not a number.
		launchData.put("maxScore", this.getMaxScore());
		launchData.put("showCheckButton", this.showCheckButtonBox.isSelected());
		launchData.put("showSaveButton", this.showSaveButtonBox.isSelected());
		launchData.put("logLevel", this.logLevelBox.getSelectedIndex());
		
		
		return launchData;
	}


	/**
	 * Assemble the instance given by this CindyWidgetEditor.
	 * 
	 * @param	launchData	additional data needed to
	 * assemble the instance.
	 */
	public final void setLaunchData(Map<String, ?> launchData ) {
		
		final Map<String, Object> launchDataCopy = new HashMap<String, Object>(launchData);
		loadConstruction((String) launchDataCopy.get("construction"));
		
		int mxs;
		try {
			// A missing or mistyped entry throws here or below and leaves the later settings
			// untouched; a negative score is ignored.
			mxs = (Integer)launchDataCopy.get("maxScore");
			if (mxs >= 0) {
				this.maxScoreField.setText(mxs+"");
				this.maxScore = mxs;
			}
			this.showCheckButtonBox.setSelected((Boolean)launchDataCopy.get("showCheckButton"));
			this.showSaveButtonBox.setSelected((Boolean)launchDataCopy.get("showSaveButton"));
			this.logLevelBox.setSelectedIndex((Integer)launchDataCopy.get("logLevel"));
			
		} catch (Exception e) {
			//no nothing -- The parameters might not be defined.
		}
		
	}
	
	/**
	 * Reads the text field and caches the result; non-numeric text keeps the previous value, e.g.
	 * "abc" after 10 returns 10.
	 */
	public final int getMaxScore() {
		int ms = maxScore;
		try {
			maxScore = Integer.parseInt(maxScoreField.getText());
		} catch (Exception ex) {
			// also reached while the field does not exist yet
			maxScore = ms;
		}
		return maxScore;
	}



	/**
	 * Return all the command types this CindyWidget is able to send.
	 * 
	 * @return	an array of commands as defined in the document
	 */
	public final String[] getSendCmds() {
		return port.getWidgetSettings().loggedNames.toArray(new String[port.getWidgetSettings().loggedNames.size()]);
	}



	/**
	 * Re-localization of commands to the local language.
	 * Commands are not localized.
	 * 
	 * @param	cmd		the command to localize.
	 * 
	 * @return	the given command, unchanged.
	 */
	public final String getLocalizedCmd(String cmd) {
		return cmd;
	}





	public final void start() {
	}



	public final void stop() {
	}

	@Override
	public final JComponent asComponent() {
		return panel2;
	}	


	static JMenu createFileMenu(CindyWidgetEditor editor) {
		return new EditorFileMenu(editor, Messages.getString("widget.file"));
	}

	/**
	 * Returns the window containing the given component, or null if there is none.
	 */
	static Window findWindow(Component component) {
		// Walks up the parents; a null component or no Window ancestor gives null.
		Component current = component;
		while (current != null && !(current instanceof Window)) {
			current = current.getParent();
		}
		return (Window) current;
	}
}
