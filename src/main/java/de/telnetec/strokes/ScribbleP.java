/*
 * Supplies another scribble mode setup for the configurator. It has twelve analyzers, all enabled
 * by default, and seven hinters. The configurator pairs each array with its flag array by index,
 * so positions must stay aligned. Each getter returns the same array object on every call, which
 * lets the configurator check its offered analyzers for membership in the active list.
 */
package de.telnetec.strokes;

import app.ui.FloorStrokeTool;
import app.ui.FreeMassStroke;
import app.ui.InfoStroke;
import app.ui.MenuGesture;
import app.ui.RedoGesture;
import app.ui.RubberStroke;
import app.ui.ScribbleStroke;
import app.ui.SegmentsStroke;
import app.ui.SelectGesture;
import app.ui.SpringStroke;
import app.ui.SunStroke;
import app.ui.UndoGesture;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.OverlayHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.TextOverlayHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

@Application
public class ScribbleP extends ScribbleMode {

    private Analyzer[] analyzers4 =
        new Analyzer[]{
            new ScribbleStroke(), new UndoGesture(), new RedoGesture(),
                        new SelectGesture(), new InfoStroke(), new MenuGesture(),
                        new FreeMassStroke(), new FloorStrokeTool(),
                    new SunStroke(),
                    new SegmentsStroke(),
                        new RubberStroke(),
                        new SpringStroke()
                };
    /**
     * Twelve flags, one per analyzer above, all on. A stored preference can still turn an analyzer
     * off.
     */
    private boolean[] enabledAnalyzers =
        new boolean[]{
                true,true,true,
                true,true,true,
                true,true,
	            true,
                true,
                true,
                true
    };

    /**
     * Receives the same array that createAnalyzers returns. analyzers4 is already set here because
     * field initializers run in declaration order.
     */
    private Hinter confidenceHinter= new AnalyzerConfidenceH(analyzers4);
    private Hinter[] hinters =
        new Hinter[]{
            new AreaHinter(), new ZebraTraceHinter(), new CenterHinter(), new SegmentsHinter(), new OverlayHinter(), confidenceHinter, TextOverlayHinter.getInstance()
        };
    /**
     * Seven flags, one per hinter above. Only position 1, ZebraTraceHinter, is visible.
     */
    private boolean[] enabledHinters =
        new boolean[]{
                false,
                true,
                false,
	            false,
                false,
                false,
                false
        };

        /**
         * Package-private, and returns the existing analyzer instances on every call.
         */
        @Override
        final Analyzer[] createAnalyzers() {
            return analyzers4;
        }

        @Override
        final boolean[] getEnabledFlags() {
            return enabledAnalyzers;
        }

        @Override
        final Hinter[] createHinters() {
            return hinters;
        }

        @Override
        final boolean[] getVisibleFlags() {
            return enabledHinters;
        }
}
