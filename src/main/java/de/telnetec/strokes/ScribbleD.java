/*
 * Supplies one scribble mode setup for the configurator. It has twelve analyzers with
 * default-enabled flags and fourteen hinters with visibility flags. The configurator walks each
 * array together with its flag array by index, so positions must stay aligned. Every getter
 * returns the same array object on each call. This lets the configurator compare the analyzers it
 * offers with the active ones by membership.
 */
package de.telnetec.strokes;

import app.ui.ArrowAnalyzer;
import app.ui.CircleAnalyzer;
import app.ui.CircleStroke;
import app.ui.FakeAnalyzer;
import app.ui.InfoStroke;
import app.ui.LineRelationStroke;
import app.ui.MenuGesture;
import app.ui.PolyLineGesture;
import app.ui.RedoGesture;
import app.ui.ScribbleStroke;
import app.ui.SelectGesture;
import app.ui.UndoGesture;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterDistTextHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.LineIntHinter;
import de.telnetec.strokes.hinter.OverlayHinter;
import de.telnetec.strokes.hinter.PercentCoveredTxtH;
import de.telnetec.strokes.hinter.PlainHinter;
import de.telnetec.strokes.hinter.ProjLenTxtHinter;
import de.telnetec.strokes.hinter.RedLineHinter;
import de.telnetec.strokes.hinter.SegmentizerTxtHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.TextOverlayHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

@Application
public class ScribbleD extends ScribbleMode {

    /**
     * Array position is the analyzer's slot, and the flags below follow the same order.
     */
    private Analyzer[] analyzers2 =
        new Analyzer[]{
                        new SelectGesture(),
                        new CircleStroke(),
                        new LineRelationStroke(),
                        new CircleAnalyzer(),
                        new UndoGesture(),
                        new RedoGesture(),
                            new FakeAnalyzer(),
                            new PolyLineGesture(),
                            new ScribbleStroke(),
                            new ArrowAnalyzer(),
                            new MenuGesture(),
                            new InfoStroke(),
                };

    /**
     * Twelve flags, one per analyzer above. Only positions 6 (FakeAnalyzer) and 9 (ArrowAnalyzer)
     * start disabled. A stored preference for an analyzer overrides its flag here.
     */
    private boolean[] enabledAnalyzers =
        new boolean[]{ 
                        true, true, true, true,
                        true, true, false,
	                    true,
                        true, 
	                    false, 
                        true,
                        true,
	                            };

    /**
     * Receives this mode while the field initializers are still running. analyzers2 and
     * enabledAnalyzers are already set at that point, but the later fields are not yet. It is
     * placed in the hinter array below as well.
     */
    private Hinter confidenceHinter = new AnalyzerConfidenceH(this);
    private Hinter[] hinters =
        new Hinter[]{
                new AreaHinter(),
                new ZebraTraceHinter(),
                new PlainHinter(),
                new LineIntHinter(),
                new CenterHinter(),
                new ProjLenTxtHinter(),
                new CenterDistTextHinter(),
                new PercentCoveredTxtH(),
                new SegmentsHinter(),
                new OverlayHinter(),
                new RedLineHinter(),
                confidenceHinter,
                TextOverlayHinter.getInstance(),
                new SegmentizerTxtHinter()
        };
    /**
     * Fourteen flags, one per hinter above. Only position 1, ZebraTraceHinter, is visible, so
     * attach shows just that one hinter.
     */
    private boolean[] enabledHinters =
        new boolean[]{
         false,
         true, // ZebraTraceHinter
         false,
         false, //line ints
         false, //center hint
         false, //LineLence
         false, //lenghts of center line to midpoints
         false, //percent hinter
         false, //segment lengths
         false,
         false,
         false,
         false,
         false
        };

        /**
         * Returns the existing instances rather than new ones. The configurator checks these for
         * membership in the active analyzer list.
         */
        @Override
        public final Analyzer[] createAnalyzers() {
            return analyzers2;
        }

        @Override
        public final boolean[] getEnabledFlags() {
            return enabledAnalyzers;
        }

        /**
         * Package-private, unlike createAnalyzers, and returns the same array on every call.
         */
        @Override
        final Hinter[] createHinters() {
            return hinters;
        }

        @Override
        final boolean[] getVisibleFlags() {
            return enabledHinters;
        }
}
