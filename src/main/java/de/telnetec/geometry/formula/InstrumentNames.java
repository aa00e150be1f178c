package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import javax.sound.midi.Instrument;

/**
 * Registered as instrumentnames with no positional arguments.
 */
@CindyScriptFunction(names="instrumentnames")
public class InstrumentNames extends FormulaNode {
	private MidiPlayer midi;
	public InstrumentNames(CindyScriptCompiler awt2) {
		super(awt2);
		midi = MidiPlayer.getInstance(awt2);
	}

	@Override
	public final MathValue execute() {
		ValueList vl = new ValueList();
		Instrument[] ins = midi.instruments;
		if (ins != null) {
			for (Instrument in : ins) {
				vl.add(new StringValue(compiler, in.getName()));
			}
		}
		return vl;
	}

}
