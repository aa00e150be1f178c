/*
 * Keeps a document's scripts in per-event lists and serves them to a JTree as root, an events node
 * of groups, a custom-action group and a placeholder. createScript, addScript and insertScript
 * file new scripts and notify the tree on the event thread. compileAndRun prepares the compilers
 * and compiles every script, and runOccasion maps an occasion number to event lists that
 * runScripts executes. Output passes through a shared separator flag and a throttled dispatch to
 * the listeners, and the lists can be saved as kernel calls or zip entries.
 */
package de.telnetec.api.scripting;

import de.telnetec.Application;
import de.telnetec.actions.scripting.OperationEntry;
import de.telnetec.actions.scripting.ScriptTableModel;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.ObservingElement;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
* Manages all scripts, grouped by event, and serves as a simple tree model
* for use with a JTree.
*/
public final class ScriptTreeModel implements TreeModel {
	/**
	 * Supplies compilers by name, the construction's dirty flag, the input handler for the tick
	 * task and the exercise.
	 */
	public Dispatcher document;

	private ArrayList<ScriptOutputListener> outputListeners;

	private Vector<ScriptListener> scriptListeners;

	// events
	private ArrayList<String> eventKeys;

	private ArrayList<ScriptGroup> eventGroups;

	/**
	 * One list per event, created by registerEvent; runScripts, compileAndRun and renameScripts
	 * walk these lists.
	 */
	private Hashtable<String, ArrayList<Script>> scriptsByEvent;

	/**
	 * Holds only the custom action list; getScripts looks here before scriptsByEvent.
	 */
	private Hashtable<String, ArrayList<Script>> customScripts;

	/**
	 * Contains only the custom group, which getTreePath uses to choose the shorter path.
	 */
	private Hashtable<String, ScriptGroup> groupByEvent;

	private static final Logger logger = Logger.getLogger("de.telnetec.api.scripting.Assignments");

	/**
	 * Root, events and placeholder nodes are matched by identity in the TreeModel methods.
	 */
	private Object root;

	private Object eventsNode;

	private Object placeholderNode;

	Vector<TreeModelListener> treeListeners;

	/**
	 * updateTick registers this with the input handler while "Tick" has scripts and removes it
	 * when it has none.
	 */
	private ObservingElement tickTask;

	private ScriptGroup customGroup;

	private ScriptTableModel simpleScripts;

	private void runScripts(final String event, final ViewPort vp) {
		final ArrayList<Script> al = scriptsByEvent.get(event);
		if (al != null) {
			// When aborted is set, no script of the event runs and only a notice is printed.
			if (!aborted) {

			for (Script ss : al) {
				ScriptEngine2 c = ss.getCompiler();
				final Executable e = ss.getExecutable();
				// The host view is set on every script's compiler before it runs; when vp is null
				// the host set earlier is kept.
				if (vp != null) {
					c.setHost(vp);
				}
				// A script that has not been compiled has a null executable and is skipped.
				if (e != null) {
					MathValue mv = e.execute();
					String r = mv.getLabel();
					ss.onOutput(r);
				}
			}

			} else {
				// The notice appears only if scripts were actually skipped, so empty events stay
				// silent.
				if (!al.isEmpty()) {
					String m2 = "Not running scripts for " + event + " due to user abort";
					dispatchPrint(m2);
				}
			}
		}
	}

	/**
	* Factory method for all new scripts.
	*
	* Compiler lookup.
	* Script instantiation
	*
	*/
	public final TreePath createScript(String compiler, final String customName, String eventKey, String text) {
		Script t;

		ScriptEngine2 scr = document.getScriptCompiler(compiler);

		// Simple scripts become OperationEntry objects whose index is the current count, so the
		// first one gets 0. initEvents must have run, or getScripts returns null here.
		if (eventKey.equals("Simple Script")) {
			t = new OperationEntry(text, scr, simpleScripts, getScripts("Simple Script").size());
		} else {
			t = new Script(text, scr);
		}
		return insertScript(customName, eventKey, t);
	}

