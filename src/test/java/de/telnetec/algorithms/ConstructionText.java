/*
 * Lets tests build a construction from file text in a fresh Dispatcher and read its elements back
 * by name. load binds a parser to the kernel with an empty label map and the current version,
 * parses, and then refreshes loci so locus elements hold computed points.
 */
package de.telnetec.algorithms;

import app.ConstructionLexer;
import app.ConstructionParser;

import de.telnetec.Version;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * Builds a headless kernel's construction from construction-file text, the way the program loads
 * a file, and reads elements back by name.
 */
final class ConstructionText {

    final Dispatcher kernel = new Dispatcher();

    /**
     * Instances come only from load, so the kernel always holds a parsed construction.
     */
    private ConstructionText() {
    }

    static void headless() {
        Preferences.headless = true;
        Preferences.loadDefaults();
    }

    /**
     * Emits one FreePoint statement with complex coordinates (x, y, 1), ready to be concatenated
     * into load text.
     */
    static String point(String name, double x, double y) {
        return "(\"" + name + "\"):=FreePoint([" + x + "+i*0.0," + y + "+i*0.0,1.0+i*0.0]);\n";
    }

    static ConstructionText load(String text) throws Exception {
        ConstructionText c = new ConstructionText();
        ConstructionParser parser = new ConstructionParser(new ConstructionLexer(text));
        parser.labelMap = new Hashtable();
        parser.kernel = c.kernel;
        parser.version = Version.VERSION;
        parser.parse();
        // Runs after parsing, once every element a locus depends on exists.
        c.kernel.construction.refreshLoci();
        return c;
    }

    PGElement get(String name) {
        PGElement e = kernel.construction.getElement(name);
        // Fails with the missing name instead of a later NullPointerException.
        if (e == null) {
            throw new AssertionError("no element " + name);
        }
        return e;
    }

    /** Euclidean x and y of a point's stored coordinates. */
    Vec at(String name) {
        return new Vec(((PGFlat) get(name)).coord).normalizeZ();
    }

    static double onConic(PGElement conic, double x, double y) {
        PGConic c = (PGConic) conic;
        // Divided by the matrix norm so a fixed tolerance works whatever the conic's scale.
        return new Complex().setFromMatrixVec(c.conicMatrix, new Vec(x, y, 1)).magnitude()
                / c.conicMatrix.norm();
    }
}
