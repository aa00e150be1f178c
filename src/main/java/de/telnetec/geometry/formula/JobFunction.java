/*
 * Script function job(count, body). Each call builds a JobLoopTask, which reads the arguments,
 * validates them and computes the stepped range. A non-empty range puts the task on the
 * application command queue and an empty one drops it; a handle to this node is returned in both
 * cases.
 */
package de.telnetec.geometry.formula;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="job", arity=2)
public class JobFunction extends FormulaNode {
    public String label = "";
    /**
     * Set to null after an empty range, which makes isRunning report false.
     */
    JobLoopTask task;
    boolean layered = false;

    public JobFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
    @Override
    public MathValue execute() {
        if (args[0].isMissing() || args[1].isMissing()) return Placeholder.INSTANCE;
        task=new JobLoopTask(this);
        task.prepare();
        if (task.isValid()) {
            if (task.computeRange()) Application.commandQueue.enqueue((Job) task);
            else task=null;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        return new HandleValue(this);
    }
    
    public boolean isRunning() {
        return task != null && task.isRunning();
    }
        
    @Override
    public final String getLabel () {
        return label;
    }
}
