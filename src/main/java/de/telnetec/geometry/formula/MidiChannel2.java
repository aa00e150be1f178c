/*
 * Configures one MIDI channel from a script call: named arguments are read into fields, the
 * positional argument picks the channel, and the resulting values are sent to the shared player's
 * channel state. Each field starts at a negative sentinel on every call, so an option that is left
 * out keeps the value already stored for the channel. Every path returns a placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="midichannel", arity=1)
public class MidiChannel2 extends FormulaNode {

    private MidiPlayer midi;

    public MidiChannel2(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);

	}

    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
        // Resetting on each call keeps options from an earlier call out of this one; duration
        // starts at -2 so the later >= -1 test can tell "not given" apart from a given -1.
        duration=-2;
        velocity=-1;
        pressure=-1;
        bend=-1;
        reverb=-1;
        instrument=-1;
        pan=-1;

		for (int i = 0; i < getNamedArgs().size(); i++) {
			NamedArgument arg = getNamedArgs().get(i);
			String n = arg.argName;
			MathValue v = arg.args[0].execute();

			// 2: complex number
			if ("duration".equals(n) && v.getType() == COMPLEX){
                // The real part is scaled by 1000 and truncated, e.g. 0.5 gives 500.
                duration = (int) (((Complex) v).re*1000);
            }
            if ("bend".equals(n) && v.getType() == COMPLEX){
                // Maps the real part to a 14-bit value centred on 8192 with 4096 per unit, e.g. 1
                // gives 12288 and -0.5 gives 6144; at ±2 or beyond it clamps to 0 or 16383.
                bend = (int) (((Complex) v).re*4096)+8192;
                if (bend < 0)
                    bend = 0;
                if (bend > 16383)
                    bend = 16383;
            }
            if ("reverb".equals(n) && v.getType() == COMPLEX){
                // Reverb, pressure and velocity are scaled by 127, truncated and clamped to
                // 0..127, e.g. 0.5 gives 63.
                reverb = (int) (((Complex) v).re*127);
                if (reverb < 0)
                    reverb = 0;
                if (reverb > 127)
                    reverb = 127;
            }
            if ("pressure".equals(n) && v.getType() == COMPLEX){
                pressure = (int) (((Complex) v).re*127);
                if (pressure < 0)
                    pressure = 0;
                if (pressure > 127)
                    pressure = 127;
            }
            if ("velocity".equals(n) && v.getType() == COMPLEX){
                velocity = (int) (((Complex) v).re*127);
                if (velocity < 0)
                    velocity = 0;
                if (velocity > 127)
                    velocity = 127;
            }
            if ("instrument".equals(n) && v.getType() == COMPLEX){
                // A 1-based instrument number clamped to 1..128; zero or a negative value becomes
                // 1.
                instrument = (int) (((Complex) v).re);
                if (instrument <= 0)
                    instrument = 1;
                if (instrument >128)
                    instrument = 128;
            }
            
            if(("panorama".equals(n) || "balance".equals(n)) && v.getType() == COMPLEX){
                double pano=((Complex) v).re;
                // Values outside [-1, 1] are ignored, which leaves pan at -1 so the stored
                // panorama is sent; -1 gives 0, 0 gives 63 and 1 gives 127.
                if(-1<=pano && pano<=1){
                    pan=(int) ((pano+1)/2*127);
                }
                
            }
            
			
		}

		// The channel number is truncated, clamped to 0..15 and recorded as the player's
		// activeNote.
		MathValue gg = evaluateArg(args[0]);
		if (gg.getType() == COMPLEX) {
			final Complex g = (Complex) gg;
			int n = (int) g.re;
			if (n < 0)
				n = 0;
			if (n > 15)
				n = 15;
            midi.activeNote=n;
            // The instrument number is capped at the number of loaded instruments before the one
            // at index instrument-1 is loaded into the synthesizer.
            if(instrument>0 && midi.instruments!=null){
                if (instrument <= 0)
                    instrument = 1;
                if (instrument > midi.instruments.length)
                    instrument = midi.instruments.length;

                midi.synthesizer.loadInstrument(midi.instruments[instrument-1]);

            }

            final ChannelState cs = midi.channels[n];
            // A negative sentinel selects the value already held in the ChannelState; the defaults
            // are written back to the state, but pressure, bend, reverb and pan are only sent to
            // the channel.
            cs.defaultVelocity = velocity >= 0 ? velocity : cs.defaultVelocity;
			cs.defaultDuration = duration >= -1 ? duration : cs.defaultDuration;
			cs.channel
					.setChannelPressure(pressure >= 0 ? pressure : cs.pressure);
			cs.channel.setPitchBend(bend >= 0 ? bend : cs.pitchBend);
			// controller 91: reverb depth, controller 10: pan
			cs.channel.controlChange(91, reverb >= 0 ? reverb : cs.reverb);
			cs.channel.controlChange(10, pan >= 0 ? pan : cs.panorama);
            // The program change is 0-based, and the same number is kept in the channel's program
            // field, which PlayMelody restores at the end of each score.
            if(instrument>0){
                midi.channels[n].channel.programChange(instrument-1);
                midi.channels[n].program =instrument-1;
            }
			return Placeholder.INSTANCE;

		}

		return Placeholder.INSTANCE;
	}

private int duration=-2;
private int velocity=-1;
private int pressure=-1;
private int bend=-1;
private int reverb=-1;
private int instrument       = -1;
private int         pan          = -1;
}
