/*
 * Script function midicontrol(controller, value) sends a MIDI control change to one channel or to
 * every channel of the shared MidiPlayer. The controller is a number or one of the names vol, bal
 * and pan. Both controller and value are truncated and clamped to 0 to 127. execute resets
 * channelIndex and allChannels before readOptions, so channel choices do not carry over between
 * calls; MidiVolume reuses these fields and readOptions.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="midicontrol", arity=2)
public class MidiControl extends FormulaNode {

	public MidiControl(CindyScriptCompiler compiler) {
      super(compiler);
      midi =  MidiPlayer.getInstance(compiler);
	}

	protected MidiPlayer midi;
	protected int channelIndex = 0;
	protected boolean allChannels = false;

	@Override
	public MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}
		channelIndex = 0;
		allChannels = false;
		readOptions();
		final MathValue p = evaluateArg(args[0]);
		MathValue arg2;
		// Any other combination of argument types does nothing and returns the placeholder.
		if ((arg2 = evaluateArg(args[1])).getType() == COMPLEX && (p.getType() == COMPLEX || p.getType() == 13)) {
			int parameter = (int) ((Complex)arg2).re;
			// Name matching ignores case: "vol" gives 7, "bal" and "pan" give 10, and any other
			// name keeps 7.
			int controller = 7;
			if (p.getType() == 13) {
				StringValue sv = (StringValue) p;
				String filter = sv.value.toLowerCase();
				if (filter.equals("vol")) controller = 7;
				if (filter.equals("bal")) controller = 10;
				if (filter.equals("pan")) controller = 10;
			} else {
				controller = (int) ((Complex)p).re;
			}

			// For example, a value of 200 becomes 127, -5 becomes 0, and 64.9 becomes 64.
			if (parameter < 0) { parameter = 0; }
			if (parameter > 127) { parameter = 127; }

			if (controller < 0) { controller = 0; }
			if (controller > 127) { controller = 127; }

			if (!allChannels) {
			  ChannelState channel = midi.channels[channelIndex];
			  channel.channel.controlChange(controller, parameter);
			} else {
			  for (int i=0; i<midi.channels.length; i++) {
				  ChannelState channel = midi.channels[i];
				  channel.channel.controlChange(controller, parameter);
			  }
			}
		}
		return Placeholder.INSTANCE;
		}
		
	protected final void readOptions() {
	      	for (int i = 0; i < getNamedArgs().size(); i++) {
	          NamedArgument n = getNamedArgs().get(i);
	          String p = n.argName;
	          MathValue e = n.args[0].execute();
	          if ("channel".equals(p) && e.getType() == COMPLEX) {
	              channelIndex = (int) ((Complex) e).re;
	              if (channelIndex < 0) { channelIndex = 0; }
	              // A numeric channel is truncated and clamped to a valid index, so one past the
	              // end becomes the last channel.
	              if (channelIndex > midi.channels.length - 1) { channelIndex = midi.channels.length - 1; }
	          }
	          if ("channel".equals(p) && e.getType() == 13) {
                  StringValue sv = (StringValue) e;
	              // "all" in any case selects every channel; any other string clears allChannels,
	              // leaving the numeric index in effect.
	              allChannels = sv.value.toLowerCase().equals("all");
	          }
	      	}
	}
}
