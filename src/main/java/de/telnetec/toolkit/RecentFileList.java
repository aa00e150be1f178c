package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.io.File;
import java.util.Vector;

/**
 * The files opened last, oldest first, at most a given number of them.
 */
public final class RecentFileList {

	private final int max;
	private final Vector<File> files = new Vector<File>();

	public RecentFileList(int max) {
		this.max = max;
	}

	/** Puts the file at the end as the newest; the oldest one drops out beyond the maximum. */
	public synchronized void add(File file) {
		File f = file.getAbsoluteFile();
		files.remove(f);
		files.add(f);
		while (files.size() > max) {
			files.remove(0);
		}
	}

	public synchronized Vector<File> getFiles() {
		return new Vector<File>(files);
	}

	/** Writes the list into the preferences ("recentfile.0" is the oldest). */
	public synchronized void save() {
		for (int i = 0; i < files.size(); i++) {
			Preferences.setRecentFile(i, files.get(i));
		}
	}
}
