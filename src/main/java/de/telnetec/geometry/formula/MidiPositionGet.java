/*
 * Reports the shared sequencer's current tick position divided by the player's tempo value, which
 * reverses the conversion MidiPositionSet applies when it sets the position.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "midiposition", arity = 0)
public class MidiPositionGet extends FormulaNode {

private MidiPlayer midi;
public MidiPositionGet(CindyScriptCompiler compiler) {
    super(compiler);
    midi = MidiPlayer.getInstance(compiler);

}
@Override
public final MathValue execute() {
        final double d=midi.sequencer.getTickPosition();
        return new Complex((d/midi.tempo));
}
}
