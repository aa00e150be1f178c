/*
 * Stops a note by key number: PlayToneFunction.execute parses the named arguments, and this noteOn
 * sends noteOff instead of starting a note.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "stoptone", arity = 1)
public class StopToneFunction extends PlayToneFunction {
	private MidiPlayer midi;

	public StopToneFunction(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	@Override
	protected final void noteOn(MathValue value) {
		// Only numeric keys are accepted here, not note names; velocity, pressure, bend and reverb
		// are still applied to the channel before the note is released.
		if (value.getType() != COMPLEX)
			return;

		ChannelState state = midi.channels[channel];
		state.velocity = velocity >= 0 ? velocity : state.defaultVelocity;

		state.channel
				.setChannelPressure(pressure >= 0 ? pressure : state.pressure);
		state.channel.setPitchBend(pitchBend >= 0 ? pitchBend : state.pitchBend);
		state.channel.controlChange(91, reverb >= 0 ? reverb : state.reverb);

		int key = (int) ((Complex) value).re;
		midi.channels[channel].channel.noteOff(key);
	}

}
