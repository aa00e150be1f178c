/*
 * Script for one row of a ScriptTableModel. It keeps the last output text as the row's description
 * and asks the model to redraw its row when that text changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;

public final class OperationEntry extends Script
{
    private ScriptTableModel model;
    /**
     * Fixed at construction and used for every change notice.
     */
    private int              row;
    private String           text;

    public OperationEntry(String source, ScriptEngine2 engine, ScriptTableModel model, int row)
    {
        super(source, engine);
        this.model = model;
        this.row = row;
    }

    @Override
    public final void onOutput(String outputString)
    {
        // The first output always fires, since the text starts null; repeating the same output
        // fires nothing.
        if (!outputString.equals(this.text))
        {
            this.text = outputString;
            this.model.fireRowChanged(this.row);
        }
    }

    @Override
    public final String getDescription()
    {
        return this.text;
    }
}
