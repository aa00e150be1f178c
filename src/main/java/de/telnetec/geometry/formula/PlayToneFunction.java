/*
 * Plays a MIDI note given as a key number or a note name. execute resets the per-call settings,
 * reads named arguments into them with MIDI range scaling, then hands the key to noteOn. noteOn
 * applies the settings to the target channel's state and controllers before calling midi.noteOn.
 * StopToneFunction reuses execute, replaces only noteOn and reads the package-private fields.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "playtone", arity = 1)
public class PlayToneFunction extends FormulaNode {
	private MidiPlayer midi;

	public PlayToneFunction(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	/**
	 * execute resets these before each call; a negative value means "not given", and noteOn then
	 * falls back to the channel's stored value. duration uses -2, so -1 still counts as given.
	 */
	int duration = 1000;
	int velocity = -1;
	int pressure = -1;
	int pitchBend = -1;
	int reverb = -1;
	private int panorama = -1;
	int channel = 0;
	private boolean mono = false;
	private boolean poly = true;

	protected void noteOn(MathValue value) {
		// Without a player or a channel table, the call does nothing.
		if (midi == null || midi.channels == null)
			return;
		if (value.getType() != COMPLEX && value.getType() != 13)
			return;

		ChannelState state = midi.channels[channel];

		state.velocity = velocity >= 0 ? velocity : state.defaultVelocity;
		state.duration = duration >= -1 ? duration : state.defaultDuration;

		state.channel
				.setChannelPressure(pressure >= 0 ? pressure : state.pressure);
		state.channel.setPitchBend(pitchBend >= 0 ? pitchBend : state.pitchBend);
		state.channel.controlChange(91, reverb >= 0 ? reverb : state.reverb);
		state.channel.controlChange(10, panorama >= 0 ? panorama
				: state.panorama);
		state.channel.setMono(mono);

		int key = -1;
		if(value.getType() == COMPLEX)
			key = (int) ((Complex) value).re;
		if(value.getType() == 13) {
			String noteName = ((StringValue) value).value; 
			// An unknown note name leaves key at -1, and -1 is still passed to midi.noteOn.
			if(MidiPlayer.noteNumbers.containsKey(noteName))
				key = MidiPlayer.noteNumbers.get(noteName);
		}
		// The third argument is the negation of poly, so it is true only when poly:false was
		// given.
		midi.noteOn(key, channel, !poly);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (midi != null) {

			duration = -2;
			velocity = -1;
			pressure = -1;
			pitchBend = -1;
			reverb = -1;
			panorama = -1;
			channel = midi.activeNote;
			poly = true;
			for (int i = 0; i < getNamedArgs().size(); ++i) {
				NamedArgument na = getNamedArgs().get(i);
				String name = na.argName;
				MathValue value = na.evaluateArgument();
				if ("duration".equals(name) && value.getType() == COMPLEX) {
					// Converts seconds to milliseconds: 0.5 gives 500.
					duration = (int) (((Complex) value).re * 1000.0);
				}
				if ("bend".equals(name) && value.getType() == COMPLEX) {
					// bend 1 gives 4096+8192 = 12288; results are clamped to 0..16383.
					pitchBend = (int) (4096 * ((Complex) value).re) + 8192;
					if (pitchBend < 0)
						pitchBend = 0;
					if (pitchBend > 16383)
						pitchBend = 16383;
				}
				if ("reverb".equals(name) && value.getType() == COMPLEX) {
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
				// "amp" is an alias for velocity: amp 0.8 gives 127*0.8 = 101.6, truncated to 101.
				if (("velocity".equals(name) || "amp".equals(name))
						&& value.getType() == COMPLEX) {
					velocity = (int) (127 * ((Complex) value).re);
					if (velocity < 0)
						velocity = 0;
					if (velocity > 127)
						velocity = 127;
				}
				if ("channel".equals(name) && value.getType() == COMPLEX) {
					// The channel defaults to midi.activeNote; a numeric "channel" argument is
					// clamped to the 16 MIDI channels 0..15, so 20 becomes 15.
					channel = (int) ((Complex) value).re;
					if (channel < 0)
						channel = 0;
					if (channel > 15)
						channel = 15;
				}
				if ("mono".equals(name) && value.getType() == BOOL) {
					mono = ((Bool) value).value;
				}
				if ("poly".equals(name) && value.getType() == BOOL) {
					poly = ((Bool) value).value;
				}
				if ("panorama".equals(name) || "balance".equals(name)) {
					if (value.getType() == COMPLEX) {
						double wert = ((Complex) value).re;
						if (-1 <= wert && wert <= 1) {
							// Maps -1..1 to 0..127; values outside that range are ignored.
							panorama = (int) (127 * (0.5 + 0.5 * wert));
						}
					}
				}
			}
			noteOn(evaluateArg(args[0]));
		}
		return Placeholder.INSTANCE;
	}
}
