/*
 * Builds and shows a read-only console dialog as soon as it is constructed. As an algorithm
 * listener, it appends the text of each event's algorithm to that dialog.
 */
package de.telnetec.ports;

import java.awt.BorderLayout;
import java.awt.event.WindowListener;

import app.ui.AppDialog;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.AlgorithmEvent;
import de.telnetec.geometry.AlgorithmListener;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.TextArea2;

public final class ConsoleWindow implements AlgorithmListener {
	private AppDialog window;
	private TextArea2 textArea;

	public ConsoleWindow() {
		super();
		this.window = (ComponentFactory.createDialogPanel(ResourceImages
				.getMainFrame(), "Console"));
		this.window.setTitle(Messages.getString("consoleTitle", "Cinderella Console"));
		this.window.setContentLayout(new BorderLayout());
		this.textArea = ComponentFactory.createTextArea("", 6, 50);
		this.textArea.setEditable(false);
		this.window.addToContent("Center", textArea);
		this.window.pack();
		this.window.setVisible(true);
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onAlgorithmEvent(final AlgorithmEvent paramEvent) {
		// The separator goes before each entry, so the text area, which starts empty, begins with
		// a blank line.
		this.textArea.append(ComponentFactory.lineSeparator);
		this.textArea.append(paramEvent.getAlgorithm().toString());
	}

	/**
	 * Lets a caller react to window events of the dialog, such as it being closed.
	 */
	public final void attachWindowListener(final WindowListener paramListener) {
		this.window.addWindowListener(paramListener);
	}

}
