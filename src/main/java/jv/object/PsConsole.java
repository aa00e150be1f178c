/*
 * Shows debug output in a non-modal dialog with a read-only text area. The dialog's checkboxes and
 * PsDebug's notify, warning and error flags mirror each other: itemStateChanged writes the flags
 * and update() reads them back. The text area is created lazily, shared by init() and append(),
 * and starts with the header block. Clear refills it with that header, while removeAll() empties
 * it completely. init() must run before update() or any checkbox event, because the checkboxes are
 * only created there.
 */
package jv.object;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * PsConsole is a dialog to display debug messages.
 *
 */
public final class PsConsole extends PsDialog implements Runnable, ItemListener
{
////////////////////////////////////////////////////////////////////////
// Attributes
	
	/** Info static text to be displayed. */
	protected static final String HEADER_TEXT
		= "*** " + PsConfig.getMessage(false, 28000, "InfoOf") + " "
			+ PsConfig.getProgram() + " *********\n"
			+ "\t"
			+ PsConfig.getProgram() + " v" + PsConfig.getVersion() + ", "
			+ PsConfig.getMessage(true, 28000, "see") + " " + PsConfig.getHomepage() + "\n"
			+ "\t" + PsConfig.getMessage(false, 28000, "TopicOfThisVersion") + " = "
			+ PsConfig.getTopic() + "\n\n";

	/** Checkboxes to toggle the kinds of debug messages. */
	protected Checkbox m_cNotify;
	protected Checkbox m_cWarning;
	protected Checkbox m_cError;

	/** Scrolled text area. */
	protected TextArea m_textArea;

	/** Standard buttons. */
	protected  Button m_bClear;

	/** status flag whether thread is running. */
	private boolean bRunning;

////////////////////////////////////////////////////////////////////////
// Methods

	public void removeAll()
	{
		// Unlike the Clear button, this drops the header text as well.
		m_textArea.setText("");
	}

	protected void stop()
	{
		bRunning	= false;
	}

////////////////////////////////////////////////////////////////////////
// TextArea
	public TextArea getTextArea()
	{
		if (m_textArea == null) {
			// The last argument, 0, is TextArea.SCROLLBARS_BOTH, so both scrollbars show for the
			// 50 rows by 80 columns.
			m_textArea	= new TextArea(HEADER_TEXT, 50, 80, 0);
			m_textArea.setFont(new Font("Courier", Font.PLAIN, 12));
			// The area is read-only, so only append() and the Clear button change its text.
			m_textArea.setEditable(false);
		}
		return m_textArea;
	}

////////////////////////////////////////////////////////////////////////
// GUI Methods
	/**
	 * Creates a dialog for message display.
	 */
	public PsConsole(Frame parent)
	{
		// The final false makes the dialog non-modal, so the viewer stays usable while messages
		// arrive.
		super(parent, PsConfig.getProgram() + " " + PsConfig.getMessage(false, 15000, "Console"), false);
		init();
	}

	public void itemStateChanged(ItemEvent event)
	{
		Object source	= event.getSource();
		// Each checkbox writes only its own PsDebug flag; events from any other source are
		// ignored.
		if (source == m_cNotify) {
			PsDebug.setNotify(m_cNotify.getState());
		} else if (source == m_cWarning) {
			PsDebug.setWarning(m_cWarning.getState());
		} else if (source == m_cError) {
			PsDebug.setError(m_cError.getState());
		}
	}

	/**
	 * Update the contents of the dialog.
	 */
	public boolean update()
	{
		// This pulls the current PsDebug flags into the checkboxes, so changes made elsewhere show
		// up here.
		m_cNotify.setState(PsDebug.isNotify());
		m_cWarning.setState(PsDebug.isWarning());
		m_cError.setState(PsDebug.isError());
		return true;
	}

	/**
	 * Called on action performed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_bClear) {
			// Clear keeps the header rather than emptying the area.
			m_textArea.setText(HEADER_TEXT);
		} else {
			super.actionPerformed(e);
		}
	}

////////////////////////////////////////////////////////////////////////
// Threading Methods
	/**
	 * Waits one flush interval, then flushes pending debug messages once.
	 */
	public void run()
	{
		bRunning	= true;
		if (bRunning) {
			try {
				// The wait uses PsDebug's flush interval; an interrupt just ends it early, and the
				// flush still follows.
				Thread.sleep(PsDebug.getFlushInterval());
			} catch (InterruptedException e) { }
			PsDebug.flushMessages();
		}
	}

////////////////////////////////////////////////////////////////////////
// Initialization Methods
	/**
	 * Initializes the dialog.
	 */
	public void init()
	{
		super.init();
		setLayout(new BorderLayout(5, 5));
		Container c;

		// Checkbox Panel
		c	= new Panel();
		c.setLayout(new GridLayout(1, 3));
		this.add("North", c);

		// checkboxes
		m_cNotify	= new Checkbox(PsConfig.getMessage(false, 24000, "cNotify"));
		m_cNotify.addItemListener(this);
		m_cNotify.setState(PsDebug.isNotify());
		// The notify checkbox mirrors its flag but cannot be toggled by the user.
		m_cNotify.setEnabled(false);
		c.add(m_cNotify);
		m_cWarning	= new Checkbox(PsConfig.getMessage(false, 24000, "cWarning"));
		m_cWarning.addItemListener(this);
		m_cWarning.setState(PsDebug.isWarning());
		c.add(m_cWarning);
		m_cError	= new Checkbox(PsConfig.getMessage(false, 24000, "cError"));
		m_cError.addItemListener(this);
		m_cError.setState(PsDebug.isError());
		c.add(m_cError);

		// TextArea
		m_textArea = getTextArea();
		this.add("Center", m_textArea);

		// Buttons Panel
		c	= getBottomButtons(2);
		m_bClear = new Button(PsConfig.getMessage(false, 24000, "bClear"));
		m_bClear.addActionListener(this);
		c.add(m_bClear);
		this.add("South", c);

		pack();
	}

	/**
	 * Append message buffer to text area.
	 */
	public void append(StringBuffer msg)
	{
		if (getTextArea() == null) {
			System.out.println("PdDebug.append(): missing text area, msg = "+msg.toString());
		} else {
			// Because getTextArea() creates the area on demand, append works even before init()
			// has built the dialog.
			m_textArea.append(msg.toString());
		}
	}
}
