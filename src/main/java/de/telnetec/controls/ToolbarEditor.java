/*
 * A window for editing the function set of one toolbar key. open shows a loading placeholder and
 * starts a LoadTask on a new thread. build replaces the placeholder with a name field, an optional
 * mode choice box, a sortable function table, a preview panel and Reset, OK and Cancel buttons.
 * items must be filled before build runs, since the table model is created from it.
 * Package-private fields are shared with helper classes; for example, ResetToolbarTask reads port,
 * resetKey, tableModel and dialog.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;

import app.ui.AppFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

/** Shows a dialog for editing a toolbar. */
public final class ToolbarEditor {
	Dispatcher port;
	private String key;
	AppFrame dialog;
	private JTextField nameField;
	ToolbarChooserModel tableModel;
		ActionListener listener;
	ArrayList items;
	/**
	 * Three separate marker objects for the choice box, which build fills in this order; the
	 * second one is preselected.
	 */
	static final Object CHOICE_ONE = new ChoiceOne();
	static final Object CHOICE_TWO = new ChoiceTwo();
	static final Object CHOICE_THREE = new ChoiceThree();
	private ToolbarPreview valueEditor;
	/**
	 * When null, build adds the mode choice box.
	 */
	ArrayList builtinItems;
	/**
	 * When null, no Reset button is shown; otherwise ResetToolbarTask rebuilds the table's
	 * functions from this key.
	 */
	String resetKey;

	public ToolbarEditor(Dispatcher port, String k, ArrayList builtinItems, String resetKey) {
		this.port = port;
		this.key = k;
		this.builtinItems = builtinItems;
		this.resetKey = resetKey;
	}

	public final void open(ActionListener fListener) {
		this.listener = fListener;

		// The window is visible with only a loading label before the load thread starts, so the
		// user sees progress while loading happens off the event thread.
		dialog = ComponentFactory.createWindowPane("Edit Toolbar " + ToolbarFactory.toolsetDisplayName(this.key, port), "toolbareditor");
		dialog.getContentPane().setLayout(new BorderLayout(10, 10));
		final JLabel message = new JLabel(Messages.getString("toolbarchooser.loading"));
		dialog.getContentPane().add("Center", message);
		dialog.pack();
		dialog.setVisible(true);
		new Thread(new LoadTask(this, (byte) 0)).start();
	}

	/**
	 * removeAll drops the loading label from open before the real layout is built.
	 */
	public final void build() {
		
		valueEditor = new ToolbarPreview();
		tableModel = new ToolbarChooserModel(items, valueEditor);
		/** Decode the initial value of the edited toolbar and pass this to the tableModel */
		String initialValue = ToolbarFactory.toolsetValue(this.key, this.port);
		CindyFunction[] functions = this.port.modeFactory.createFunctions(initialValue, false);

		tableModel.setFunctions(functions);
		SortedTableModel sortedModel = new SortedTableModel(tableModel);
		sortedModel.setComparator(Boolean.class, new BooleanColumnRenderer(this, (byte) 0));
		sortedModel.setComparator(String.class, new StringColumnRenderer(this, (byte) 0));
		JTable table = ComponentFactory.createTable(sortedModel);
		// Connecting the header lets header clicks change the sort order.
		sortedModel.setTableHeader(table.getTableHeader());
		table.setRowHeight(27);

		table.setDefaultRenderer(CindyFunction.class, new FunctionCellRenderer());
		TableColumnModel columnModel = table.getColumnModel();
		// Minimum, maximum and preferred widths come from static per-column sizes, indexed by the
		// column's position.
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			columnModel.getColumn(i).setMinWidth(ToolbarChooserModel.getSmallSize(i));
			columnModel.getColumn(i).setMaxWidth(ToolbarChooserModel.getMaxSize(i));
			columnModel.getColumn(i).setPreferredWidth(ToolbarChooserModel.getSize(i));
		}
		nameField = new JTextField(20);
		nameField.setText(ToolbarFactory.toolsetDisplayName(this.key, this.port));
		// Only keys starting with "user." get an editable name.
		nameField.setEditable(this.key.startsWith("user."));
		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new ConstraintLayout());
		dialog.getContentPane().add("+c", new JLabel(Messages.getString("toolbarchooser.namelabel")));
		dialog.getContentPane().add("+cn", nameField);

		if (builtinItems == null) {
			JComboBox choiceBox = new JComboBox();

			choiceBox.addItem(CHOICE_ONE);
			choiceBox.addItem(CHOICE_TWO);
			choiceBox.addItem(CHOICE_THREE);
			choiceBox.addItemListener(new ModeSelectionListener(this, choiceBox));
			// The listener is attached first, so this preselection notifies it.
			choiceBox.setSelectedItem(CHOICE_TWO);
			dialog.getContentPane().add("+c", new JLabel(Messages.getString("toolbarchooser.selectlabel")));
			dialog.getContentPane().add("+cn", choiceBox);
		}
		dialog.getContentPane().add("Cn", new JScrollPane(table));
		Component editorPanel = valueEditor.getPanel();
		dialog.getContentPane().add("Cn", editorPanel);

		if (resetKey != null) {
			JButton ResetButton = new JButton(Messages.getString("Reset"));
			ResetButton.addActionListener(new ResetToolbarListener(this));
			dialog.getContentPane().add("*c", ResetButton);
		}

		JButton okButton = new JButton(Messages.getString("OK"));
		okButton.addActionListener(new OkListener(this));
		JButton cancelButton = new JButton(Messages.getString("Cancel"));
		cancelButton.addActionListener(new CancelListener(this));
		// Both edits in the table and changes in the preview panel notify the editor.
		tableModel.addTableModelListener(new ToolbarModelListener(this));

		valueEditor.setChangeListener(new EditorChangeListener(this));

		dialog.getContentPane().add("*c*", okButton);
		dialog.getContentPane().add("c*", cancelButton);
		dialog.pack();
		dialog.repaint();
	}

	/**
	 * Valid only after build, which creates valueEditor.
	 */
	public final String getSpecString() {
		return valueEditor.toSpecString();
	}
}
