/*
 * Exposes the scripts of the "Simple Script" list of a ScriptTreeModel as a three-column table of
 * row number, editable source and last result. Each source edit stores the text, trims the end of
 * the list to a single empty row, and queues a RowUpdateTask that recompiles and runs the edited
 * row. Results flow back through OperationEntry.onOutput and fireRowChanged. The rows live in the
 * tree model, so the table has no list of its own and every count and lookup goes to that model.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.ports.Dispatcher;
import app.ui.Job;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public final class ScriptTableModel implements TableModel
{
    /**
     * The engine is looked up by class name from the context, and every new row is created with
     * it.
     */
    private ScriptEngine2            compiler;
    /**
     * Listeners are told in the order they were added.
     */
    private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
    private ScriptTreeModel          scripts;

    public ScriptTableModel(Dispatcher context, ScriptTreeModel scripts)
    {
        this.scripts = scripts;
        this.compiler = context.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    }

    private int scriptCount()
    {
        return this.scripts.getScriptList("Simple Script").size();
    }

    /**
     * Keeps a single empty row at the end for typing the next operation. Example: sources ["a",
     * "", ""] lose the last row and give ["a", ""], while ["a", "b"] gain an empty third row.
     * Returns true only when rows were removed, not when one was added.
     */
    final boolean removeEmptyTail()
    {
        boolean modified = false;
        if (scriptCount() == 0 || !entryAt(scriptCount() - 1).getSource().isEmpty())
        {
            OperationEntry entry = new OperationEntry("", this.compiler, this, scriptCount());
            this.scripts.insertScript("Simple Script", "Simple Script", entry);
        }
        else
        {
            while (scriptCount() > 1 && entryAt(scriptCount() - 2).getSource().isEmpty())
            {
                this.scripts.removeScript(entryAt(scriptCount() - 1), "Simple Script");
                modified = true;
            }
        }
        return modified;
    }

    final Script entryAt(int position)
    {
        return this.scripts.getScript("Simple Script", position);
    }

    @Override
    public final int getRowCount()
    {
        return scriptCount();
    }

    @Override
    public final int getColumnCount()
    {
        return 3;
    }

    @Override
    public final String getColumnName(int page)
    {
        switch (page)
        {
        case 0:
            return "#";
        case 1:
            return "Operation";
        case 2:
            return "Result";
        default:
            return null;
        }
    }

    @Override
    public final boolean isCellEditable(int page, int position)
    {
        // Only the column with index 1, the source, is editable; the second argument is the
        // column.
        if (position == 1) return true;
        else return false;
    }

    @Override
    public final Class<?> getColumnClass(int page)
    {
        return String.class;
    }

    @Override
    public final Object getValueAt(int page, int position)
    {
        // Row comes first and column second, as TableModel orders them; column 0 shows the row
        // index.
        switch (position)
        {
        case 0:
            return page;
        case 1:
            return entryAt(page).getSource();
        case 2:
            return entryAt(page).getDescription();
        default:
            return null;
        }
    }

    @Override
    public final void setValueAt(Object value, int page, int position)
    {
        if (position == 1)
        {
            entryAt(page).setSource((String) value);
            // Listeners are told about the whole table when the edit removed trailing rows.
            if (removeEmptyTail())
            {
                for (int i = 0; i < this.listeners.size(); i++)
                {
                    this.listeners.elementAt(i).tableChanged(new TableModelEvent(this));
                }
            }
            // Evaluation runs later as a queued job instead of inside the edit call, unless the
            // edit removed the row itself.
            if (page < scriptCount())
                Application.commandQueue.enqueue((Job) new RowUpdateTask(this, page));
        }
    }

    public final void fireRowChanged(int rowIndex)
    {
        for (int i = 0; i < this.listeners.size(); i++)
        {
            TableModelListener l = this.listeners.elementAt(i);
            // An event built with a row index reports only that row as updated.
            l.tableChanged(new TableModelEvent(this, rowIndex));
        }
    }

    @Override
    public final void addTableModelListener(TableModelListener tableModelListener)
    {
        this.listeners.add(tableModelListener);
    }

    @Override
    public final void removeTableModelListener(TableModelListener tableModelListener)
    {
        this.listeners.remove(tableModelListener);
    }
}
