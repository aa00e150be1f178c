/*
 * Job queued by PlayMelody: execute2 moves a negative tick position to 0 and reapplies speed times
 * tempo, and getDelay returns 100 while the sequencer runs; otherwise it resets the player's
 * programs and returns -1.
 */
package de.telnetec.geometry.formula;

import app.ui.Job;

final class PlaybackTask extends Job {
	private PlayMelody m;
	PlaybackTask(PlayMelody m) {
		super();this.m = m;
	}

	@Override
	public final void execute2() {
			if (m.midi.sequencer.getTickPosition() < 0) {
					m.midi.sequencer.setTickPosition(0);
			}
			m.midi.sequencer.setTempoInBPM((long) (m.midi.baseNote * m.midi.tempo));
	}

	@Override
	public final long getDelay() {
		if (m.midi.sequencer.isRunning()) {
			return 100;
		} else {
			m.midi.resetPrograms();
			return -1;
		}
	}
	
	@Override
	public void release() {
		//do nothing here
	}
}
