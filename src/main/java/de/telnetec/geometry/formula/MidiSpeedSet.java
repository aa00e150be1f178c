/*
 * Sets the sequencer tempo to the player's tempo value times the number argument and stores that
 * factor in baseNote, which PlayMelody and PlaybackTask multiply by tempo again whenever they
 * reapply the tempo. A non-numeric argument reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "midispeed", arity = 1)
public class MidiSpeedSet extends FormulaNode {

	private MidiPlayer midi;

	public MidiSpeedSet(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);

	}

	@Override
	public final MathValue execute() {
		final MathValue a = evaluateArg(args[0]);
		// 2: complex number
		if (a.getType() == COMPLEX) {
			final Complex cmpl = (Complex) a;
			midi.sequencer.setTempoInBPM((float) (midi.tempo*cmpl.re));
			midi.baseNote = cmpl.re;
			return a;

		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}
