package de.telnetec;

import de.telnetec.api.ComputeTask;
import de.telnetec.ports.Dispatcher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Replaces the applet's content by an error message, the stack trace if there is one, and a link
 * to the vendor's site.
 */
final class AboutPanel extends ComputeTask {

	/** What the link needs: the kernel whose applet context shows documents. */
	static final class Host {
		final Dispatcher application;

		Host(Dispatcher application) {
			this.application = application;
		}
	}

	final Host host;
	private final CindyApplet applet;
	private final String message;
	private final Exception exception;

	AboutPanel(CindyApplet applet, String message, Exception exception) {
		this.applet = applet;
		this.message = message;
		this.exception = exception;
		this.host = new Host(applet.port);
	}

	@Override
	public final void compute() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(message), BorderLayout.NORTH);
		if (exception != null) {
			StringWriter sw = new StringWriter();
			exception.printStackTrace(new PrintWriter(sw));
			JTextArea trace = new JTextArea(sw.toString());
			trace.setEditable(false);
			panel.add(new JScrollPane(trace), BorderLayout.CENTER);
		}
		JLabel link = new JLabel("Interactive Geometry " + Version.VERSION);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new WebsiteLinkListener(this));
		panel.add(link, BorderLayout.SOUTH);
		applet.getContentPane().removeAll();
		applet.getContentPane().add(panel, BorderLayout.CENTER);
		applet.getContentPane().validate();
	}
}
