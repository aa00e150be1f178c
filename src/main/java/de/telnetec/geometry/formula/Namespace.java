package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The symbol table of one CindyScriptCompiler: one VariableSlot per variable name, the user
 * functions under their "name.arity" keys, and the references to the built-in variables "#", "x"
 * and "y" that plots, loops and handlers bind.
 */
public final class Namespace {

    private final CindyScriptCompiler compiler;

    private final HashMap<String, VariableSlot> slots = new HashMap<String, VariableSlot>();

    private final TreeMap<String, UserFunction> functions = new TreeMap<String, UserFunction>();

    private final ArrayList<ArrayList<?>> locals = new ArrayList<ArrayList<?>>();

    /** The variable "#", bound by loops, plots and handlers. */
    public final VariableRef variable;

    /** The variable "x". */
    public final VariableRef xVariable;

    /** The variable "y". */
    public final VariableRef yVariable;

    public Namespace(CindyScriptCompiler compiler) {
        this.compiler = compiler;
        variable = getVariable("#");
        xVariable = getVariable("x");
        yVariable = getVariable("y");
        defineConstants();
    }

    /** The predefined variables pi, i, true and false; scripts may assign them new values. */
    private void defineConstants() {
        slot("pi").setTop(new Complex(Math.PI));
        slot("i").setTop(new Complex(0, 1));
        slot("true").setTop(new Bool(true));
        slot("false").setTop(new Bool(false));
    }

    /** A reference to the slot of the given name; the slot is created on first use. */
    public final VariableRef getVariable(String name) {
        return new VariableRef(compiler, slot(name));
    }

    private VariableSlot slot(String name) {
        VariableSlot s = slots.get(name);
        if (s == null) {
            s = new VariableSlot(name);
            slots.put(name, s);
        }
        return s;
    }

    /** True when the name has a slot with a value. */
    public final boolean isDefined(String name) {
        VariableSlot s = slots.get(name);
        return s != null && s.peek(null) != null;
    }

    /**
     * The value of the variable when it is an instance of type, else the default.
     */
    public final <T> T lookup(String name, Class<T> type, T defaultValue) {
        VariableSlot s = slots.get(name);
        if (s == null) {
            return defaultValue;
        }
        MathValue v = s.peek(null);
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        return defaultValue;
    }

    /** Clears the value of the named variable and returns a reference to it. */
    public final VariableRef removeVariable(String name) {
        VariableRef r = getVariable(name);
        r.clearValues();
        return r;
    }

    public final UserFunction getFunction(String key) {
        return functions.get(key);
    }

    public final UserFunction get(String key) {
        return functions.get(key);
    }

    public final void addFunction(String key, UserFunction f) {
        functions.put(key, f);
    }

    public final void put(String key, UserFunction f) {
        functions.put(key, f);
    }

    public final void remove(String key) {
        functions.remove(key);
    }

    public final Map<String, UserFunction> getFunctions() {
        return functions;
    }

    /** Records the variables an mtlocal call made local. */
    public final void addLocals(ArrayList<?> list) {
        locals.add(list);
    }

    /** Forgets the recorded locals (start of a new run). */
    public final void clearLocals() {
        locals.clear();
    }

    /** Drops the values of every variable. */
    public final void resetVariables() {
        for (VariableSlot s : slots.values()) {
            s.reset();
        }
        defineConstants();
    }

    /** clear(): drops the values of every variable. */
    public final void clear() {
        resetVariables();
    }
}
