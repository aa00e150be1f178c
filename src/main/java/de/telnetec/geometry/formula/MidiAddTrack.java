/*
 * Script function midiaddtrack writes a score into one of the player's sequence tracks and
 * installs that sequence on the sequencer, rather than sounding notes directly. readParameters
 * resets the base note and mode, then reads the inherited options plus track and mode.
 * applyChannel takes velocity, duration, pressure, pitch bend and controller 91 from the options
 * or the channel's stored values. It then places the notes according to mode, renders the score
 * repeat times and sets the sequence.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiUnavailableException;

@CindyScriptFunction(names="midiaddtrack", arity=1)
public class MidiAddTrack extends PlayMelody implements MetaEventListener {

	public MidiAddTrack(CindyScriptCompiler compiler) {
      super(compiler);
	}
	/**
	 * "replace" recreates the track, "append" writes after its last tick, and "add" writes into
	 * the existing track from tick 0. Any other value blanks mode, so applyChannel skips the score
	 * and sequencer steps.
	 */
	private String mode = "replace";

	@Override protected final void applyChannel(MathValue arg) {
	     if (arg.getType() != LIST) {
	    	 return;
	     }
	     ChannelState channelState = midi.channels[channel];
	     channelState.velocity = expression >=0 ? expression : channelState.defaultVelocity;
	     channelState.duration = portamento >=-1 ? portamento : channelState.defaultDuration;
	     channelState.channel.setChannelPressure(pressure >= 0 ? pressure : channelState.pressure);
	     channelState.channel.setPitchBend(pitchBend >= 0 ? pitchBend : channelState.pitchBend);
	     channelState.channel.controlChange(91, reverb >= 0 ? reverb : channelState.reverb);

	     this.velocity = channelState.velocity;
	     // A program outside 1 to 127 falls back to the channel's current program.
	     if (program <= 0 || program > 127) {
	    	 program = channelState.channel.getProgram();
	     } 

	     int trackPos =  position;
	     track = tracks[trackPos];
	     this.tick = 0;
	     if (mode.equals("append")) {
	    	 this.tick = track.ticks();
	     } else if (mode.equals("replace")) {
	    	 // The new track is stored back in tracks so later calls on the same position find it.
	    	 sequence.deleteTrack(track);
	    	 track = sequence.createTrack();
	    	 tracks[trackPos] = track;
	     } else if (mode.equals("add")) {
	    	 // use current track
	     } else {
	    	 mode = "";
	     }
	     
	     if (!mode.isEmpty()) {
    	     ValueList score = (ValueList) arg;
    	     if (!score.isEmpty()) { 
    	         // tick holds the end of the track in append mode and 0 otherwise; the notes start there.
    	         offset += (double) this.tick / midi.tempo;
    	         // Each repetition restarts tick at 0 so playScore measures only that pass; offset
    	         // then moves past the pass, scaled by stretch, so the copies are laid end to end.
    	         for (int i = 0; i < repeat; i++) {
    	           tick = 0;
    	           playScore((ValueList) arg, channel);
    	           offset += (tick/midi.tempo) * stretch;
    	         }
    	     } 

    	     // If the device is unavailable, the trace is printed and the method returns without
    	     // setting the sequence.
    	     if (!midi.sequencer.isRunning()) {
    	       midi.reconnect();
    	       try {
    	         midi.sequencer.open();
    	       } catch (MidiUnavailableException e) {
    			 e.printStackTrace();
    			 return;
    	       }
    	     }
    	     try {
    	       midi.sequencer.setSequence(sequence);
    	     } catch (Exception e2) {
    	       e2.printStackTrace();
    	     }
	     }
	}
	
	@Override protected final void readParameters() {
	      // Base note and mode are reset on every call, before the inherited options are read.
	      midi.baseNote = 60;
	      mode = "replace";
	      super.readParameters();
	      for (int i = 0; i < getNamedArgs().size(); i++) {
	          NamedArgument n = getNamedArgs().get(i);
	          String p = n.argName;
	            MathValue e = n.args[0].execute();
	          if ("track".equals(p) && e.getType() == COMPLEX) {
	              // The track number is truncated and clamped to 0 to 10, so 12.7 becomes 10 and
	              // -3 becomes 0.
	              position = (int) ((Complex) e).re;
	              if (position < 0) {
	                position = 0;
	              }
	              if (position > 10) {
	                position = 10;
	              }
	          }
	          if ("mode".equals(p) && e.getType() == 13) {
	              mode = ((StringValue)e).value;
	            }
	      }
		}
}
