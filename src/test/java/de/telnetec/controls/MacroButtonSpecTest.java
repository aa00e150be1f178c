package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job: macro buttons made from a construction. The construction text is quoted into the button's
 * toolset entry, so its semicolons and quotes do not split the toolset.
 */
class MacroButtonSpecTest {

    @BeforeAll
    static void loadPreferences() {
        Preferences.loadDefaults();
    }

    @Test
    void aQuotedConstructionStaysOneToolOfTheToolset() {
        String construction = "A=FreePoint([0,0,1]);\nA.caption=\"say \\\"hi\\\"; now\";";
        String button = "actions.MacroButton(" + ExerciseFiles.quoteString(construction) + ")";
        assertEquals(1, CindyFunctionFactory.countFunctions(button));
        assertEquals(3, CindyFunctionFactory.countFunctions(
                "actions.CopyTool;" + button + ";actions.LoadMacros"));
    }
}
