/*
 * Switches a MIDI channel to an instrument given as a 1-based number and updates that channel's
 * default velocity and duration and its pressure, pitch bend, reverb and pan controllers. Named
 * arguments are scaled into MIDI ranges and kept in the fields. A field still at its negative
 * sentinel makes the channel's stored state value apply instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "instrument", arity = 1)
public class InstrumentFunction extends FormulaNode {
	private MidiPlayer midi;

	public InstrumentFunction(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		// The channel defaults to midi.activeNote, and only a numeric "channel" argument replaces
		// it.
		channel = midi.activeNote;

		for (int i = 0; i < getNamedArgs().size(); ++i) {
			NamedArgument na = getNamedArgs().get(i);
			String name = na.argName;
			MathValue value = na.evaluateArgument();
			if ("channel".equals(name) && value.getType() == COMPLEX) {
				channel = (int) ((Complex) value).re;
			}
			if ("duration".equals(name) && value.getType() == COMPLEX) {
				duration = (int) (((Complex) value).re * 1000.0);
			}
			if ("bend".equals(name) && value.getType() == COMPLEX) {
				// Maps the argument onto the 14-bit bend range centred on 8192: bend 0.5 gives
				// 4096*0.5+8192 = 10240, and bend 3 gives 20480, which is clamped to 16383.
				pitchBend = (int) (4096 * ((Complex) value).re) + 8192;
				if (pitchBend < 0)
					pitchBend = 0;
				if (pitchBend > 16383)
					pitchBend = 16383;
			}
			if ("reverb".equals(name) && value.getType() == COMPLEX) {
				// 0..1 scales to 0..127, so 0.5 gives 63 because the cast truncates 63.5.
				reverb = (int) (127 * ((Complex) value).re);
				if (reverb < 0)
					reverb = 0;
				if (reverb > 127)
					reverb = 127;
			}
			if ("pressure".equals(name) && value.getType() == COMPLEX) {
				pressure = (int) (127 * ((Complex) value).re);
				if (pressure < 0)
					pressure = 0;
				if (pressure > 127)
					pressure = 127;
			}
			if ("velocity".equals(name) && value.getType() == COMPLEX) {
				velocity = (int) (127 * ((Complex) value).re);
				if (velocity < 0)
					velocity = 0;
				if (velocity > 127)
					velocity = 127;
			}
			if ("panorama".equals(name) || "balance".equals(name)) {
				if (value.getType() == COMPLEX) {
					double wert = ((Complex) value).re;
					if (-1 <= wert && wert <= 1) {
						// Values outside -1..1 are ignored: -1 gives 0, 0 gives 63 and 1 gives
						// 127.
						panorama = (int) (127 * (0.5 + 0.5 * wert));
					}
				}
			}
		}

		MathValue value = evaluateArg(args[0]);
		if (value.getType() == COMPLEX) {
			int instrument = (int) ((Complex) value).re;

			if (midi.instruments != null) {
				// Out-of-range numbers are clamped to the first or last loaded instrument, so 0
				// becomes 1.
				if (instrument <= 0)
					instrument = 1;
				if (instrument > midi.instruments.length)
					instrument = midi.instruments.length;

				// instrument numbers are 1-based
				midi.synthesizer.loadInstrument(midi.instruments[instrument - 1]);
			}

			ChannelState state = midi.channels[channel];

			state.defaultVelocity = velocity >= 0 ? velocity
					: state.defaultVelocity;
			// duration starts at -2, so any parsed value of -1 or more replaces the default; a
			// duration of -5 seconds gives -5000 and keeps the default.
			state.defaultDuration = duration >= -1 ? duration
					: state.defaultDuration;

			state.channel.setChannelPressure(pressure >= 0 ? pressure
					: state.pressure);
			state.channel.setPitchBend(pitchBend >= 0 ? pitchBend
					: state.pitchBend);
			// Controller 91 carries reverb depth and controller 10 carries pan position, as in the
			// MIDI standard.
			state.channel.controlChange(91, reverb >= 0 ? reverb : state.reverb);
			state.channel.controlChange(10, panorama >= 0 ? panorama
					: state.panorama);

			// The program number is 0-based, one less than the script's instrument number.
			midi.channels[channel].channel.programChange(instrument - 1);
			midi.channels[channel].program = instrument - 1;
		}
		return Placeholder.INSTANCE;
	}

	private int duration = -2;
	private int velocity = -1;
	private int pressure = -1;
	private int pitchBend = -1;
	private int reverb = -1;
	private int panorama = -1;
	private int channel;

}
