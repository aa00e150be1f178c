/*
 * Stops the shared sequencer; the polling SequencerTask started by midistart then sees that it is
 * not running, resets the programs and ends.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "midistop", arity = 0)
public class MidiStopFunction extends FormulaNode {
	private MidiPlayer midi;

	public MidiStopFunction(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	@Override
	public final MathValue execute() {
		midi.sequencer.stop();
		return Placeholder.INSTANCE;
	}

}
