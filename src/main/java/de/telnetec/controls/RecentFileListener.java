/*
 * Action listener for one recent-files menu entry. It keeps the file and the dispatcher, and on
 * each click queues an OpenRecentFileTask on the command queue to do the loading.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class RecentFileListener implements ActionListener {
	final File file;
	final Dispatcher port;

	RecentFileListener(File file, Dispatcher port) {
		this.file = file;
		this.port = port;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		OpenRecentFileTask task = new OpenRecentFileTask(this);

		Application.commandQueue.enqueue(task);
	}
}