	public final TreePath insertScript(final String customName, final String eventKey, final Script t) {
		TreePath tp;
		t.setCustomName(customName);
		final ArrayList<Script> inThatEvent = getScripts(eventKey);
		// getScripts returns null for an event that was never registered, and the script is then
		// dropped.
		if (inThatEvent == null) {
			logger.error("Invalid event key: " + eventKey);
			return null;
		}
		inThatEvent.add(t);
		tp = null;
		// Simple scripts have no tree node, so the returned path is null for them.
		if (!eventKey.equals("Simple Script")) {
			tp = getTreePath(eventKey, t);
			GuiUtils.runOnEventThread(new InsertNodeTask(this, tp));
		}
		// Marks the document as changed so it will be saved.
		document.construction.dirty = true;
		return tp;
	}

	public final void addOutputListener(final ScriptOutputListener ol) {
		if (!outputListeners.contains(ol)) {
			outputListeners.add(ol);
		}
	}

	public final void removeOutputListener(final ScriptOutputListener ol) {
		outputListeners.remove(ol);
	}

	public final ArrayList<String> getEventKeys() {
		return eventKeys;
	}

	/**
	 * Text goes out as a message with no leading separator, and a non-empty text makes the next
	 * appended or printed output start on a new line.
	 */
	public final void broadcastText(final String txt) {
		needsSeparator = txt.length() > 0;
		emitText(txt);
	}

	public final void appendLine(final String txt) {
		appendOutput(txt, true);
	}

	public final void appendText(final String txt) {
		appendOutput(txt, true);
	}

	/**
	 * Appends the text to all output listeners, preceded by a line separator
	 * if the previous output asked for one.
	 */
	private void appendOutput(final String myTxt, final boolean sepAfter) {
		final String txt;
		if (needsSeparator) {
			txt = ComponentFactory.lineSeparator + myTxt;
		} else {
			txt = myTxt;
		}
		dispatchAppend(txt);
		// appendLine("a") sets the flag, so a following appendInline("b") emits the separator
		// before "b", and clears it again, so appendInline("c") then follows "b" directly.
		needsSeparator = sepAfter;
	}

	/**
	 * Reset to 0 by compileAndRun, so the limit applies per compile.
	 */
	private int warningCount;

	/**
	 * Append a warning to the output. After eleven warnings in a run, further
	 * warnings are suppressed.
	 *
	 * @param txt
	 *			the warning text
	 */
	public final void warn(final String txt) {
		// Counts 0 to 10 print, which makes 11 warnings; at count 10 the notice follows that
		// warning, and from count 11 on nothing is printed.
		if (warningCount <= 10) {
			printOutput("WARNING: " + txt, false);
		}
		if (warningCount == 10) {
			printOutput("Further warning output will be suppressed!", false);
		}
		warningCount++;
	}

	public final void appendInline(final String myTxt) {
		appendOutput(myTxt, false);
	}

	public final void reportError(final String operationAndScript, final ScriptFormula f) {
		String txt = f.source + " in " + operationAndScript + ", line " + f.getLineNumber();
		printOutput(txt, true);
	}

	public final void printText(final String text) {
		printOutput(text, true);
	}

	/**
	 * Uses the same separator rule as appendOutput but sends the text on the error channel.
	 */
	private void printOutput(final String myTxt, final boolean need) {
		final String txt;
		if (needsSeparator) {
			txt = ComponentFactory.lineSeparator + myTxt;
		} else {
			txt = myTxt;
		}
		dispatchPrint(txt);
		needsSeparator = need;
	}

