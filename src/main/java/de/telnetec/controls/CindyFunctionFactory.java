/*
 * Turns textual function lists into configured CindyFunction instances bound to one Dispatcher
 * host. A list is split on semicolons outside quotes by splitList, and each entry goes through
 * addFunction. An entry with '(' names a class under de.telnetec. plus its argument, while a bare
 * name is read as a public Observable field of the host and becomes a setting control when it is a
 * BooleanFlag. Instances are cached per factory in instances, keyed by the prefixed call text, so
 * repeated lists reuse the same objects. getMode, getAction and getFunction each use only the
 * first entry of such a list.
 */
package de.telnetec.controls;

import de.telnetec.actions.CindyAction;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.BooleanFlag;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * generates instances of CindyFunctions in given the namespace.
 * 
 */
public final class CindyFunctionFactory {

    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger
        .getLogger(CindyFunctionFactory.class.getName());

    /**
     * Shared by all factories: maps a list string to its entry count, filled lazily by
     * countFunctions and not cleared anywhere here.
     */
    private static HashMap<String, Integer> countCache = new HashMap<String, Integer>();

    /**
     * Maps call text such as de.telnetec.Foo(Bar) to the instance built for it; an entry is put
     * only after the instance is fully configured.
     */
    private Hashtable instances;

    private Dispatcher host;

    /**
     * True only while addFunction runs a function's no-arg constructor; the finally block resets
     * it even when the constructor throws.
     */
    public static boolean instantiating = false;

    public CindyFunctionFactory(Dispatcher host) {
        this.instances = new Hashtable();
        this.host = host;
    }

    /** each function name is prepended with de.telnetec. if necessary. 
     * A check is made at search time, and if the name of the function differs, an instance of
     * the de.telnetec. is used. But this other new instance will NOT be added to the hashtable
     **/
    public final CindyFunction[] createFromList(Vector list) {
        // Each vector element is taken as one entry without splitting on ';', and restricted
        // functions are not filtered out.
        Vector funcList = new Vector();
        for (int i = 0; i < list.size(); i++) {
            addFunction((String) list.elementAt(i), funcList, false);
        }
        return toArray(funcList);
    }

    /**
     * possible syntax: [name([de.telnetec.]arg);]+ name and arg are without
     * package if "de.telnetec" is missing, it is added. An instance is only
     * kept for the full package name and the version WITH "de.telnetec."
     */
    public final CindyFunction[] createFunctions(String line, boolean onlyExec) {
        Vector elems = splitList(line);
        Vector funcList = new Vector();
        for (int i = 0; i < elems.size(); i++) {
            addFunction((String) elems.elementAt(i), funcList, onlyExec);
        }
        return toArray(funcList);
    }

    /** 
     * @return how many functions are defined in the list 
     */
    public static int countFunctions(String line) {
        Integer i = null;
        // A null line is cached too, under the null key, with count 0, since splitList returns an
        // empty list for it.
        if ((i = countCache.get(line)) != null) {
            return (int) i;
        }

        int res = splitList(line).size();
        countCache.put(line, res);
        return res;
    }

    /**
     * split a function list by ";" while ignoring the ones in quotes
     */
    private static Vector splitList(String line) {

        // A null line yields an empty list; a missing final ';' is appended so the last entry is
        // flushed by the ';' branch.
        if (line == null)
            return new Vector(0);
        if (!line.endsWith(";"))
            line = line + ";";

        Vector result = new Vector();
        // Delimiters come back as tokens, so the state machine sees each backslash, quote and ';'
        // on its own. Example: a("x;y");b() gives the tokens a( " x ; y " ) ; b() ; and the
        // entries a("x;y") and b().
        StringTokenizer st = new StringTokenizer(line, "\\\";", true);
        // States: 0 outside quotes, 1 after a backslash outside, 2 inside quotes, 3 after a
        // backslash inside.
        int state = 0;
        String curt = "";
        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            switch (state) {
            case 0: // outside quotes
                if (entry.equals("\\")) {
                    state = 1;
                } else if (entry.equals("\"")) {
                    state = 2;
                    curt = curt + "\"";

                } else if (entry.equals(";")) {
                    // Empty entries, as in ';;', are dropped, so they are not counted by
                    // countFunctions.
                    if (!curt.isEmpty())
                        result.add(curt);
                    curt = "";
                } else {
                    curt = curt + entry;
                }
                break;
            case 1: // after escape char outside quotes
                state = 0;
                // The backslash and the whole next token are kept, so an escaped ';' or quote
                // neither splits nor toggles quoting, and the backslash stays in the entry.
                curt = curt + "\\" + entry;
                break;

            case 2: // in quotes
                if (entry.equals("\\")) {
                    state = 3;
                } else if (entry.equals("\"")) {
                    state = 0;
                    curt = curt + "\"";
                } else {
                    curt = curt + entry;
                }
                break;
            case 3: // after escape char inside quotes
                state = 2;
                curt = curt + "\\" + entry;
                break;

            }

        }

