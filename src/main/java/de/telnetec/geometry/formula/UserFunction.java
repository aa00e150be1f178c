/*
 * Evaluates a user-defined function. execute pushes and assigns each captured variable value,
 * evaluates the body, copies the result with copyAsComplex, then pops the captured values again.
 * evaluateBody binds named arguments by pushing values on symbol-table variables, pushes this node
 * on the compiler's term stack, runs the body, and then unwinds in reverse order: the variable
 * references left above this node, then the node itself, then the named-argument values. Each
 * pushDefault is matched by one popValue, so these calls must stay paired. bindArguments rewrites
 * variable-reference arguments through a ReplacementMap and applies the same map to the body.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.toolkit.ClassArgPair;
import java.util.ArrayList;
import java.util.Collection;

public final class UserFunction extends FormulaNode {


    /**
     * Captured variable/value pairs pushed by applyAssignments and popped by restoreAssignments;
     * duplicate pairs are kept and pushed twice.
     */
    private ArrayList<ClassArgPair<VariableRef, MathValue>> assignments =
            new ArrayList<ClassArgPair<VariableRef, MathValue>>();

    protected ArrayList<Formula> arguments;
    protected int arity;
    protected Formula body = Placeholder.INSTANCE;
    private ArrayList savedState;
    private Formula result = Placeholder.INSTANCE;
    private String pluginName;
    private Scope scope = Scope.User;
    /**
     * Named-argument variables whose value was pushed in the current evaluateBody call; the list
     * is reset at the start of that call and popped at its end.
     */
    private ArrayList<VariableRef> changedVars =
        new ArrayList<VariableRef>();

    public UserFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Also copies the body's code into this node so the two stay in step.
     */
    public final void setBody(Formula body) {
        this.body = body;
        this.code = body.code;
    }

    public final Formula getResult() {
        return result;
    }

    public final void setResult(Formula result) {
        this.result = result;
    }

    public final void setArguments(ArrayList<Formula> arguments) {
        this.arguments = arguments;
    }

    /**
     * Mutates the list in place, so any copy that shares it also sees the new terms.
     */
    public final void replaceArguments(Collection<Formula> terms) {
        arguments.clear();
        arguments.addAll(terms);
    }

    public final String getPluginName() {
        return pluginName;
    }

    public final void setPluginName(String name) {
        this.pluginName = name;
    }

    public final Scope getScope() {
        return scope;
    }

    public final void setScope(Scope scope) {
        this.scope = scope;
    }

    public final void addAssignment(VariableRef variable, MathValue value) {
        this.assignments.add(new ClassArgPair<VariableRef, MathValue>(variable,
            value));
    }

    public final void applyAssignments() {
        for (ClassArgPair<VariableRef, MathValue> pair : assignments) {
            // pushDefault saves a slot before assign writes to it, so restoreAssignments can undo
            // each pair with one popValue.
            pair.first.pushDefault();
            pair.first.assign(pair.second);
        }
    }

    public final void restoreAssignments() {
        // Same order as applyAssignments, with one pop for each pushed pair.
        for (ClassArgPair<VariableRef, MathValue> pair : assignments) {
            pair.first.popValue();
        }
    }
    
    public final MathValue evaluateBody() {
        changedVars.clear();
        for (int i = 0; i < getNamedArgs().size(); ++i) {
            NamedArgument storage = getNamedArgs().get(i);
            String name = storage.argName;
            VariableRef variable = compiler.symbolTable.getVariable(name);
            MathValue value = storage.args[0].execute();
            // An empty result leaves the variable untouched and unrecorded, so it is not popped
            // later.
            if (!value.isEmpty()) {
                variable.pushDefault();
                variable.assign(value);
                changedVars.add(variable);
            }
        }

        // This node marks where the unwinding below stops.
        compiler.pushTerm(this);
        
        MathValue value = body.execute();

        // unwind local variables pushed while evaluating the body
        Formula last = compiler.termStack.lastElement();
        // Every entry above this node on the term stack is treated as a VariableRef; the first
        // entry that is not one is popped as this node.
        while (last instanceof VariableRef) {
            ((VariableRef) last).popValue();
            compiler.popTerm();
            last = compiler.termStack.lastElement();
        }
        compiler.popTerm();

        // Named-argument values are popped last, after the body's locals, which keeps the push/pop
        // order last-in first-out.
        for (VariableRef variable : changedVars) {
            variable.popValue();
        }

        return value;
    }

	@Override
	public final MathValue execute() {
        applyAssignments();
        MathValue value = evaluateBody();
        // The copy is taken before restoreAssignments pops the captured values.
        MathValue result = value.copyAsComplex();
        restoreAssignments();
        return result;
	}

	public final UserFunction copy() {
        UserFunction copy = new UserFunction(compiler);
        // The argument list and the body are shared, not duplicated. Name, scope and result are not
        // carried over, so the copy keeps their defaults.
        copy.arguments = this.arguments;
        copy.body = this.body;
        copy.code = this.code;
        copy.arity = this.arity;
        copy.savedState = this.savedState;
        // Assignments are re-added pair by pair, so the copy gets its own list holding the same
        // variable and value objects.
        for (ClassArgPair<VariableRef, MathValue> pair : assignments) {
            copy.addAssignment(pair.first, pair.second);
        }
        return copy;
	}

	/**
	 * Replaces each variable-reference argument in place with the copy the map produces, then
	 * applies the same map to the body, keeps the substituted body, and returns the map.
	 */
	public final ReplacementMap bindArguments() {
        ReplacementMap replacements = new ReplacementMap();
        for (int i = 0; i < arguments.size(); ++i) {
            MathValue arg = arguments.get(i);
            // dimension 8 marks a variable reference
            if (arg.getType() == VAR) {
                arguments.set(i, replacements.copy(((VariableRef) arg)));
            }
        }
        body = body.substitute(replacements);
        return replacements;
	}
	
}