	private void dispatchAppend(final String txt) {
		// The counter is shared with dispatchPrint, so both kinds of output count toward the same
		// pause.
		updateCounter++;
		// Every 100th dispatch flushes the toolkit and sleeps 100 ms; because the counter starts
		// at 1, the first pause comes on the 99th dispatch.
		if ((updateCounter % 100) == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (final ScriptOutputListener ol : outputListeners) {
			ol.printOutput(txt);
		}
	}

	private void dispatchPrint(final String txt) {
		updateCounter++;
		if ((updateCounter % 100) == 0) {
			try {
				Toolkit.getDefaultToolkit().sync();
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (final ScriptOutputListener ol : outputListeners) {
			ol.printError(txt);
		}
	}

	/**
	 * Neither checks nor changes needsSeparator.
	 */
	public final void emitText(final String txt) {
		for (final ScriptOutputListener ol : outputListeners) {
			ol.printMessage(txt);
		}
	}

	private int updateCounter = 1;

	private boolean needsSeparator;

	/**
	* Runs all scripts related to the given occasion
	*
	* @param occasion
	*			The occasion when the script should be run.
	*/
	public final void runOccasion(final int occasion, final ViewPort vp) {
		// Each occasion number selects one event list, and a few select two lists that run in a
		// fixed order.
		switch (occasion) {
		// Simple scripts run before the draw scripts.
		case 2:
			runScripts("Simple Script", vp);
			runScripts("Draw", vp);
			break;
		case 8:
			runScripts("Mouse click", vp);
			break;
		case 10:
			runScripts("Key typed", vp);
			break;
		case 13:
			runScripts("Key type", vp);
			break;
		case 14:
			runScripts("Key up", vp);
			break;
		case 6:
			runScripts("Mouse down", vp);
			break;
		case 7:
			runScripts("Mouse drag", vp);
			break;
		case 12:
			runScripts("Mouse move", vp);
			break;
		case 9:
			runScripts("Mouse up", vp);
			// After the mouse-up scripts, a finished exercise gets its step checked.
			if (document.getExercise().finished)
				document.getExercise().checkStep();
			break;
		case 3:
			runScripts("Move", vp);
			break;
		// Init scripts run first, then the move scripts.
		case 1:
			runScripts("Init", vp);
			runScripts("Move", vp);
			break;
		case 0:
			runScripts("Tick", vp);
			break;
		case 4:
			runScripts("Simulation start", vp);
			break;
		case 5:
			runScripts("Simulation stop", vp);
			break;
		case 15:
			runScripts("UDP event", vp);
			break;
		case 11:
			runScripts("Simulation step", vp);
			break;
		default:
			// Any number without a case fails loudly instead of being ignored.
			throw new RuntimeException("Unknown occasion:" + occasion);
		}
	}

	/**
	* Resets the warning count, compiles all event scripts and reports
	* compile errors to the script listeners and the output.
	*/
	public final void compileAndRun() {
		warningCount = 0;
		// The first pass calls execute on every script's compiler before any script is compiled; a
		// compiler shared by several scripts gets one call per script.
		for (final String event : eventKeys) {
			final ArrayList<Script> al = scriptsByEvent.get(event);

			if (al != null) {
				for (final Script s : al) {
					final ScriptEngine2 compiler = s.getCompiler();
					compiler.execute();
				}
			}
		}
		// The second pass compiles in event registration order and, for each event, in list order.
		for (final String event : eventKeys) {
			final ArrayList<Script> al = scriptsByEvent.get(event);
			if (al != null) {
				for (final Script s : al) {
					compile(event, s);
				}
			}
		}
		// The algorithms of the construction are finished once all scripts are compiled.
		for (final Algorithm2 algo : document.construction.getAlgorithms()) {
			algo.finish();
		}

	}

	/**
	* Compiles one script of the event without resetting its compiler, and reports a compile
	* error to the script listeners and the output.
	*/
	public final void compile(final String event, final Script s) {
		s.compile();
		Executable e = s.getExecutable();
		// An asynchronous executable is treated as a formula to report: it is cast to
		// ScriptFormula, passed to every script listener and printed as an error.
		if ((e != null) && e.isAsync()) {
			ScriptFormula f = (ScriptFormula) e;
			for (final ScriptListener sl : scriptListeners) {
				sl.handle(s, f);
			}
			reportError(s.getDisplayName(), f);
		}
		// Keeps the tick task in step with the "Tick" list after each compile.
		updateTick(event);
	}

	public final void addScriptListener(final ScriptListener sl) {
		scriptListeners.add(sl);
	}

	/**
	 * The notification is queued on the Swing event thread, so tree listeners never run on the
	 * calling thread.
	 */
	private void fireNodesInserted(final TreePath path, final int ix) {
		GuiUtils.runOnEventThread(new FireNodesInsertedTask(this, path, ix));
	}

	/**
	 * Acts only for "Tick"; any other event name leaves the tick task unchanged.
	 */
	private void updateTick(String event) {
		if (event.equals("Tick")) {
			final ArrayList<Script> scripts = getScripts("Tick");
			if (scripts.isEmpty()) {
				document.inputHandler.removeObject(tickTask);
			} else {
				// Observers are registered and the task is added before the animation is switched
				// on.
				tickTask.registerObservers(document);
				document.inputHandler.addObject(tickTask);
				tickTask.animRunning.setValue(true);
			}
		}
	}

	private ArrayList<ScriptChangeListener> changeListeners;

	/**
	 * Register a ChangeListener.
	 *
	 * @param lce
	 *			the ChangeListener.
	 */
	public final void addChangeListener(final ScriptChangeListener lce) {
		changeListeners.add(lce);
	}

	/**
	 * Notifies all registered change listeners.
	 */
	public final void fireChanged() {
		for (final ScriptChangeListener lce : changeListeners) {
			lce.onChanged();
		}
	}

	/**
	 * Unlike createScript, this also updates the tick task, so a new Tick script starts running
	 * without a compile.
	 */
	public final void addScript(final String text, final String customName, final String eventKey, final String extension) {
		createScript(extension, customName, eventKey, text);
		updateTick(eventKey);
	}

	/**
	 * The event lists stay empty until initEvents is called, so that call must come before scripts
	 * are added or saved.
	 */
	public ScriptTreeModel(final Dispatcher dd) {
		outputListeners = new ArrayList<ScriptOutputListener>(1);
		changeListeners = new ArrayList<ScriptChangeListener>(2);
		tickTask = new ObservingElement(dd);
		scriptListeners = new Vector<ScriptListener>(2);
		eventKeys = new ArrayList<String>(12);
		eventGroups = new ArrayList<ScriptGroup>(12);
		scriptsByEvent = new Hashtable<String, ArrayList<Script>>(12);

		customScripts = new Hashtable<String, ArrayList<Script>>(10);
		groupByEvent = new Hashtable<String, ScriptGroup>(10);

		root = new Object();

		eventsNode = new EventsNode(this);
		placeholderNode = new ShellLabel();
		treeListeners = new Vector<TreeModelListener>(1);
		document = dd;

	}

	/**
	 * Registered events are written in registration order, and the custom action scripts come
	 * last.
	 */
	public final void writeAllScripts(final PrintWriter out) {
		for (final String key : eventKeys) {
			writeScripts(key, out);
		}
		final String key = EXTENDED_EVENT;
		writeScripts(key, out);
	}

	private static final String EXTENDED_EVENT = "customActionScripts";

	/**
	 * Write all scripts associated to this event type to PrintWriter out.
	 *
	 * @param event
	 * @param out
	 */
	public final void writeScripts(final String event, final PrintWriter out) {
		final ArrayList<Script> al = getScripts(event);
		if (al != null) {
			for (final Script s : al) {
				final String script = s.getSource();
				final
				ScriptEngine2 compiler = s.getCompiler();
				// The compiler's name is written into the setCompiler call so that loading can
				// pick the compiler again.
				final String extension = compiler.getName4();
				final String customName = s.getCustomName();
				writeScript(script, out, event, extension, customName);
			}
		}
	}

	private static void writeScript(final String script, final PrintWriter out, final String event, final String extension,
	    final String customName) {
		// Null or empty sources produce no output at all, not even newScript.
		if ((script != null) && (!script.isEmpty())) {
			out.println("kernel.newScript(" + ExerciseFiles.quoteString(event) + "," + ExerciseFiles.quoteString(customName) + ");");
			int last = 0;
			int next;
			// With "\n" as the separator, "a\nb" gives appendScript("a") and then
			// appendScript("b").
			while ((next = script.indexOf(ComponentFactory.lineSeparator, last)) != -1) {
				out.print("kernel.appendScript(");
				out.print(ExerciseFiles.quoteString(script.substring(last, next)));
				last = next + ComponentFactory.lineSeparator.length();
				out.println(");");
			}
			// The last piece is always written, so a source ending with a separator produces a
			// final empty appendScript.
			out.print("kernel.appendScript(");
			out.print(ExerciseFiles.quoteString(script.substring(last)));
			out.println(");");
			out.println("kernel.setCompiler(" + ExerciseFiles.quoteString(extension) + ");");
			out.println("kernel.endScript();");
		}
	}

	/**
	 * Builds the same kernel calls for one custom action script, with a fixed compiler class name,
	 * and returns them as a string.
	 */
	public static String buildScriptSource(final String script, final String customName) {
		StringWriter sw;
		sw = new StringWriter();
		final PrintWriter out = new PrintWriter(sw);
		String extension = "de.telnetec.parser.CdyCompiler";
		final String event = EXTENDED_EVENT;
		writeScript(script, out, event, extension, customName);
		return sw.toString();
	}

	public final void saveToZip(final ZipOutputStream out) throws IOException {
		for (final String key : eventKeys) {
			writeZipEntries(out, key);
		}
		final String key = EXTENDED_EVENT;
		writeZipEntries(out, key);
	}

	/**
	 * Writes one compressed entry per script of the event, holding the source as UTF-8. The event
	 * must be registered, since getScripts returns null otherwise and the loop throws.
	 */
	private void writeZipEntries(final ZipOutputStream out, final String event) throws IOException {
		final ArrayList<Script> al = getScripts(event);
		int i = 0;
		for (final Script s : al) {
			// Example entry: private/de.telnetec/scripts/Draw/0/My+script.<compiler source>. The
			// index i keeps entries distinct when display names repeat. Only the display name is
			// URL-encoded; the event key is used as is.
			final String base = "private/de.telnetec/scripts/" + event + "/" + String.valueOf(i) + "/";
			// getDisplayName needs the script's compiler to be set when it has no custom name.
			final String fn = URLEncoder.encode(s.getDisplayName(), "UTF-8");
			final String entryName = base + fn + "." + s.getCompiler().getSource();
			ZipEntry ze;
			ze = new ZipEntry(entryName);
			ze.setMethod(ZipEntry.DEFLATED);
			out.putNextEntry(ze);
			final String src = s.getSource();
			final byte b[] = src.getBytes("UTF-8");

			out.write(b);
			out.flush();
			out.closeEntry();
			out.flush();
			i++;
		}
	}

	/**
	 * Initializes event types.
	 *
	 */
	public final void initEvents() {

		// Registration order sets the order of eventKeys and of the tree groups. "Simple Script"
		// comes last and gets no group, so every other event has the same index in eventKeys and
		// eventGroups.
		registerEvent("Draw");
		registerEvent("Move");
		registerEvent("Init");
		registerEvent("Tick");
		registerEvent("Simulation step");
		registerEvent("Simulation start");
		registerEvent("Simulation stop");
		registerEvent("Mouse down");
		registerEvent("Mouse up");
		registerEvent("Mouse click");
		registerEvent("Mouse drag");
		registerEvent("Mouse move");
		registerEvent("Key typed");
		registerEvent("Key up");
		registerEvent("Key type");
		registerEvent("Simple Script");
		// Created after the events are registered, since it is built from this model.
		simpleScripts = new ScriptTableModel(document, this);

		final ArrayList<Script> extended = new ArrayList<Script>(2);
		customScripts.put(EXTENDED_EVENT, extended);
		// The custom group is the only entry in groupByEvent, which is how getTreePath tells it
		// apart from event groups.
		customGroup = new ScriptGroup(this, EXTENDED_EVENT);
		groupByEvent.put(EXTENDED_EVENT, customGroup);

	}

	private void registerEvent(final String event) {
		eventKeys.add(event);

		final ArrayList<Script> newAL = new ArrayList<Script>(1);

		scriptsByEvent.put(event, newAL);
		// "Simple Script" gets a list but no ScriptGroup, so it does not appear under the events
		// node.
		if (!event.equals("Simple Script")) {
			eventGroups.add(new ScriptGroup(this, event));
		}
	}

	/**
	 * Empties every list in the given table, sending one tree notification per removed script.
	 */
	private void clearScripts(Hashtable<String, ArrayList<Script>> scripts) {
		for (String event : scripts.keySet()) {
			final ArrayList<Script> ss = scripts.get(event);
			if (ss != null) {
				for (final Iterator<Script> it = ss.iterator(); it.hasNext();) {
					final Script cs = it.next();
					// The index is read before removal; since the iterator always removes the
					// front element, a list [a, b] reports 0 for a and then 0 again for b.
					final int ix = ss.indexOf(cs);
					it.remove();
					// the simple scripts have no node in the tree (registerEvent)
					if (!event.equals("Simple Script")) {
						// The path is built after the script leaves its list, from the group
						// alone.
						TreePath tp = getTreePath(event, cs);
						fireNodesInserted(tp, ix);
					}
				}
			}
		}
	}

	public final TreePath getTreePath(final String eventKey, final Script cs) {
		TreePath tp;
		final ScriptGroup group = groupByEvent.get(eventKey);
		// Custom scripts hang directly under the root: root, custom group, script.
		if (group != null) {
			tp = new TreePath(new Object[] { getRoot(), group, cs });
		} else {
			// Event scripts sit one level deeper; "Tick" is index 3 in both eventKeys and
			// eventGroups, giving root, events node, Tick group, script.
			final ScriptGroup sg = eventGroups.get(eventKeys.indexOf(eventKey));
			tp = new TreePath(new Object[] { getRoot(), eventsNode, sg, cs });
		}
		return tp;
	}

	public final Script getScript(final String event, final int row) {
		ArrayList<Script> movers = getScripts(event);
		// A row outside the list throws IndexOutOfBoundsException.
		return movers.get(row);
	}

	public final Object getChild(final Object parent, final int index) {
		if (parent == root) {
			// Root children are fixed: 0 is the events node, 1 the custom group and 2 the
			// placeholder; other indexes give null.
			switch (index) {
			case 0:
				return eventsNode;
			case 1:
				return customGroup;
			case 2:
				return placeholderNode;
			default:
				return null;
			}
		}
		if (parent == eventsNode) {
			return eventGroups.get(index);
		} else {
			// Any other parent is taken to be a ScriptGroup, because scripts and the placeholder
			// are leaves the tree does not expand.
			final ScriptGroup eg = (ScriptGroup) parent;
			final String key = eg.getEventKey();
			return getScripts(key).get(index);
		}
	}

	public final int getChildCount(final Object parent) {
		if (parent == root) {
			// The root always has three children, matching getChild and getIndexOfChild.
			return 3;
		}
		if (parent == eventsNode) {
			return eventGroups.size();
		} else if (parent instanceof ScriptGroup) {
			ScriptGroup sg = (ScriptGroup) parent;
			final String event = sg.getEventKey();
			ArrayList<Script> elements = getScripts(event);
			return elements.size();
		} else if (parent instanceof Script) {
			return 0;
		} else if (parent == placeholderNode) {
			return 0;
		} else {
			logger.error("um? Assignments.getChildCount");
			logger.error("parent = " + parent);
			return 0;
		}
	}

	private ArrayList<Script> getScripts(final String event) {
		// The custom table is checked first; null is returned only when neither table knows the
		// event.
		ArrayList<Script> elements = customScripts.get(event);
		if (elements == null) {
			elements = scriptsByEvent.get(event);
		}
		return elements;
	}

	public final Object getRoot() {
		return root;
	}

	public final boolean isLeaf(final Object node) {
		// The events node and groups are never leaves, even when they have no children.
		return ((node == placeholderNode) || (node instanceof Script));
	}

	public final void valueForPathChanged(final TreePath path, final Object newValue) {
		// Tree edits are not applied; the call is only logged.
		logger.error("ignore valueForPathChanged");
	}

	public final int getIndexOfChild(final Object parent, final Object child) {
		if (parent == root) {
			if (child == eventsNode) {
				return 0;
			} if (child == customGroup) {
				return 1;
			} if (child == placeholderNode) {
				return 2;
			}
			// Any child other than the three fixed nodes under the root throws.
			throw new IllegalArgumentException();
		}
		if (parent == eventsNode) {
			return eventGroups.indexOf(child);
		} else {
			// Returns -1 if the child is not in the group's list.
			ArrayList<Script> elements = getScripts(((ScriptGroup) parent).getEventKey());
			return elements.indexOf(child);
		}
	}

	public final void addTreeModelListener(final TreeModelListener l) {
		treeListeners.add(l);
	}

	public final void removeTreeModelListener(final TreeModelListener l) {
		treeListeners.remove(l);
	}

	public final void removeScript(Script s, String eventKey) {
		GuiUtils.noop();
		document.construction.dirty = true;

		// The index is read before remove, because afterwards indexOf would return -1 for the
		// removed script.
		final int ix = this.getScripts(eventKey).indexOf(s);
		this.getScripts(eventKey).remove(s);
		if (eventKey.equals(EXTENDED_EVENT)) {
			Application.getInstance().refreshMenus();
		}
		// Simple Script has no tree node, as in insertScript.
		if (!eventKey.equals("Simple Script")) {
			final TreePath sp = getTreePath(eventKey, s);
			fireNodesInserted(sp, ix);
		}
		updateTick("Tick");
		updateTick("UDP event");
		Application.getInstance().refreshMenus();
	}

	public final void refresh() {
		GuiUtils.noop();
		document.construction.dirty = true;

		// Both tables are emptied but keep their keys, so events stay registered and scripts can
		// be added again right away.
		clearScripts(scriptsByEvent);
		clearScripts(customScripts);
		updateTick("Tick");
		updateTick("UDP event");
		final Application app = Application.getInstance();
		// The application may not exist yet, so the menus are refreshed only if it does.
		if (app != null) {
			app.refreshMenus();
		}
	}

	public final ArrayList<Script> getScriptList(final String event) {
		return getScripts(event);
	}

	/**
	 * Searches only the custom action scripts and returns the first whose source equals the text
	 * exactly, or null.
	 */
	public final Script findScript(final String searchFor) {
		final ArrayList<Script> extensions = getScripts(EXTENDED_EVENT);
		for (final Script script : extensions) {
			final String source = script.getSource();
			if (source.equals(searchFor))
				return script;
		}
		return null;
	}

	public final ScriptTableModel getSimpleScripts() {
		return simpleScripts;
	}

	private JFrame frame;

	/**
	 * @return the frame
	 */
	public final JFrame getFrame() {
		return frame;
	}

	/**
	 * @param frame
	 *			the frame to set
	 */
	public final void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Read by runScripts; while it is true, event scripts are skipped with a notice.
	 */
	public boolean aborted;

	/** The exercise that scripts of this document report to, if any. */
	private ExerciseCallbacks exercise;

	public final void add(ExerciseCallbacks callbacks) {
		exercise = callbacks;
	}

	public final void renameScripts(String oldName, String newName) {
		Iterator<ArrayList<Script>> customIt = customScripts.values().iterator();
		String rex = oldName;
		// case-insensitive match of the old name, whitespace allowed between letters, followed by "("
		StringBuilder regexBuilder = new StringBuilder(rex.length() * 7 + 2);
		for (char c : rex.toLowerCase().toCharArray()) {
			regexBuilder.append("[");
			regexBuilder.append(c);
			regexBuilder.append(Character.toUpperCase(c));
			regexBuilder.append("]\\s*");
		}
		regexBuilder.append("\\(");
		rex = regexBuilder.toString();
		// For oldName "ab" the pattern is [aA]\s*[bB]\s*\(, so "A b(" in a source becomes newName
		// followed by "(".
		final String common = newName.concat("(");
		// Custom action scripts are rewritten first, then the scripts of every event.
		while (customIt.hasNext()) {
			ArrayList<Script> arr = customIt.next();
			Iterator<Script> scriptIt = arr.iterator();
			while (scriptIt.hasNext()) {
				Script s = scriptIt.next();
				s.replaceInSource(rex, common);
			}
		}
		Iterator<ArrayList<Script>> eventIt = scriptsByEvent.values().iterator();
		while (eventIt.hasNext()) {
			ArrayList<Script> arr = eventIt.next();
			Iterator<Script> scriptIt = arr.iterator();
			while (scriptIt.hasNext()) {
				Script s = scriptIt.next();
				s.replaceInSource(rex, common);
			}
		}
	}

}
