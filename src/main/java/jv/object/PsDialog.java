package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Base dialog that records the last button action in m_action and reports to an optional parent
 * through update(). It listens to its own window and button events.
 */
public class PsDialog extends Dialog implements PsUpdateIf, ActionListener, ItemListener, WindowListener {

	// Fields
	// Parent object of the Dialog
	protected PsUpdateIf m_parent = null;

	// list of dialog actions
	public static final int BUTTON_CANCEL = 1;
	/**
	 * Each action is a distinct bit, starting with BUTTON_CANCEL at 1, so getBottomButtons can
	 * take an OR of them; e.g. BUTTON_OK|BUTTON_CANCEL is 5.
	 */
	public static final int BUTTON_HIDE   = 1<<1;
	public static final int BUTTON_OK     = 1<<2;
	public static final int BUTTON_RESET  = 1<<3;
	public static final int BUTTON_CLOSE  = 1<<4;
	public static final int BUTTON_SAVE   = 1<<5;

	// Id describing last user action
	protected int m_action = PsDialog.BUTTON_CANCEL;

	/**
	 * Each field holds the button from the latest getBottomButtons call that included it.
	 * actionPerformed matches events against these by identity.
	 */
	protected Button m_bCancel;
	protected Button m_bHide;
	protected Button m_bOk;
	protected Button m_bReset;
	protected Button m_bClose;
	protected Button m_bSave;

	protected Label m_lHeader;

