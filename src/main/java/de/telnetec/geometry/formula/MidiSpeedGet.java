/*
 * Returns the sequencer's tempo in beats per minute divided by the player's tempo value, so a
 * speed set to 2 through MidiSpeedSet reads back as about 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "midispeed", arity = 0)
public class MidiSpeedGet extends FormulaNode {

	private MidiPlayer midi;

	public MidiSpeedGet(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);

	}

	@Override
	public final MathValue execute() {
		final double d = midi.sequencer.getTempoInBPM();
		return new Complex((d / midi.tempo));
	}
}
