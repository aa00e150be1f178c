/*
 * Starts playback of the shared MIDI sequence, reopening the sequencer when needed, and applies a
 * loop count, a speed and an optional start position from named arguments. When playback begins,
 * it queues a SequencerTask that keeps the tempo in step until the sequencer stops.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import javax.sound.midi.MidiUnavailableException;

@CindyScriptFunction(names = "midistart", arity = 0)
public class MidiStartFunction extends FormulaNode {
	MidiPlayer midi;

	public MidiStartFunction(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	private int loopCount = 0;
	private double startTick = 0;
	private boolean hasStart = false;

	@Override
	public final MathValue execute() {
		loopCount = 0;
		hasStart = false;
		startTick = (int) (midi.sequencer.getTickPosition() / midi.tempo);

		for (int i = 0; i < getNamedArgs().size(); ++i) {
			NamedArgument na = getNamedArgs().get(i);
			String name = na.argName;
			MathValue value = na.evaluateArgument();
			if ("speed".equals(name) && value.getType() == COMPLEX) {
				// "speed" becomes baseNote, which scales the tempo at the setTempoInBPM call; a
				// negative speed is replaced by 1.
				midi.baseNote = ((Complex) value).re;
				if (midi.baseNote < 0)
					midi.baseNote = 1;
			}
			if ("loop".equals(name) && value.getType() == COMPLEX) {
				loopCount = (int) ((Complex) value).re;
			}
			if ("start".equals(name) && value.getType() == COMPLEX) {
				hasStart = true;
				startTick = ((Complex) value).re;
			}
		}
		// Reopens the sequencer if it is missing or closed; an open failure is printed and nothing
		// starts.
		if (midi.sequencer == null || !midi.sequencer.isOpen()) {
			midi.reconnect();
			try {
				midi.sequencer.open();
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
				return Placeholder.INSTANCE;
			}
		}

		try {
			midi.sequencer.setSequence(midi.sequence);
		} catch (Exception e) {
			e.printStackTrace();
		}
		midi.sequencer.setLoopCount(loopCount);
		// The tempo in BPM is baseNote times tempo, truncated to a whole number.
		midi.sequencer.setTempoInBPM((long) (midi.baseNote * midi.tempo));

		// If the sequencer is already running, it keeps its position and no second polling task is
		// queued; only the loop count and tempo are updated.
		if (!midi.sequencer.isRunning()) {
			// "start" is in tick-per-tempo units, so it is multiplied back by tempo to give a tick
			// position.
			if (hasStart)
				midi.sequencer.setTickPosition((long) (startTick * midi.tempo));
			midi.sequencer.start();
			SequencerTask sequencerTask = new SequencerTask(this);
			Application.commandQueue.enqueue(sequencerTask);

		}
		return Placeholder.INSTANCE;
	}

}
