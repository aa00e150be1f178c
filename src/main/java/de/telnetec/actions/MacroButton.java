/*
 * A toolbar action for one macro file. setArgument stores the name, adds it to a static
 * per-dispatcher list that dynamicLegalParameters returns, and queues a MacroButtonTask. Executing
 * it clears the selection, loads the macro source into the port, marks the construction changed
 * and dirty, refills all ports and commits a null history entry. The button draws the icon field,
 * scaled for the enabled state.
 */
package de.telnetec.actions;

import app.ui.Job;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JComponent;

@Application
public class MacroButton extends CindyAction {
	String name;
	BufferedImage icon;

	/**
	 * Names are only appended, once per setArgument call, so a repeated name appears twice. The
	 * shown code never removes an entry.
	 */
	private static HashMap<Dispatcher, ArrayList<String>> macrosByPort = new HashMap<Dispatcher, ArrayList<String>>();

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return CustomizeToolbar.PARAMETERS;
	}

	@de.telnetec.proguard.Load
	public static String[] dynamicLegalParameters(
		Dispatcher port) {
		ArrayList<String> entry = macrosByPort.get(port);
		// A dispatcher that never had a macro set yields null, not an empty array.
		if (entry == null)
			return null;

		String[] result = new String[entry.size()];
		return entry.toArray(result);
	}

	@Override
	public final String getSignature() {
		// The signature wraps the macro name, without its extension, in
		// "actions.MacroButton(...)".
		return "actions.MacroButton(" + ExerciseFiles.stripExtension(name)
			+ ")";
	}

	@Override
	public final String getMenuName() {
		return "Macro";
	}

	@Override
	public final String getToolName() {
		return name;
	}

	@Override
	public final String getItemName() {
		return documentName;
	}

	@Override
	public final void setArgument(Object arg) {
		name = (String) arg;

		// The list is keyed by the port field this action holds, not by a parameter.
		ArrayList<String> entry = macrosByPort.get(port);
		if (entry == null) {
			entry = new ArrayList<String>();
			macrosByPort.put(port, entry);
		}
		entry.add(name);
		de.telnetec.Application.commandQueue.enqueue((Job) new MacroButtonTask(this));
	}

	@Override
	public final Class getArgumentType() {
		return String.class;
	}

	@Override
	public final JComponent createComponent(boolean active) {
		ActionComponent button = ComponentFactory
			.createImageButton(name, icon);
		if (active)
			button.addActionListener(this);

		// tooltipKey starts as "" rather than null, so this block runs by default.
		if (tooltipKey != null) {
			String tipm = tooltipKey;
			String value = Messages.getString(tooltipKey);
			// The looked-up message replaces the key only when it doesn't end in ".tooltip";
			// otherwise the key itself becomes the tip.
			if (!value.endsWith(".tooltip"))
				tipm = value;
			button.setToolTipText(tipm);
		}
		return (JComponent) button;

	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		this.port.resetSelection();
		this.port.refreshElements();

		ExerciseFiles.loadFromSource(this.port, name, false, new Hashtable());
		this.port.setFocusPort(port);
		this.port.construction.markChanged();
		this.port.construction.dirty = true;

		this.port.fillAllPorts();
		this.port.history.commit((UndoOperation) null);

	}

	String documentName;
	/**
	 * Empty rather than null, so createComponent always takes the tooltip branch unless this is
	 * set to null.
	 */
	String tooltipKey = "";

	@Override
	public final boolean hasIcon() {
		return true;
	}

	@Override
	public final Image getIcon(boolean enabled) {
		if (enabled)
			return ResourceImages.scaledFront(this.icon);
		else
			return ResourceImages.scaledEmpty(this.icon);

	}

	@Override
	public final String getDescription() {
		return ExerciseFiles.stripExtension(name);
	}
}
