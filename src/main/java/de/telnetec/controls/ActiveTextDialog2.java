/*
 * Shows a non-modal, always-on-top text input window at a mouse position inside a view port, and
 * sends the result to the application's command queue. showDialog builds the widgets, arranges
 * them through layoutDialog, moves the window so it stays on screen, and registers the new
 * instance as action and window listener. The done button or the single-line field triggers
 * actionPerformed, which queues an ApplyTextTask. Closing the window queues a CloseTextTask
 * instead, and both paths then hide the dialog. textField is shared, mutable state: ExpandListener
 * swaps it between the single-line field and the text area, so every method works on whichever
 * widget is current.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.EditableTextField;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.TextArea2;
import de.telnetec.toolkit.flowmenu.LabelStyle;

import app.ui.Job;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A string input dialog for interactive text insertion.
 */
public class ActiveTextDialog2 implements ActionListener, WindowListener {
	protected EditableTextField textField;
	protected JDialog dialog;
	protected AddText addTextMode;
	protected JButton button;
	/**
	 * Toggled by ExpandListener and read by layoutDialog to pick the button arrangement; starts
	 * false to match the single-line field that showDialog passes to the constructor.
	 */
	boolean expanded = false;

	public ActiveTextDialog2(EditableTextField textField, JDialog dialog, AddText addTextMode, JButton button) {
		this.textField = textField;
		this.dialog = dialog;
		this.addTextMode = addTextMode;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The work is handed to the command queue instead of being done in this event handler, and
		// the window is hidden at once, whenever the task later runs.
		ApplyTextTask task = new ApplyTextTask(this, (byte) 0);
		Application.commandQueue.enqueue((Job) task);
		hide();
	}

	/**
	 * Splices fiText in at the caret and moves the caret past it: with text "ab", caret 1 and
	 * fiText "x", the result is "axb" with caret 2. fiText must not be null, since its length() is
	 * read. The dialog is then brought forward and refocused so typing can continue.
	 */
	public final void insertText(String fiText) {
		String s = textField.getText();
		int caret = textField.getCaretPosition();
		String s1 = s.substring(0, caret) + fiText + s.substring(caret);
		textField.setText(s1);
		textField.setCaretPosition(caret + fiText.length());
		dialog.toFront();
		textField.requestFocus();
	}

	public void close() {
		CloseTextTask task = new CloseTextTask(this, (byte) 0);
		Application.commandQueue.enqueue((Job) task);
		hide();
	}

	/**
	 * The listener is removed before hiding so that later window events cannot queue another close
	 * task; the dialog is only made invisible, not disposed.
	 */
	private void hide() {
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}

	/**
	 * key is a prefix: the title comes from the message key + "Title". A null initialContent
	 * becomes "". The single-line field starts as the edited widget, and the text area is only
	 * used once the dialog is expanded.
	 */
	public static ActiveTextDialog2 showDialog(String key, String initialContent, ViewPort owner, MouseEvent location, AddText mode, boolean expandable) {
		if (initialContent == null)
			initialContent = "";

		JDialog dialog = ComponentFactory.createDialogPanel((Frame) null, "ActiveText");
		JButton doneButton = ComponentFactory.createButton(Messages.getString("textdialog.ok"));
		TextArea2 textArea = ComponentFactory.createTextArea("", 10, 34);
		InputField singleLineField = ComponentFactory.createTextField("", 30);
		textArea.addKeyListener(new GreekKeyListener());
		singleLineField.addKeyListener(new GreekKeyListener());

		dialog.setModal(false);
		dialog.setAlwaysOnTop(true);
		dialog.setTitle(Messages.getString(key + "Title"));

		ActionComponent expandButton = ComponentFactory.createStyledButton("<", "expandimage");
		ActionComponent closeButton = ComponentFactory.createStyledButton("V", "closeimage");

		ActiveTextDialog2 result = new ActiveTextDialog2(singleLineField, dialog, mode, doneButton);
		result.layoutDialog(expandable, expandButton, initialContent, closeButton);

		
		
		// The position is the owner's screen origin plus the mouse offset, read only after
		// layoutDialog has packed the dialog so its bounds are real. If the window would cross the
		// right screen edge, it is flipped to the left of the point, and if that goes negative it
		// is aligned with the right edge. For example, with a screen width of 1280, p.x = 1200 and
		// a width of 200, 1400 > 1280 gives p.x = 1000. Heights are treated the same way.
		Point p=owner.getLocationOnScreen();
				p.translate(location.getX(), location.getY());
				Rectangle r=result.dialog.getBounds();

		if (p.x + r.width > Preferences.screenSize.width) {
			p.translate(-r.width, 0);
			if (p.x < 0){
				p.x = Preferences.screenSize.width - r.width;
			}
		}

		if (p.y + r.height > Preferences.screenSize.height) {
			p.translate(0, -r.height);
			if (p.y < 0){
				p.y = Preferences.screenSize.height - r.height;
			}
			}

		result.dialog.setLocation(p);

		// The text area never gets an action listener, so in expanded mode only the done button
		// applies the text.
		dialog.addWindowListener(result);
		singleLineField.addActionListener(result);
		doneButton.addActionListener(result);

		// One ExpandListener serves both small buttons because each click simply toggles between
		// the two modes.
		ExpandListener expandListener = new ExpandListener(result, textArea, singleLineField, expandable, expandButton, closeButton);
		expandButton.addActionListener(expandListener);
		closeButton.addActionListener(expandListener);
		
		dialog.setVisible(true);
		return result;

	}

	
	/**
	 * Rebuilds the whole content with removeAll, so the method can run again on every toggle. The
	 * initial text is fully selected so that typing replaces it. When expanded, the close and done
	 * buttons share a panel; otherwise the expand button sits beside the done button. pack resizes
	 * the window to fit the new widget.
	 */
	final void layoutDialog(boolean expandable, ActionComponent expandButton, String initialContent, ActionComponent closeButton) {
		textField.setText(initialContent);
		textField.selectRange(0, initialContent.length());
		dialog.removeAll();
		dialog.add("C", (Component) this.textField);
		if (expanded) {
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new ConstraintLayout());
			buttonPanel.add("c*n", (Component) closeButton);
			buttonPanel.add("*c+n", this.button);
			dialog.add("Cn", buttonPanel);
		} else {
			dialog.add("c", (Component) expandButton);
			dialog.add("c+n", this.button);
		}
		if (expandable) {
			dialog.add("*c*n", new LabelStyle(this.textField));
		}
		dialog.pack();
	}

	/**
	 * The caret is placed at the end of the text when the window first opens.
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		textField.requestFocus();
		textField.setCaretPosition(textField.getText().length());
	}

	// Empty methods to satisfy the WindowListener interface.

	@Override
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * The window's close control goes through close, so it queues a CloseTextTask just as an
	 * explicit close does.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		close();
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
