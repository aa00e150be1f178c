/*
 * A mode that switches to other modes by stroke recognition. On the first mouse event it reads
 * numbered group entries from preferences. Each entry names an analyzer class followed by the
 * modes of that group. A press starts a fresh stroke sequence and binds the previous and next
 * analyzers, the group analyzers and all their distillers to it. Moves add points to the sequence.
 * The click adds the last point and picks the analyzer with the highest confidence. The previous
 * or next analyzer then acts itself, while a group analyzer switches to its group's first mode. If
 * configuration fails it is retried on every later event.
 */
package de.telnetec.strokes;

import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.ShadowTraceHinter;
import de.telnetec.strokes.hinter.TimedMessageHinter;
import de.telnetec.strokes.mswanalyzer.MSwNext;
import de.telnetec.strokes.mswanalyzer.MSwPrev;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

@Application
public class ScribbleModeSwitcherMode extends BaseMode {

    private static final Logger log9 = Logger.getLogger(ScribbleModeSwitcherMode.class.getName());
    private StrokeSequence state;
    private Analyzer[] analyzers;
    private BaseMode[][] modeGroups;
    private Distiller[] hinters;
    private Analyzer nextAnalyzer;
    private Analyzer prevAnalyzer;

    private ShadowTraceHinter strokeListener = new ShadowTraceHinter();
    private TimedMessageHinter hinter;

    /**
     * Set only when configuration finishes without error. Every mouse handler checks it.
     */
    private boolean configured = false;


    private void configure() {
        // count the configured mode groups
        int num = 0;
        // Counts consecutive keys from 0 and stops at the first missing index. With group.0,
        // group.1 and group.3 set, num is 2 and group.3 is ignored.
        while (Preferences.getProperty("cinderella.scribblemodeswitcher.group." + num, null) != null) {
            ++num;
        }

        if(log9.isDebugEnabled())
            log9.debug("num = " + num);
        analyzers = new Analyzer[num];
        modeGroups = new BaseMode[num][];

        for (int i = 0; i < num; i++) {
            String cur = Preferences.getProperty("cinderella.scribblemodeswitcher.group." + i, null);

            if(log9.isDebugEnabled())
                log9.debug("i = " + i + "; cur = " + cur);
            // An entry has the form "AnalyzerClass;ModeA;ModeB". The first token is a class name
            // inside the mswanalyzer package, and each further token is a mode name. At least two
            // tokens are required.
            StringTokenizer st = new StringTokenizer(cur, ";");
            if (st.countTokens() < 2) {
                log9.error("error in configuration #" + i + ": too little arguments");
                // An early return leaves configured false and the arrays partly filled. The next
                // mouse event rebuilds them from the start.
                return;
            }

            analyzers[i] = createAnalyzer(st.nextToken());
            if (analyzers[i] == null) {
                return;
            }
            log9.debug("analyzer created.");


            // This counts only the tokens left after the analyzer name, so it equals the number of
            // mode names.
            modeGroups[i] = new BaseMode[st.countTokens()];
            

            if(log9.isDebugEnabled())
                log9.debug("modes[i].length = " + modeGroups[i].length);
            for (int j = 0; j < modeGroups[i].length; j++) {
                String modeName = st.nextToken();
                log9.debug("modename = " + modeName);
                modeGroups[i][j] = port.modeFactory.getMode(modeName, null);
                if(log9.isDebugEnabled())
                    log9.debug("modename = " + modeName + "; modes[i][j] = " + modeGroups[i][j]);
                if (modeGroups[i][j] == null) {
                    log9.error("config #" + i + ": could not find Mode " + modeName);
                    return;
                }
            }
        }
        // The previous and next analyzers receive all groups, while each group analyzer stands for
        // one group.
        prevAnalyzer = new MSwPrev(modeGroups);
        nextAnalyzer = new MSwNext(modeGroups);
        // Distillers are gathered from the previous analyzer, the next analyzer, then each group
        // analyzer. A distiller already in the list by equals is skipped, so shared ones are
        // attached once.
        Vector d = new Vector();
        addHinters(prevAnalyzer, d);
        addHinters(nextAnalyzer, d);
        for (int i = 0; i < analyzers.length; i++) {
            addHinters(analyzers[i], d);
        }
        hinters = new Distiller[d.size()];
        for (int i = 0; i < d.size(); i++) {
            hinters[i] = (Distiller)d.elementAt(i);
        }
        if(log9.isDebugEnabled()) {
            for (int i = 0; i < hinters.length; i++) {
                Distiller m = hinters[i];
                log9.debug("" + i + ": " + m.getKey());
            }
        }
        configured = true;
    }

