/*
 * Script function playfrequency plays a tone at a frequency in Hz on the shared MidiPlayer. It
 * applies duration, velocity, pressure and controller 91 from the options or the channel's stored
 * values, splits the frequency into a note number and a pitch bend, and starts the note.
 * Non-numeric arguments are ignored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names="playfrequency", arity=1)
public class PlayFrequency extends PlayToneFunction {
	public PlayFrequency(CindyScriptCompiler compiler) {
      super(compiler);
      midi = MidiPlayer.getInstance(compiler);
	}
	private MidiPlayer midi;
	private double logHighA = Math.log(440); 
	private double logLowA = Math.log(220); 
	@Override protected final void noteOn(MathValue arg) {
		if (arg.getType() == COMPLEX) {
			ChannelState channelState = midi.channels[channel];
			channelState.duration = duration >=-1 ? duration : channelState.defaultDuration;
			channelState.velocity = velocity >=0 ? velocity : channelState.defaultVelocity;
			channelState.channel.setChannelPressure(pressure >= 0 ? pressure : channelState.pressure);
			
			channelState.channel.controlChange(91, reverb >= 0 ? reverb : channelState.reverb);
			
			double value = ((Complex)arg).re;
			double logval = Math.log(((Complex)arg).re);
			// Map the frequency onto MIDI note numbers (220 Hz = 57, 440 Hz = 69); the fraction goes to the pitch bend.
			double relval = (logval - logLowA) / (logHighA - logLowA);
			double pos = (12 * relval + 57);
			int intPos  = (int)Math.floor(pos); 
			// The fraction above the note is scaled by 4096 around the centre 8192. For 330 Hz,
			// pos is about 64.02, giving note 64 and a bend of about 8272.
			int fractPos = (int)( ((pos-intPos)*4096)+8192 );
			
			midi.channels[channel].channel.setPitchBend(fractPos);
			midi.noteOn(intPos, channel, true);
		}
	}
}
