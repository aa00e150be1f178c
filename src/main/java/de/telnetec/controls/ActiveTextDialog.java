/*
 * Builds a non-modal text-entry dialog, places it next to a mouse click in a view, and turns the
 * pressed button into a mode number. There are two variants: a full one with four commit buttons
 * and a simple one with one OK button. A button press queues an ActiveTextJob, carrying this
 * object and the mode, on the application command queue and then hides the dialog. Closing the
 * window instead tells the AddText mode to close its editor. The object listens to its own window
 * and buttons, and stops listening to the window when it is hidden.
 */
package de.telnetec.controls;

import app.ui.TextAreaWrapper;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.TextArea2;
import de.telnetec.toolkit.flowmenu.LabelStyle;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/** 
 * A multiline text dialog
 */
public final class ActiveTextDialog extends ActiveTextDialog2 {
	/**
	 * Only one group is set: the full dialog passes null for okButton, and the simple dialog
	 * passes null for these three and for the text button it hands to the superclass.
	 */
	private JButton equationButton, doitButton, pureplotButton, okButton;

	private ActiveTextDialog(
			TextArea2 textField,
			JDialog dialog,
			AddText addTextMode,
			JButton textButton,
			JButton equationButton,
			JButton doitButton,
			JButton pureplotButton,
			JButton okButton) {
		super(textField, dialog, addTextMode, textButton);

		this.equationButton = equationButton;
		this.doitButton = doitButton;
		this.pureplotButton = pureplotButton;
		this.okButton = okButton;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// The mode starts at 0, so an event whose source matches none of the buttons is queued as
		// mode 0. Each later match overrides an earlier one. The mapping is OK 3, text 0, equation
		// 1, do-it 2, pure plot 5.
		int mode = 0;

		if (ev.getSource() == okButton) {
			mode = 3;
		}
		if (ev.getSource() == button) {
			mode = 0;
		}
		if (ev.getSource() == equationButton) {
			mode = 1;
		}
		if (ev.getSource() == doitButton) {
			mode = 2;
		}
		if (ev.getSource() == pureplotButton) {
			mode = 5;
		}

		Application.commandQueue.enqueue(new ActiveTextJob(this, mode));

		hide();
	}

	@Override
	public final void close() {
		// Closing the window cancels the edit through the AddText mode; unlike a button press, no
		// job is queued.
		addTextMode.closeEditor();
		hide();
	}

	private void hide() {
		// The listener is detached before hiding, so the dialog sends no further window events to
		// this object.
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}

	/**
	 * Shows a version with a multi-line TextArea and a complete set of
	 *             commit buttons
	 */

	public static ActiveTextDialog2 createFullDialog(
		String text,
		String defaultValue,
		ViewPort onscreenRenderer,
		MouseEvent trigger,
		AddText callback,
		boolean useColors
	) {
		JDialog dialog = ComponentFactory.createDialogPanel(
			(Frame) GuiUtils.windowOf(onscreenRenderer),
			"ActiveText");
			
			dialog.setModal(false);

			dialog.setTitle(Messages.getString(text + "Title"));
			dialog.add("c+", ComponentFactory.createLabel(Messages.getString(text + "Text")));

			TextAreaWrapper numberText = ComponentFactory.createTextArea(defaultValue, 10, 50);
			// Only the full variant attaches a GreekKeyListener to the text area; the simple
			// variant leaves it out.
			numberText.addKeyListener(new GreekKeyListener());
			dialog.add("cn", (Component) numberText);

			JButton textButton = ComponentFactory.createButton(Messages.getString("calc.text"));
			JButton equationButton = ComponentFactory.createButton(Messages.getString("calc.equation"));
			JButton doitButton = ComponentFactory.createButton(Messages.getString("calc.doit"));
			JButton pureplotButton = ComponentFactory.createButton(Messages.getString("calc.pureplot"));

			dialog.add("+c", textButton);
			dialog.add("*c", equationButton);
			dialog.add("*c", doitButton);
			dialog.add("*cn", pureplotButton);
			dialog.setResizable(false);
			if (useColors) {
				dialog.add("*c*n", new LabelStyle(numberText));
			}
			dialog.pack();
			
			// Start from the click point on screen: the view's screen location plus the event's
			// offset within the view.
			Point loc = onscreenRenderer.getLocationOnScreen(); 
			loc.translate(trigger.getX(), trigger.getY());
			Rectangle size = dialog.getBounds();

			// If the dialog would run past the right screen edge, it opens to the left of the
			// click. Example: screen width 1280, click x 1200, dialog width 300 gives 1500 > 1280,
			// so x becomes 900. If that goes negative (x 500, width 1000 gives -500), the dialog
			// is set flush with the right edge at 280.
			if (loc.x + size.width > Preferences.screenSize.width) {
				loc.translate(-size.width, 0);
				if (loc.x < 0) {
					loc.x = Preferences.screenSize.width - size.width;
				}
			}

			// The same rule applies vertically: the dialog flips above the click, or is set flush
			// with the bottom edge when flipping would go above the screen.
			if (loc.y + size.height > Preferences.screenSize.height) {
				loc.translate(0, -size.height);
				if (loc.y < 0) {
					loc.y = Preferences.screenSize.height - size.height;
				}
			}

			dialog.setLocation(loc);

			// No OK button in this variant, so mode 3 can never be produced here.
			ActiveTextDialog a =
				new ActiveTextDialog(
					numberText,
					dialog,
					callback,
					textButton,
					equationButton,
					doitButton,
					pureplotButton,
					null);

			dialog.addWindowListener(a);
			textButton.addActionListener(a);
			equationButton.addActionListener(a);
			doitButton.addActionListener(a);
			pureplotButton.addActionListener(a);

			dialog.setVisible(true);

			return a;
	}

