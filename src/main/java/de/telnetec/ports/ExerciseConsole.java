/*
 * Shows exercise messages in a read-only, word-wrapped text area inside a pane that scrolls only
 * vertically. handleExercise clears the console on message type 7 and then consumes leading
 * openURL commands by asking the parent applet's context to show a page. Any text that remains is
 * appended, and every change to the text area goes through a task on the event thread.
 */
package de.telnetec.ports;

import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.Preferences;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.GuiUtils;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

@Applet
public class ExerciseConsole extends JPanel
	implements de.telnetec.geometry.ExerciseListener {
	private static final Logger log = Logger.getLogger("de.telnetec.ports.ExerciseConsole");
	JTextArea console;
	private JScrollPane scrollPane;
	
	@Override
	public void setSize(int i, int j) {
		scrollPane.setSize(i,j);
		super.setSize(i, j);
	}
	public ExerciseConsole() {
		setLayout(new BorderLayout());
		console = new JTextArea();
		console.setEditable(false);
		console.setLineWrap(true);
		console.setWrapStyleWord(true);
		scrollPane = new JScrollPane(console);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add( scrollPane, BorderLayout.CENTER );
		
		console.setFont(Preferences.getFont("cinderella.dialog.font"));
		console.setForeground(Preferences.getColor("cinderella.console.foreground", Color.black));
		console.setBackground(Preferences.getColor("cinderella.console.background", Color.white));
		
	}
	@Override
	public final void handleExercise(ExerciseEvent exerciseevent) {
		String text = exerciseevent.getMessage();
		if(exerciseevent.getExerciseType() == 7) {
			GuiUtils.runOnEventThread(new ConsoleClearTask(this));
		}
		// One command is taken per pass: openURLBASE(help.html)[_blank];rest shows help.html,
		// resolved against the document base, in frame _blank and then returns without appending
		// anything. Plain openURL passes a null base, so a relative name makes the URL constructor
		// throw, and the error is caught.
		while(text.trim().startsWith("openURL")) {
			String file;
			try {
			  // Without both parentheses, substring throws, and the command is treated as having
			  // no file.
			  file = text.substring(text.indexOf("(")+1, text.indexOf(")"));
			} catch(Exception e) {
				file = null;
			}
			if(file!=null) {
				String target;
				try {
				  target = text.substring(text.indexOf("[")+1, text.indexOf("]"));
				} catch(Exception e) {
					target=null;
				}
				AppletContext ap = ((java.applet.Applet)getParent()).getAppletContext();
				URL base=null;
				if (text.trim().startsWith("openURLBASE")) base = ((java.applet.Applet)getParent()).getDocumentBase();
				try {
					if(target == null) {
						ap.showDocument(new URL(base, file));
						return;
					}
					ap.showDocument(new URL(base, file), target);
					return;
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
			// A failed or fileless command is dropped up to the first semicolon; with no
			// semicolon, the whole text becomes empty.
			int i = text.indexOf(';');
			if(i==-1) text = "";
			else text = text.substring(i+1);
			
		}
		GuiUtils.runOnEventThread(new ConsoleAppendTask(this, text, exerciseevent));
		log.info(text);
	}
}
