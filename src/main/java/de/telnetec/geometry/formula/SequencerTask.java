/*
 * Polls the running sequencer every 10 ms, setting a negative tick position to 0 and reapplying
 * baseNote times tempo so that speed changes take effect. Once the sequencer stops, it resets the
 * programs and returns -1.
 */
package de.telnetec.geometry.formula;

import app.ui.Job;

final class SequencerTask extends Job {
	private MidiStartFunction owner;

	SequencerTask(MidiStartFunction owner) {
		this.owner = owner;
	}

	@Override
	public final void execute2() {
		if (owner.midi.sequencer.getTickPosition() < 0)
			owner.midi.sequencer.setTickPosition(0);
		owner.midi.sequencer.setTempoInBPM((long) (owner.midi.baseNote
				* owner.midi.tempo));
	}

	@Override
	public final void release() {
	}

	@Override
	public final long getDelay() {
		if (owner.midi.sequencer.isRunning())
			return 10;

		owner.midi.resetPrograms();

		return -1;
	}
}
