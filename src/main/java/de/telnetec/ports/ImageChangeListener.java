/*
 * Action listener that points every construction element that has an image option at the media
 * item selected in the browser table. Each change is recorded as a SetAttributeCommand in one undo
 * group. The group is committed to the project history only when it is non-empty. The project is
 * then enqueued on the application command queue in either case.
 */
package de.telnetec.ports;

import app.ui.UndoGroup;
import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SetAttributeCommand;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ImageChangeListener implements ActionListener {
	
	private ImageChangeListener(MediaBrowser browser) {
		this.owner = browser;
	}

	private MediaBrowser owner;

	public final void actionPerformed(ActionEvent arg0) {
		java.util.List v = this.owner.project.construction.elements;
		UndoGroup group = new UndoGroup("image.change");
		for (int i = 0; i < v.size(); i++) {
			PGElement el;
			if ((el = (PGElement) v.get(i)).getImageOption() != null) {
				try {
					ArrayList p = new ArrayList(1);
					p.add(el);
					// The command is built before the new value is set, so it captures the
					// element's current value for undo.
					group.add(new SetAttributeCommand(p, el.getAttributeValue(el.getImageOption()), el.getImageOption()));
					el.setAttributeValue(el.getImageOption(), new StringAttribute(
							(this.owner.project.mediaItems.get(this.owner.table.getSelectedRow())).getName()));
				}
				catch (InspectorException e) {
					// An attribute failure is printed, and the loop moves on to the next element.
					e.printStackTrace();
				}
				catch (UnsupportedAttributeException e) {
					e.printStackTrace();
				}
  }
		}
		
		// When no element has an image option, nothing enters the history.
		if (!group.isEmpty()) {
			this.owner.project.history.commit(group);
		}
		
		Application.commandQueue.enqueue(this.owner.project);
	}
	
	ImageChangeListener(MediaBrowser browser, byte b) {
		this(browser);
	}
}
