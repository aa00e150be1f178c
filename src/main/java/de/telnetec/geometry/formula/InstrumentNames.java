/*
 * Returns the names of the shared MIDI player's loaded instruments as a list of strings, in array
 * order; when that instrument array is null the list comes back empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import javax.sound.midi.Instrument;

@CindyScriptFunction(names="instrumentnames")
public class InstrumentNames extends FormulaNode {
	private MidiPlayer midi;
	public InstrumentNames(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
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
