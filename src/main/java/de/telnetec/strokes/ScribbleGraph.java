/*
 * Scribble mode setup for graph editing. It offers five analyzers and one hinter, all enabled. Its
 * analyzers and hinter depend on the port's graph algorithm, so they are built on the first
 * request and cached. Asking for either before an algorithm is set throws IllegalStateException.
 * After the first build, the cached objects keep the algorithm and edge colour they were made
 * with.
 */
package de.telnetec.strokes;

import app.ui.CircleStroke;
import app.ui.EdgeGesture;
import app.ui.InfoStroke;
import app.ui.MenuGesture;
import app.ui.SelectGesture;

import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.strokes.hinter.RedLineHinter;

@Application
@Applet
public class ScribbleGraph extends ScribbleMode {
    private Analyzer[] analyzers3;
    /**
     * Five flags, one per analyzer built in createAnalyzers, all on by default.
     */
    private boolean[] enabledAnalyzers = new boolean[]{true, true, true, true, true};
    private Hinter[] hinters;
    private boolean[] enabledHinters = new boolean[]{true};

    @Load
    public static String[] legalParameters() {
        return null;
    }

    @Override
    public final Analyzer[] createAnalyzers() {
        // The check runs on every call, even after the array is cached.
        requireAlgorithm();
        if (analyzers3 == null)
            analyzers3 = new Analyzer[]{
                    new SelectGesture(), new CircleStroke(new int[]{5}), new EdgeGesture(port.getGraphAlgorithm()), new MenuGesture(), new InfoStroke()};
        return analyzers3;
    }

    private void requireAlgorithm() {
        if (port.getGraphAlgorithm() == null)
            throw new IllegalStateException("need to call setAlg() first");
    }

    @Override
    public final boolean[] getEnabledFlags() {
        return enabledAnalyzers;
    }

    @Override
    final Hinter[] createHinters() {
        requireAlgorithm();
        if (hinters == null) {
            // The line hinter takes the algorithm's default edge colour once, when it is first
            // built.
            RedLineHinter r = new RedLineHinter();
            r.setColor(port.getGraphAlgorithm().getDefaultEdgeColor());
            hinters = new Hinter[]{r};
        }
        return hinters;
    }

    @Override
    final boolean[] getVisibleFlags() {
        return enabledHinters;
    }
}