        return result;
    }

    /**
     * Falls back to standard, with a log message, when the list yields nothing or its first entry
     * is not a BaseMode; later entries are ignored.
     */
    public final BaseMode getMode(String mode, BaseMode standard) {
        CindyFunction[] newModes = createFunctions(mode, false);
        if (newModes.length == 0) {
            log.warn("mode " + mode + " not available.");
            return standard;
        }
        if (!(newModes[0] instanceof BaseMode)) {
            log.error(mode + "is not a Mode");
            return standard;
        }
        return (BaseMode) newModes[0];
    }

    /**
     * Returns null after logging when the list yields nothing; otherwise the first entry is cast
     * to CindyAction.
     */
    public final CindyAction getAction(String action) {
        CindyFunction[] newActions = createFunctions(action, false);
        if (newActions.length == 0) {
            log.error("Please include " + action + "in dop. Trying anyway.");
            return null;
        }
        return (CindyAction) newActions[0];
    }

    public final CindyFunction getFunction(String function) {
        CindyFunction[] newFuns = createFunctions(function, false);
        return newFuns[0];
    }

    /**
     * Resolves one entry of a function list and appends the resulting instance
     * (or a control for a host field) to the given vector.
     */
    private void addFunction(String function, Vector out, boolean onlyExec) {
        // A null placeholder keeps output positions aligned with the list entries; toArray passes
        // it through as a null array slot.
        if ((function == null) || function.isEmpty() || function.equals("null")) {
            out.addElement(null);
            return;
        }

        // Bare names resolve against public fields of the host class, inherited ones included,
        // through getField.
        if (function.indexOf('(') < 0) { // TODO: make robust
            // not a function call. Try as field.
            try {
                Class c = host.getClass();
                Field f = c.getField(function);

                // A value that is not Observable throws ClassCastException here and, like a
                // missing field, only gets a debug log; an Observable that is not a BooleanFlag
                // adds nothing either.
                Observable value = (Observable) f.get(host);

                if (value instanceof BooleanFlag) {
                    BooleanFlag fl = (BooleanFlag) value;
                    Object bc = de.telnetec.toolkit.ComponentFactory.createSettingControl(fl);
                    out.addElement(bc);
                }
            } catch (Exception e) {
                log.debug("Cannot get field " + function + " in " + host.getClass(), e);

                return;
            }
        } else {
            // The argument runs from the first '(' to the last ')'. Example: Foo("a(b)") gives
            // fname Foo and farg "a(b)", which is then unquoted below.
            String fname = function.substring(0, function.indexOf('('));
            String farg = function.substring(function.indexOf('(') + 1, function.lastIndexOf(')'));

            if (farg.startsWith("\"")) {
                farg = ExerciseFiles.unquoteString(farg);
            }

            if (!fname.startsWith("de.telnetec."))
                fname = "de.telnetec." + fname;

            // The cache key is the whole call with the prefix added, e.g. Foo(Bar) becomes
            // de.telnetec.Foo(Bar).
            if (!function.startsWith("de.telnetec."))
                function = "de.telnetec." + function;

            // Lookup order: first the prefixed call text, then the variant with the argument's
            // de.telnetec. prefix toggled.
            Object hit = instances.get(function);
            if (hit != null) {
                addFiltered(onlyExec, hit, out);
                return;
            }
            // This also finds an instance stored under de.telnetec.Foo(de.telnetec.Bar), and the
            // other way round. New instances are stored only under the first key.
            if (!farg.isEmpty()) {
                String otherKey = farg.startsWith("de.telnetec.")
                        ? fname + "(" + farg.substring("de.telnetec.".length()) + ")"
                        : fname + "(de.telnetec." + farg + ")";
                hit = instances.get(otherKey);
                if (hit != null) {
                    addFiltered(onlyExec, hit, out);
                    return;
                }
            }
            try {
                Class c = Class.forName(fname);
                instantiating = true;
                CindyFunction f;
                try {
                    f = (CindyFunction) c.newInstance();
                } finally {
                    instantiating = false;
                }
                log.debug("new instance: " + f);

                f.setPort(host);
                Class argType = f.getArgumentType();

                // A null argument type means farg is ignored. Otherwise farg is converted by type:
                // a String is unquoted, an Integer parsed (a bad number is caught below and
                // nothing is added), a Class loaded with the de.telnetec. prefix, and any other
                // type met by instantiating the prefixed class named in farg.
                if (argType != null) {
                    if (argType.equals(String.class)) {
                        f.setArgument(ExerciseFiles.unquoteString(farg));
                    } else if (argType.equals(Integer.class)) {
                        f.setArgument(Integer.valueOf(farg));
                    } else if (argType.equals(Class.class)) {
                        String tmp = farg;
                        if (!farg.startsWith("de.telnetec."))
                            tmp = "de.telnetec." + farg;
                        Class argInstance = Class.forName(tmp);
                        f.setArgument(argInstance);
                    } else {
                        String tmp = farg;
                        if (!farg.startsWith("de.telnetec."))
                            tmp = "de.telnetec." + farg;
                        Class argClass = Class.forName(tmp);
                        // A class not assignable to the expected type is rejected before
                        // instantiation; the call then adds and caches nothing.
                        if (!argType.isAssignableFrom(argClass)) {
                            log.debug("Type clash, " + fname + " needs " + argType + " but "
                                + farg + " is not.");
                            return;
                        }

                        // The argument class needs an accessible no-arg constructor; otherwise the
                        // Throwable handler logs and nothing is added.
                        Object argInstance = argClass.newInstance();
                        f.setArgument(argInstance);
                    }
                }
                // Filtering happens before caching, so a restricted function skipped for an
                // onlyExec list is still cached for later lists.
                addFiltered(onlyExec, f, out);
                instances.put(function, f);
            } catch (Throwable e) {
                log.error("Cannot get instance for " + function, e);
            }
        }
    }

    private static void addFiltered(boolean onlyExec, Object hit, Vector out) {
        // With onlyExec set, restricted functions are left out, so the returned array is shorter
        // than the list.
        if (onlyExec && ((CindyFunction) hit).isRestricted()) {
            return;
        }
        out.addElement(hit);
    }

    /**
     * Each element must be a CindyFunction or null; null placeholders from addFunction become null
     * slots.
     */
    private static CindyFunction[] toArray(Vector funcList) {
        CindyFunction[] result = new CindyFunction[funcList.size()];

        for (int i = 0; i < funcList.size(); i++) {
            result[i] = (CindyFunction) funcList.elementAt(i);
        }
        return result;
    }

    public static JMenuItem findMenuItem(JMenu menu, String item) {
        JMenuItem result = null;
        // Scans from the end and keeps overwriting result, so the lowest-index item whose action
        // command equals item wins; null if none matches.
        for (int i = menu.getItemCount() - 1; i >= 0; i--) {
            JMenuItem mi = menu.getItem(i);

            if (mi != null) {
                String txt = mi.getActionCommand();
                if (txt != null && txt.equals(item))
                    result = mi;
            }
        }
        return result;
    }

    /**
     * Returns the highest-index match, since the scan runs backwards and returns at once, or 0
     * when nothing matches.
     */
    public static int indexOfMenuItem(JMenu menu, String item) {
        int result = 0;
        for (int i = menu.getItemCount() - 1; i >= 0; i--) {
            JMenuItem mi = menu.getItem(i);

            if (mi != null) {
                String txt = mi.getActionCommand();
                if (txt != null && txt.equals(item))
                    return i;
            }
        }
        return result;
    }
}