    private static void addHinters(Analyzer a, Vector d) {
        Distiller[] h = a.getHinters();
        for (int i = 0; i < h.length; i++) {
            if (!d.contains(h[i])) {
                d.addElement(h[i]);
            }
        }
    }

    /**
     * Accepts only classes that implement Analyzer and can be created with a no-argument
     * constructor. Any failure is logged and yields null, which stops configuration.
     */
    private static Analyzer createAnalyzer(String classname)
    {
        try {
            Class theClass = Class.forName("de.telnetec.strokes.mswanalyzer." + classname);
            if (Analyzer.class.isAssignableFrom(theClass)) {
                return (Analyzer)theClass.newInstance();
            } else {
                log9.error(classname + " not assignable from Analyzer");
            }
        } catch (ClassNotFoundException e) {
            log9.error("could not find class " + classname);
        } catch (InstantiationException e) {
            log9.error("could not instantiate class " + classname, e);
        } catch (IllegalAccessException e) {
            log9.error("not allowed to instantiate class " + classname, e);
        }

        return null;
    }


    @Override
    public final void mousePressed(MouseEvent e, Vec v, ViewPort vp) {
        if (!configured) {
            configure();
        }
        // Checked again because configure may have failed.
        if (!configured) {
            return;
        }

        // The trace painter is shown from the press and removed in mouseClicked.
        vp.addPainter(strokeListener);

        if (state != null) {
            state.clear();
        }
        // Each analyzer and distiller is bound to the new sequence before the press point is added
        // to it.
        state = new StrokeSequence(vp);
        strokeListener.setSource(state);
        prevAnalyzer.startStroke(state);
        nextAnalyzer.startStroke(state);
        int i;
        for (i = 0; i < analyzers.length; i++) {
            Analyzer a = analyzers[i];
            a.startStroke(state);
        }
        for (i = 0; i < hinters.length; i++) {
            Distiller m = hinters[i];
            m.attachTo(state);
        }
        state.addPoint(StrokePt.obtain(e.getX(), e.getY(), e.getWhen()));
    }

    @Override
    public final void mouseClicked(MouseEvent mouseevent, Vec vec, ViewPort viewport) {
        if (!configured) {
            configure();
        }
        if (!configured) {
            return;
        }

        // Relies on mousePressed having created state.
        viewport.removePainter(strokeListener);
        state.addPoint(StrokePt.obtain(mouseevent.getX(), mouseevent.getY(), mouseevent.getWhen()));
        // Scoring starts at -1. The previous analyzer wins with any confidence of 0 or more. The
        // next analyzer and each group analyzer must beat the current best strictly, so ties go to
        // the earlier one. For example, with previous 0, next 40, group 0 at 40 and group 1 at 70,
        // group 1 wins and idx is 1.
        int best = -1;
        Analyzer bestA = null;
        int idx = -1;

        // pick the analyzer with the highest confidence
        int v = prevAnalyzer.getConfidence();
        if (v >= 0) {
            best = v;
            bestA = prevAnalyzer;
        }
        v = nextAnalyzer.getConfidence();
        if (v > best) {
            best = v;
            bestA = nextAnalyzer;
        }

        for (int i = 0; i < analyzers.length; i++) {
            Analyzer a = analyzers[i];
            if ((v = a.getConfidence()) > best) {
                idx = i;
                bestA = a;
                best = v;
            }
        }

        // Created once on first use and added on every click, even when nothing is recognized.
        if (hinter == null) {
            hinter = new TimedMessageHinter(port, port.mode);
        }
        viewport.addPainter(hinter);

        if(ScribbleModeSwitcherMode.log9.isDebugEnabled()) {
            log9.debug("bestA.getName() = " + (bestA == null ? null : bestA.getName()) + "; best = " + best + "; idx = " + idx);
        }

        // A best of 0 or less, including -1 when no analyzer scored, leaves the mode unchanged.
        if (best <= 0) {
            return;
        }

        if (bestA == prevAnalyzer) {
            bestA.analyze(port, viewport);
        } else if (bestA == nextAnalyzer) {
            bestA.analyze(port, viewport);
        } else {
            if(log9.isDebugEnabled())
                log9.debug("switching to: " + modeGroups[idx][0].getClassName());
            port.mode.setValue(modeGroups[idx][0]);
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e, Vec v, ViewPort vp) {
        if (!configured) {
            configure();
        }
        if (!configured) {
            return;
        }

        // Relies on mousePressed having created state.
        state.addPoint(StrokePt.obtain(e.getX(), e.getY(), e.getWhen()));
    }

}
