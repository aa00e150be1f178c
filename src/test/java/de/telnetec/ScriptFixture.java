package de.telnetec;

import de.telnetec.api.scripting.ScriptOutputListener;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.ports.Dispatcher;

import java.util.function.Supplier;

/**
 * Set-up shared by the tests that run scripts and their windows: the script output of a kernel,
 * and menu actions made the way the menus make them.
 */
public final class ScriptFixture {

    private ScriptFixture() {
    }

    /** Collects what the kernel's scripts print and the errors they report. */
    public static StringBuffer output(Dispatcher document) {
        StringBuffer out = new StringBuffer();
        document.getScriptAssignments().addOutputListener(new ScriptOutputListener() {
            @Override
            public void printMessage(String message) {
            }

            @Override
            public void printError(String message) {
                out.append(message);
            }

            @Override
            public void printOutput(String text) {
                out.append(text);
            }
        });
        return out;
    }

    /** Makes a menu action for the kernel, as the function factory does. */
    public static <A extends CindyFunction> A menuAction(Supplier<A> make, Dispatcher document) {
        CindyFunctionFactory.instantiating = true;
        A action = make.get();
        CindyFunctionFactory.instantiating = false;
        action.setPort(document);
        return action;
    }
}
