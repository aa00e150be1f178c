package de.telnetec.geometry;

import de.telnetec.api.scripting.ExerciseCallbacks;
import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.ExerciseEditor;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Holds the exercise elements, the allowed modes and the table of exercise
 * rows, and notifies exercise listeners.
 */

public final class ExerciseModel implements ExerciseCallbacks,
		TableModel {

	private Dispatcher dispatcher;
	private ElementCollection elements = new ElementCollection();
	private Vector<String> modes;
	private String preText;
	public boolean finished;
	private boolean enabled;

	private ArrayList<ExerciseRow> rows;
	private ArrayList<TableModelListener> listeners;
	private ArrayList<ExerciseListener> exerciseListeners;

	private ExerciseEditor controlPanel;

	/** The view the exercise runs in, and the step the student works on. */
	private ViewPort view;
	private int currentStep;

	public ExerciseModel(Dispatcher dispatcher) {
		Messages.getString("exercise.default.name");
		preText = "";

		enabled = true;

		rows = new ArrayList<ExerciseRow>();
		listeners = new ArrayList<TableModelListener>();
		exerciseListeners = new ArrayList<ExerciseListener>();
		this.dispatcher = dispatcher;
	}

	@Load
	public void addMode(StringPGPair mode) {
		// Modes are created lazily; once any mode has been loaded, getModes no longer fills in the
		// preference defaults.
		if (modes == null) {
			modes = new Vector<String>();
		}
		modes.addElement(mode.text);
	}

	@Load
	public void setName(StringPGPair newName) {
	}

	@Load
	public final void setPreText(StringPGPair newPreText) {
		// The stored pre-text always ends with a line separator.
		preText = newPreText.text.concat(ComponentFactory.lineSeparator);
	}

	@Load
	public final void setElements(Vector<? extends StringPGPair> pnames) {
		for (StringPGPair pname : pnames) {
			PGElement element = pname.element;
			// Each listed element joins the exercise elements.
			elements.add(element);
		}
	}

	/** The start elements become exactly the given ones (the editor's current selection). */
	public final void replaceElements(java.util.Collection<PGElement> c) {
		elements.clear();
		for (PGElement element : c) {
			elements.add(element);
		}
	}

	@Load
	public void setAttribute(StringPGPair name, StringPGPair value) {
	}

	@Load
	public void setBlockMessage(StringPGPair message) {
	}

	@Load
	public final void addArrow(Complex start, Complex end) {
	}

	@Load
	public final void setWaitBefore(Complex milliseconds) {
		double s = milliseconds.re;
	}

	public final void register() {
		dispatcher.getScriptAssignments().add(this);
	}

	public final ExerciseEditor getControlPanel() {
		if (controlPanel == null) {
			controlPanel = new ExerciseEditor(dispatcher);
		}
		return controlPanel;
	}

	public final void save(PrintWriter out) {
		// Called first so that modes is non-null before the loop below reads it.
		getModes();
		out.println("exercise {");
		out.println("  input {");
		String save = elements.formatElements();
		out.println("    setElements(" + save + ");");
		for (int i = 0; i<modes.size(); i++) {
			out.println("    addMode(\"" + modes.elementAt(i) + "\");");
		}
		out.println("  }");
		// Each step is a block of its own, which the parser reads into a row.
		for (ExerciseRow row : rows) {
			out.println("  step {");
			writeText(out, "setName", row.getName());
			writeText(out, "setPreText", row.getPreText());
			out.println("    setElements(" + row.getElements().formatElements() + ");");
			writeText(out, "setElementHintText", row.getElementHintText());
			writeText(out, "setSuccessText", row.getSuccessText());
			out.println("  }");
		}
		out.println("}");
	}

	private static void writeText(PrintWriter out, String setter, String text) {
		if (text != null) {
			out.println("    " + setter + "(" + ExerciseFiles.quoteString(text) + ");");
		}
	}

	final public Vector<String> getModes() {
		if (modes == null) {
			// With no loaded modes, the defaults come from the mode functions named by this
			// preference, stored by their signatures.
			CindyFunction[] modeFunctions = dispatcher.modeFactory.createFunctions(
					Preferences.getProperty("cinderella.exercise.menu.default"), false);
			modes = new Vector<String>();
			for (CindyFunction mf : modeFunctions) {
				modes.addElement(mf.getSignature());
			}
		}
		System.out.println("modes = " + modes);
		return modes;
	}

	/**
	 * Only flat elements are accepted, and only after the exercise elements
	 * have been applied while the model is enabled.
	 */
	public final boolean acceptsElement(PGElement element) {
		if (!finished || !(element instanceof PGFlat) || !enabled) {
			return false;
		}

		return true;
	}

	public static void announceElementAppeared() {
		System.out.println("element Appeared in Ports");
	}

	@Override
	final public void showTextAndMessage(String text) {
		// Sends the same text twice: first with event type 7, as used for the pre-text, then with
		// type 9, as in showMessage.
		fireEvent(text, 7);
		fireEvent(text, 9);
	}

	public static void printNoHint() {
		System.out.println("Unfortunately, no hint possible.");
	}

	@Override
	final public void showMessage(String text) {
		fireEvent(text, 9);
	}

	@Override
	final public void showAlert(String text) {
		fireEvent(text, 10);
	}

	/**
	 * Attaches the exercise elements to the given dispatcher.
	 */
	final public void applyElements(Dispatcher target, ViewPort viewPort) {
		for (int i = 0; i < elements.size(); i++) {
			target.showInPort(elements.getElementAt(i), viewPort);
		}

		// acceptsElement returns false until this flag has been set here.
		finished = true;
		view = viewPort;
		currentStep = 0;
		showStep(7);
	}

	/** The message of the step the student works on, or null. */
	private String stepText() {
		return currentStep < rows.size() ? rows.get(currentStep).getPreText() : null;
	}

	/** Shows the current step's message, as a new text (7) or after the one shown (9). */
	private void showStep(int type) {
		if (stepText() != null) {
			fireLine(stepText(), type);
		}
	}

	/** The texts of the steps are shown one to a line. */
	private void fireLine(String text, int type) {
		fireEvent(text + ComponentFactory.lineSeparator, type);
	}

	/**
	 * Called when an element the student constructed appears and when the student releases the
	 * mouse: the current step is solved once each of its elements is shown in the exercise's view. A solved step raises the score by one (up to the
	 * maximum score, as setscore does), shows its success text and goes on to the next step.
	 */
	public final void checkStep() {
		if (view == null || currentStep >= rows.size()) {
			return;
		}
		ElementCollection wanted = rows.get(currentStep).getElements();
		for (int i = 0; i < wanted.size(); i++) {
			if (view.getElementPort(wanted.getElementAt(i)) == null) {
				return;
			}
		}
		ExerciseRow solved = rows.get(currentStep++);
		dispatcher.score = Math.min(dispatcher.score + 1, dispatcher.getWidgetSettings().defaultSize);
		if (dispatcher.getWidgetSettings().getInstance() != null) {
			dispatcher.getWidgetSettings().getInstance().setScore(dispatcher.score);
		}
		if (solved.getSuccessText() != null) {
			fireLine(solved.getSuccessText(), 9);
		}
		showStep(9);
	}

	/** Shows the hint of the current step; false when it has none. */
	public final boolean showHint() {
		if (currentStep >= rows.size() || rows.get(currentStep).getElementHintText() == null) {
			return false;
		}
		fireLine(rows.get(currentStep).getElementHintText(), 9);
		return true;
	}

	private void fireEvent(String message, int type) {
		// One event object is shared by all listeners, which are called in registration order.
		ExerciseEvent ee = new ExerciseEvent(dispatcher, message, type);
		for (ExerciseListener cl : exerciseListeners) {
			cl.handleExercise(ee);
		}
	}

	/** registers the listener and sends it the pre-text right away */
	public final void addExerciseListener(ExerciseListener listener) {
		exerciseListeners.add(listener);
		listener.handleExercise(new ExerciseEvent(dispatcher, preText, 7));
		// A view that comes after the start also gets the message of the current step.
		if (finished && stepText() != null) {
			listener.handleExercise(new ExerciseEvent(dispatcher, stepText() + ComponentFactory.lineSeparator, 9));
		}
	}

	public final void removeExerciseListener(ExerciseListener listener) {
		exerciseListeners.remove(listener);
	}

	public final void dispose() {
		// Afterwards the dispatcher is null, so methods that reach it must not be called again.
		dispatcher = null;
		if (modes != null) {
			modes.removeAllElements();
		}
	}

	@Override
	public final int getRowCount() {
		return rows.size();
	}

	@Override
	public final int getColumnCount() {
		// Columns: 0 row number, 1 name, 2 elements text, 3 enabled flag, the only editable one.
		return 4;
	}

	@Override
	public final String getColumnName(int column) {
		switch (column) {
			case 0:
				return "#";
			case 1:
				return "Name";
			case 2:
				return "Elements";
			case 3:
				return "Solution";
			case 4:
				return "Edit";
			default:
				return null;
		}
	}

	@Override
	public final Class<?> getColumnClass(int column) {
		switch (column) {
			case 0:
				return Integer.class;
			case 1:
			case 2:
				return String.class;
			case 3:
				return Boolean.class;
			default:
				return null;
		}
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		if (column == 3) {
			return true;
		}
		return false;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		ExerciseRow exerciseRow = rows.get(row);
		switch (column) {
			case 0:
				// Numbering shown to the user starts at 1: row 0 displays "1".
				return Integer.valueOf(row + 1);
			case 1:
				return exerciseRow.getName();
			case 2:
				return exerciseRow.getElementsText();
			case 3:
				return exerciseRow.isEnabled();
			default:
				return null;
		}
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		if (column == 3) {
			// For column 3 the value must be a Boolean; other columns are ignored.
			rows.get(row).setEnabled(((Boolean) value).booleanValue());
		}
	}

	@Override
	public final void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	public final void addRow(ExerciseRow row) {
		rows.add(row);
		// An event built from the model alone tells listeners that any row may have changed.
		fireTableChanged(new TableModelEvent(this));
	}

	private void fireTableChanged(TableModelEvent event) {
		for (TableModelListener listener : listeners) {
			listener.tableChanged(event);
		}
	}

	public final void addEnabledRow(ExerciseRow row) {
		// The row is forced to enabled, whatever it held before.
		row.setEnabled(true);
		rows.add(row);
		fireTableChanged(new TableModelEvent(this));
	}

	/** indices are expected in ascending order; each removal shifts the later rows */
	public final void removeRows(int[] indices) {
		int removed = 0;
		for (int index : indices) {
			// Example: indices {1, 3} remove row 1, then row 3 - 1 = 2, which was row 3 before the
			// first removal.
			rows.remove(index - removed);
			removed++;
		}
		fireTableChanged(new TableModelEvent(this));
	}

	public final ExerciseRow getRow(int index) {
		return rows.get(index);
	}

	public final int getLastRowIndex() {
		// Returns -1 when there are no rows.
		return rows.size() - 1;
	}
}
