/*
 * Script function midivolume sets controller 7 from a number meant to lie in 0 to 1, using
 * MidiControl's channel options. The real part is scaled by 127, truncated and clamped: 0.5 gives
 * 63 and 1.2 gives 127. Non-numeric arguments are ignored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="midivolume", arity=1)
public class MidiVolume extends MidiControl {

	public MidiVolume(CindyScriptCompiler compiler) {
      super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		channelIndex = 0;
		allChannels = false;
		readOptions();
		MathValue arg;
		if ((arg = evaluateArg(args[0])).getType() == COMPLEX) {
			int volume =(int)(((Complex)arg).re*127);
			if (volume < 0)
				volume = 0;
			if (volume > 127)
				volume = 127;

			if (!allChannels) {
				ChannelState channel = midi.channels[channelIndex];
				channel.channel.controlChange(7, volume);
		} else {
				   for (int i=0; i<midi.channels.length; i++) {
					  ChannelState channel = midi.channels[i];
					  channel.channel.controlChange(7, volume);
				   }
				}
			}
			return Placeholder.INSTANCE;
		}
}
