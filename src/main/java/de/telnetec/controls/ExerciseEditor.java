/*
 * Builds the exercise editor window the first time show is called and reuses it after that. It
 * wires the step table and the buttons to small listener classes that receive this editor and read
 * its package-visible fields. Those listeners open step dialogs, add rows and set the start
 * selection, and most of them push work onto the shared command queue instead of changing the
 * exercise on the event thread.
 */
package de.telnetec.controls;

import app.ui.AppFrame;
import app.ui.Button2;

import de.telnetec.geometry.ExerciseModel;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

/**
 * Window for editing the exercise steps of the current file, shown as a table over the model
 * returned by getExercise.
 */
public final class ExerciseEditor
{

    /**
     * These fields are package-visible because AddStepListener, TableDoubleClickListener and
     * SetStartListener read app, frame and table from this editor.
     */
    de.telnetec.ports.Dispatcher app;

    AppFrame frame;

    JTable table;

    private Button2 addButton;

    public ExerciseEditor(final de.telnetec.ports.Dispatcher app)
    {
        this.app = app;

    }

    Button2 removeButton;

    public final void show()
    {
        // Everything inside this block runs only on the first call; later calls just make the
        // existing frame visible again.
        if (frame == null)
        {
            frame =
                    ComponentFactory.createWindowPane(app.appendFileName(Messages.getString("exerciseeditor")),"exerciseeditor");
            
            // Registered only once, inside the one-time setup, so the title follows the file name
            // without adding duplicate listeners.
            app.addViewListener(new ExerciseEditorTitleListener(this));
            
            frame.getContentPane().setLayout(new BorderLayout());

            final ExerciseModel model = app.getExercise();

            table = ComponentFactory.createTable(model);
            table.setShowGrid(true);

            table.setPreferredScrollableViewportSize(new Dimension(200, 100));

            final JScrollPane scrollPane =
                    new JScrollPane(table,
                            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setBorder(LineBorder.createBlackLineBorder());
            frame.getContentPane().add(BorderLayout.CENTER,scrollPane);            
            
            final Button2 chooseTools =
                    ComponentFactory.createButton("Choose tools");
            final Button2 export =
                    ComponentFactory.createButton("Export");

            final Button2 setStart =
                 ComponentFactory.createButton("Set current selection as start");
            setStart.addActionListener(new SetStartListener(this));

            addButton = ComponentFactory.createButton("+");
            addButton.putClientProperty("Quaqua.Button.style","square");
            addButton.addActionListener(new AddStepListener(this));

            table.addMouseListener(new TableDoubleClickListener(this));
            table.setToolTipText(Messages.getString("exerciseeditor.table.tooltip"));

            removeButton = ComponentFactory.createButton("-");
            removeButton.putClientProperty("Quaqua.Button.style","square");
            // Starts disabled; nothing in this class enables it, so that is up to the selection
            // listener added below.
            removeButton.setEnabled(false);
            removeButton.addActionListener(new SelectedRowsListener(this));

            final ListSelectionModel rowSM = table.getSelectionModel();
            // Rows can be selected in several separate ranges, so one remove action can cover more
            // than one step.
            rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            rowSM.addListSelectionListener(new SelectionChangeListener(this));
            
            chooseTools.addActionListener(new ExportExerciseListener(this, (byte) 0));
            // Export writes the exercise as a web page, as the program's HTML export does.
            export.addActionListener((java.awt.event.ActionListener) app.modeFactory
                    .createFunctions("actions.ExportHTML()", false)[0]);

            final JPanel panel = new JPanel();

            panel.setLayout(new ConstraintLayout());            
            panel.add("+c",addButton);
            panel.add("---c",removeButton);
            panel.add("*c+N",chooseTools);
            panel.add("+c+",setStart);
            panel.add("*c+N",export);
            
            frame.add(BorderLayout.SOUTH,panel);
            frame.pack();
        }
        // Runs on every call, so reopening the editor after it was closed shows the same frame
        // with its state intact.
        frame.setVisible(true);
    }
}
