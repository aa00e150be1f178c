/*
 * Recognizes a single roughly westward line and, when this analyzer is chosen, moves the
 * dispatcher's mode back to the previous entry of its cycle.
 */
package de.telnetec.strokes.mswanalyzer;

import app.ui.SegmentizerDistiller;
import app.ui.Segments;

import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Distiller;

@Application
public class MSwPrev extends MSwBase {

	public MSwPrev(BaseMode[][] cycle) {
		cycles = cycle;
	}

	@Override
	public final int getConfidence() {
		/* Nur einfache Linien sind als Richtungsänderung erkennbar */
		final Segments s = SegmentizerDistiller.getSegments(stroke.getLastGroup());
		if (s.getSegmentCount() != 1) {
			return 0;
		}

		/* MUSS nach Westen zeigen */
		if (s.getWestward(0) < 0.8) {
			return 0;
		}

		return 100;
	}

	private Distiller[] recognizers = { new SegmentizerDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	@Override
	public final int getIndex() {
		return 136;
	}

	private BaseMode[][] cycles;

	@Override
	public final void analyze(final Dispatcher dp, final ViewPort vp) {

			BaseMode goto_me = null;
			Object current = dp.mode.value;

			// Only the first cycle holding the current mode, compared by identity, is used; a mode
			// found in no cycle leaves dp.mode unchanged.
			for (int i = 0; i < cycles.length; i++) {
				BaseMode[] cyc = cycles[i];
				boolean found = false;
				for (int k = 0; k < cyc.length; k++) {
					if (cyc[k] == current) {
						// Steps back with wrap-around: index 0 in a cycle of four goes to index 3.
						int n = k - 1;
						if (n < 0)
							n = cyc.length - 1;

						goto_me = cyc[n];
						found = true;
						break;
					}
				}
				if (found)
					break;
			}

			if (goto_me != null) {
				dp.mode.setValue(goto_me);
			}
		}
	}
