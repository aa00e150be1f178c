package de.telnetec.controls;

import java.awt.Component;
import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.TextArea2;
import de.telnetec.toolkit.flowmenu.LabelStyle;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * 
 * this dialog asks for a text and a pixel width. 
 * the pixel width is the width of the text element in pixels. 
 *
 */
public final class ActiveTextDialog3 extends ActiveTextDialog2 {
	/**
	 * the input field where the pixel width is given
	 */
	protected InputField widthField;
	/**
	 * Private, so instances come only from show(), which attaches this object as the listener of
	 * the dialog, the width field and the OK button.
	 */
	private ActiveTextDialog3(TextArea2 field, InputField widthField, JDialog dialog, AddText addTextMode, JButton button) {
		super(field, dialog, addTextMode, button);
		this.widthField = widthField;
	}
	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e the ActionEvent object
	 */ 
	public final void actionPerformed(ActionEvent e) {
		// Pressing Enter in the width field and clicking OK both arrive here. The entry is handled
		// later by the application command queue, not inside this listener call.
		Application.commandQueue.enqueue(new TextEntryJob(this, e));
	}
	
	/**
	 * Closes the dialog to handle user input.
	 * Cleans the state of the Addtext mode.
	 */ 
	@Override
	public final void close() {
		// Clears the AddText editor state first. hide() alone leaves that state in place.
		addTextMode.closeEditor();
		hide();
	}
	
	/**
	 * Hides the dialog to handle user input.
	 * Detaches the WindowListener.
	 */ 
	final void hide() {
		// The listener is removed before hiding, so a hidden dialog no longer calls back into this
		// instance.
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}
	/**
	 * displays the dialog 
	 * @param jOption prefix of the message keys for the title and the labels
	 * @param jTitel name given to the text field and the width field
	 * @param viewPort Parent ViewPort for this dialog
	 * @param e mouse event leading to the dialog
	 * @param addTextMode calling instance of AddText mode
	 * @param interactive select if the label style controls for the text are added
	 * @param pixelWidth initial pixel width of the text to display 
	 * @return dialog handled by this ActiveTextDialog3
	 */
	public static final ActiveTextDialog2 show(String jOption, String jTitel, ViewPort viewPort, MouseEvent e, AddText addTextMode, boolean interactive,int pixelWidth) {
		// The dialog is non-modal, so the view stays usable while it is open.
		JDialog dialog = ComponentFactory.createDialogPanel((Frame) GuiUtils.windowOf(viewPort), "ActiveText");
		dialog.setModal(false);
		dialog.setTitle(Messages.getString(jOption+"Title"));			
		dialog.add("c+", ComponentFactory.createLabel(Messages.getString(jOption+"Text")));
			
		TextArea2 textField = ComponentFactory.createTextArea(jTitel, 10, 50);
		InputField widthField = ComponentFactory.createTextField(jTitel, 6);
		// The width field starts with pixelWidth as decimal text, e.g. 120 becomes "120".
		widthField.setText(pixelWidth+"");
		
		textField.addKeyListener(new GreekKeyListener());
		dialog.add("cn", (Component) textField);
			
		JButton button = ComponentFactory.createButton(Messages.getString("ok"));
		dialog.add("+c*", button);
        
		dialog.add("c+", ComponentFactory.createLabel(Messages.getString(jOption+"Pixelwidth")));
		dialog.add("cn", (Component) widthField);
		
		if (interactive)
			dialog.add("*c*n", new LabelStyle(textField));
			
		// The dialog is packed before its bounds are read, so the placement below uses its
		// preferred size.
		dialog.pack();
		Point location = viewPort.getLocationOnScreen();
		// The click point converted to screen coordinates.
		location.translate(e.getX(), e.getY());
		Rectangle pref = dialog.getBounds();
		// keep the dialog on the screen
		if (location.x + pref.width > Preferences.screenSize.width) {
			// If the dialog would run past the right edge, it opens left of the click instead.
			// Example: screen 1280, x 1200, width 300 gives 1500 > 1280, so x becomes 900. If that
			// goes negative, it is aligned to the right edge.
			location.translate(-pref.width, 0);
			if (location.x < 0)
				location.x = Preferences.screenSize.width - pref.width;
		}
		// Same rule vertically, flipping above the click.
		if (location.y + pref.height > Preferences.screenSize.height) {
			location.translate(0, -pref.height);
			if (location.y < 0)
				location.y = Preferences.screenSize.height - pref.height;
		}
		dialog.setLocation(location);
		
		ActiveTextDialog3 ret = new ActiveTextDialog3(textField, widthField, dialog, addTextMode, button);
		dialog.addWindowListener(ret);
		widthField.addActionListener(ret);
		button.addActionListener(ret);
		dialog.setVisible(true);
		return ret;		
	}
	/**
	 * Invoked when a window is in the process of being closed.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowClosing(WindowEvent e) {
		close();
	}
	/**
	 * Invoked when a window has been opened.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowOpened(WindowEvent e) {
		// The caret goes to the end so typing appends to the initial text.
		textField.requestFocus();
		textField.setCaretPosition(textField.getText().length());
	}
	/**
	 * Invoked when a window has been closed as the result
     * of calling dispose on the window.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowClosed(WindowEvent e) {}
	/**
	 * Invoked when a window is iconified.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowIconified(WindowEvent e) {}
	/**
	 * Invoked when a window is de-iconified.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowDeiconified(WindowEvent e) {}
	/**
	 * Invoked when a window is activated.
	 * @see #windowOpened
	 * @param e the WindowEvent object 
	 */ 
	public final void windowActivated(WindowEvent e) {}
	/**
	 * Invoked when a window is deactivated.
	 * 
	 * @param e the WindowEvent object 
	 */ 
	public final void windowDeactivated(WindowEvent e) {}
}
