/*
 * Queued job that recompiles the script of one table row, runs it, passes the result text to its
 * onOutput and then tells the table listeners that the row changed.
 */
package de.telnetec.actions.scripting;

import app.ui.BaseJob;
import de.telnetec.api.scripting.Script;

final class RowUpdateTask extends BaseJob
{
    private int row;
    private ScriptTableModel model;

    RowUpdateTask(ScriptTableModel model, int index)
    {
        this.model = model;
        this.row = index;
    }

    @Override
    public final void execute2()
    {
        Script entry = this.model.entryAt(this.row);
        entry.compile();
        // For an OperationEntry, onOutput already notifies when the text changes, so the row can
        // be reported twice.
        entry.onOutput(this.model.entryAt(this.row).getExecutable().execute().asString());
        this.model.fireRowChanged(this.row);
    }
}
