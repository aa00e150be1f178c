/*
 * Shows a dialog that turns the current construction into a toolbar button. The construction and
 * animator elements are written out as script text. That text is loaded into a second kernel,
 * whose rendered Euclidean image becomes the preview; when the details preference is set, the text
 * also appears in an editable area. OK and Cancel are handled by OkButtonListener and
 * CancelButtonListener, which get the text area, the name and tooltip fields, and the dialog.
 */
package de.telnetec.actions;

import app.ui.AppLabel;
import app.ui.Button2;
import app.ui.NumericTextField;
import app.ui.ParserHelper;
import app.ui.TextAreaWrapper;
import de.telnetec.api.Main;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.WindowCloseListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.Settings;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

@Application
public class MakeButtonFromClipboard extends CindyAction {

	@Override
	public final int getLevel() {
		return 0;
	}

	/**
	 * Multiplies the 32×24 base size of the preview render.
	 */
	private double scale = 2.0;

	static {
		Logger log = Logger.getLogger("de.telnetec.actions.MakeButtonFromClipboard");
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		StringWriter writer = new StringWriter();

		PrintWriter pw = new PrintWriter(writer);
		// One list is shared by both writers: the construction writer gets it first, then the
		// animator writer.
		ArrayList old = new ArrayList();
		this.port.construction.writeScript(pw, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"),
				new ParserHelper(pw), old);
		this.port.animator.writeElements(pw, old);

		// With a port, its window becomes the parent of the dialog; otherwise the previously set
		// main frame is used.
		if (port != null)
			ResourceImages.setMainFrame(port.getParentWindow());
		JDialog dialog = ComponentFactory.createDialogPanel(ResourceImages.getMainFrame(), "MakeButtonFromSelection");

		dialog.setTitle(Messages.getString("makebutton.dialogtitle"));
		AppLabel title = ComponentFactory.createLabel(Messages.getString("makebutton.details"));
		String initial = writer.toString();
		TextAreaWrapper data = ComponentFactory.createTextArea(initial, 10, 60);
		ActionComponent cancelButton = ComponentFactory.createButton(Messages.getString("cancel"));

		AppLabel tooltiplabel = ComponentFactory.createLabel(Messages.getString("makebutton.tooltip"));
		NumericTextField tooltip = ComponentFactory.createTextField(30);

		AppLabel namelabel = ComponentFactory.createLabel(Messages.getString("makebutton.modename"));
		NumericTextField name = ComponentFactory.createTextField(30);

		cancelButton.addActionListener(new CancelButtonListener(this, dialog));
		Button2 okButton = ComponentFactory.createButton(Messages.getString("OK"));

		okButton.addActionListener(new OkButtonListener(this, data, tooltip, name, dialog));

		// A separate kernel holds the copy, so resetting flags and rendering never touch the open
		// construction.
		Main m = Main.getApi(Main.startKernel());

		m.loadConstruction(new StringReader(initial));
		// The load is queued behind this action: it runs now, so the preview shows the construction.
		de.telnetec.Application.commandQueue.flush();
		// Labels appear in the button image only when the preference is set; by default element
		// flags are reset first.
		if (!Preferences.getBoolean("cinderella.showlabelsinbuttons", false))
			m.resetElementFlags();

		// Rendered at 64x48 with scale 2.0, then scaled for the button image; the preview kernel is
		// shut down once it is drawn.
		BufferedImage normal = m.getConstructionAsEuclideanImage((int) (32 * scale), (int) (24 * scale), true);
		normal = ResourceImages.scaledEmpty(normal);
		m.shutdown();

		Settings image = new Settings(normal);
		dialog.add("c+", image);

		dialog.add("c+", (Component) namelabel);
		dialog.add("Cn", (Component) name);

		dialog.add("c+", (Component) tooltiplabel);
		dialog.add("Cn", (Component) tooltip);

		// Hidden by default, yet the text area is always built and given to the OK listener.
		if (Preferences.getBoolean("cinderella.makebutton.details", false)) {
			dialog.add("c*n", (Component) title);
			dialog.add("Mn", (Component) data);
		}

		dialog.add("+c*", (Component) cancelButton);
		dialog.add("c+n", (Component) okButton);

		// The same disposing instance listens both for the window closing and for keys.
		dialog.addWindowListener(WindowCloseListener.getDisposingInstance());
		dialog.addKeyListener(WindowCloseListener.getDisposingInstance());
		dialog.pack();
		dialog.setVisible(true);

	}

}
