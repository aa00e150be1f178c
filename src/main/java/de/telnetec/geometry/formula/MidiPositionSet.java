/*
 * Moves the shared sequencer to the number argument multiplied by the player's tempo, truncated to
 * a tick, after printing that product to standard error; the argument itself is returned. A
 * non-numeric argument reports a type mismatch and yields a placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "midiposition", arity = 1)
public class MidiPositionSet extends FormulaNode {

	private MidiPlayer midi;

	public MidiPositionSet(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);

	}

    @Override
    public final MathValue execute() {
		final MathValue a = evaluateArg(args[0]);
		// 2: complex number
		if (a.getType() == COMPLEX) {
			final Complex cmpl = (Complex) a;
            System.err.println(cmpl.re*midi.tempo) ;
            midi.sequencer.setTickPosition((long)( cmpl.re*midi.tempo));
			return cmpl;

		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}