	/**
	 * Shows a version with a single ok button
	 */
	public static ActiveTextDialog2 createSimpleDialog(
		String text,
		String defaultValue,
		ViewPort onscreenRenderer,
		MouseEvent trigger,
		AddText callback,
		boolean useColors
	) {
		JDialog dialog =
			ComponentFactory.createDialogPanel(
				(Frame) GuiUtils.windowOf(onscreenRenderer),
				"ActiveText");
				
		dialog.setModal(false);

		dialog.setTitle(Messages.getString(text + "Title"));
		TextAreaWrapper numberText = ComponentFactory.createTextArea(defaultValue, 10, 50);
		dialog.add("c", (Component) numberText);

		JButton okButton = ComponentFactory.createButton(Messages.getString("calc.ok"));
		dialog.add("+cn", okButton);
		if (useColors) {
			dialog.add("*c*n", new LabelStyle(numberText));
		}
		dialog.pack();

		Point loc = onscreenRenderer.getLocationOnScreen();
		loc.translate(trigger.getX(), trigger.getY());
		Rectangle size = dialog.getBounds();

		if (loc.x + size.width > Preferences.screenSize.width) {
			loc.translate(-size.width, 0);
			if (loc.x < 0) {
				loc.x = Preferences.screenSize.width - size.width;
			}
		}

		if (loc.y + size.height > Preferences.screenSize.height) {
			loc.translate(0, -size.height);
			if (loc.y < 0) {
				loc.y = Preferences.screenSize.height - size.height;
			}
		}

		dialog.setLocation(loc);

		// Only okButton is wired, so every press from this dialog is queued as mode 3.
		ActiveTextDialog a =
			new ActiveTextDialog(
				numberText,
				dialog,
				callback,
				null,
				null,
				null,
				null,
				okButton);

		dialog.addWindowListener(a);
		okButton.addActionListener(a);

		dialog.setVisible(true);
		return a;
	}

	// WindowListener
	@Override
	public final void windowClosing(WindowEvent ev) {
		close();
	}

	@Override
	public final void windowOpened(WindowEvent ev) {
		// Focus goes to the text field with the caret after the default text, so typing continues
		// the given value instead of replacing it.
		textField.requestFocus();
		textField.setCaretPosition(textField.getText().length());
	}

	@Override
	public final void windowClosed(WindowEvent ev) {}
	@Override
	public final void windowIconified(WindowEvent ev) {}
	@Override
	public final void windowDeiconified(WindowEvent ev) {}
	@Override
	public final void windowActivated(WindowEvent ev) {}
	@Override
	public final void windowDeactivated(WindowEvent ev) {}
}