	public Label setHeader(String str) {

		// Only the first call creates the label and sets its font. Later calls change the text of
		// that same label, so the caller adds it to a container only once.
		if (m_lHeader == null) {
			m_lHeader = new Label(str, Label.LEFT);
			m_lHeader.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));

		} else 
			m_lHeader.setText(str);

		return m_lHeader;
	}

	/**
	 * Gets the user action.
	 */
	public int getUserAction() {
		return m_action;
	}

	/**
	 * Resets the user settings and updates the object behind.
	 */
	public void reset() {
		// The parent is passed as the argument to its own update.
		if (m_parent != null)
			m_parent.update(m_parent);
	}

	/**
	 * Sets up the parent.
	 */
	public void setParent(PsUpdateIf obj) {
		m_parent = obj;
	}

	/**
	 * Dummy routine for ItemListener interface.
	 */
	public void itemStateChanged(ItemEvent ev) {

	}

	/**
	 * Dummy call-back routine.
	 */
	public void windowDeactivated(WindowEvent e) {
	}


	// Constructors
	// ------------
	/**
	 * Constuct a dialog with fixed exit behavior and without a header label.
	 */
	public PsDialog(Frame parent, String title, boolean isModal) {

		super(parent, title, isModal);
		addWindowListener(this);
		
		// assign an intelligent layout manager to the dialog which can handle vertical stacking of components
		PsStackLayout layout = new PsStackLayout(5);
		// Children are stacked vertically with 5 pixel gaps. The init() call below runs only when
		// the class name ends in PsDialog, so a subclass named otherwise must call init() itself.
		setLayout(layout);
				
		// initialize dialog if derived class is PsDialog.
		if (instanceOf("PsDialog"))
			init();

	}
	
	/**
	 * Catch dialog closing event and dispose the window.
	 */
	public void windowClosing(WindowEvent e) {
		if (m_parent != null)
			m_action = PsDialog.BUTTON_CLOSE;
		dispose();		// standard exit by disposing the window
	}


	/**
	 * PsDialog without title.
	 */
	public PsDialog(Frame parent, boolean isModal) {

		this(parent, null, isModal);

	}

	/**
	 * Get the father object of this dialog.
	 */
	public PsUpdateIf getFather() {
		return (m_parent);
	}

	/**
	 * Updates the dialog.
	 */
	public boolean update(Object obj) {
		// Only a null argument is forwarded; any other object returns false without effect. The
		// parent receives this dialog, not the argument.
		if (obj != null)
			return (false);

		if (m_parent != null)
			return m_parent.update(this);

		return (false);
	}

	/**
	 * Action listener for Dialog and its subdialogs.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();

		// OK, Cancel, Close and Save record the action and dispose. Reset keeps the dialog open.
		// Hide only makes it invisible, so it can be shown again without windowClosed firing.
		if (source == m_bOk) {
			m_action = PsDialog.BUTTON_OK;
			dispose();
			return;

		} else if (source == m_bCancel) {
			m_action = PsDialog.BUTTON_CANCEL;
			dispose();
			return;

		} else if (source == m_bReset) {
			m_action = PsDialog.BUTTON_RESET;
			reset();
			return;

		} else if (source == m_bHide) {
			m_action = PsDialog.BUTTON_HIDE;
			setVisible(false);
			return;

		} else if (source == m_bClose) {
			m_action = PsDialog.BUTTON_CLOSE;
			dispose();
			return;

		} else if (source == m_bSave) {
			m_action = PsDialog.BUTTON_SAVE;
			dispose();
			return;
		} 
	}

	/**
	 * Dummy callback method.
	 */
	public void windowOpened(WindowEvent e) {  }

	/**
	 * Define behavior on closing the window.
	 */
	public void windowClosed(WindowEvent e) {

		// Fires after dispose(). When a parent is set, the parent is told, and m_action holds the
		// action recorded by the button or window closing that disposed the dialog.
		if (m_parent != null) {
			m_parent.update(this);	// update parent
		}
	}
	
	/**
	 * Dummy call-back method.
	 */
	public void windowDeiconified(WindowEvent e) {
		
	}

	/**
	 * Dummy call-back method.
	 */
	public void windowActivated(WindowEvent e) { }

	/**
	 * Check if object is instance of the given class name.
	 */
	public final boolean instanceOf(String name) {
		// Compares only the end of the fully qualified name, so any class whose name ends in the
		// given text matches.
		return (getClass().getName().endsWith(name));
	}


	public Panel getBottomButtons(int flags) {

		Panel panel = new Panel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		// Buttons are added in this fixed order, not in bit order.
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_OK)) {
			m_bOk = new Button(PsConfig.getMessage(false, 24000, "bOk"));
			m_bOk.addActionListener(this);
			panel.add(m_bOk);
		}
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_CANCEL)) {
			m_bCancel = new Button(PsConfig.getMessage(false, 24000, "bCancel"));
			m_bCancel.addActionListener(this);
			panel.add(m_bCancel);
		}
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_RESET)) {
			m_bReset = new Button(PsConfig.getMessage(false, 24000, "bReset"));
			m_bReset.addActionListener(this);
			panel.add(m_bReset);
		}
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_HIDE)) {
			m_bHide = new Button(PsConfig.getMessage(false, 24000, "bHide"));
			m_bHide.addActionListener(this);
			panel.add(m_bHide);
		}
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_CLOSE)) {
			m_bClose = new Button(PsConfig.getMessage(false, 24000, "bClose"));
			m_bClose.addActionListener(this);
			panel.add(m_bClose);
		}
		if (PsUtil.hasBits(flags, PsDialog.BUTTON_SAVE)) {
			m_bSave = new Button(PsConfig.getMessage(false, 24000, "Save"));
			m_bSave.addActionListener(this);
			// Save stays disabled unless PsConfig.isApplication() returns true.
			m_bSave.setEnabled(PsConfig.isApplication());
			panel.add(m_bSave);
		}

		return (panel);
	}

	/**
	 * Intialize some frame attributes.
	 */
	public void init() {	

		setFont(PsConfig.getFont(PsConfig.FONT_TEXT));	// set font
	}

	/**
	 * Action upon iconifieng frame.
	 */
	public void windowIconified(WindowEvent e) {  

	}
	
	/** 
	 * Define the location of frame. Restrict location so that it fits into
	 * the window frame.
	 * @param   x the x coordinate
	 * @param   y the y coordinate
	 * @see     Frame#getLocation
	 * @see     Frame#move
	 */
	public void setLocation(int x, int y) {
		
		// check if location is valid.
		if (x<0 || x>635)
			x = 10;
		// Each coordinate is checked on its own: (700, 100) becomes (10, 100), and (-5, 500)
		// becomes (10, 10).
		if (y<0 || y>475) 
			y = 10;
		super.setLocation(x,y);
	}

}
