/*
 * Builds a MIDI track from a script score list and plays it on the shared sequencer. execute
 * resets per-call settings, readParameters reads the named arguments, and applyChannel sends
 * channel controls, replaces the sequence's tracks with one new track, fills it through playScore
 * once per repeat and starts playback. playScore walks the score entries, keeping a running tick
 * together with velocity, accent, staccato and repeat-sign state in fields, and turns note, chord,
 * command and raw-message entries into events. After a start, a PlaybackTask on the application
 * queue keeps reapplying the tempo while the sequencer runs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

@CindyScriptFunction(names = "playmelody", arity = 1)
public class PlayMelody extends FormulaNode implements MetaEventListener {
    MidiPlayer midi;


	Track[] tracks = new Track[] { null, null, null, null, null, null, null, null, null,
			null };
    Sequence sequence = null;
    private int[] programs = new int[] {0,0,0,0,0,0,0,0,
            0,0,0,0,0,0,0,0};
    private int loopStart=-1;
    private int loopEnd=-1;
    private int accent=0;
    /**
     * Every event tick t is placed at t*stretch + offset*tempo, so offset is counted in the same
     * units as note durations.
     */
    double offset = 0;
    int repeat = 1;
    double stretch = 1;


    public PlayMelody(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
		// The tracks array and the sequence are taken from the player, so every PlayMelody node
		// works on the same sequence.
		tracks = MidiPlayer.tracks;
		sequence = midi.sequence;
	}



    int velocity;


	/**
	 * Acts only on a list score; any other value does nothing. It expects readParameters to have
	 * run first.
	 */
	protected void applyChannel(final MathValue ch) {
		// 14: list
		if (ch.getType() == LIST) {
			final ChannelState cs = midi.channels[channel];
			// With the sentinels left in place by execute, velocity and duration come from the
			// channel defaults, which MidiChannel2 sets.
			cs.velocity = expression >= 0 ? expression : cs.defaultVelocity;
			cs.duration = portamento >= -1 ? portamento : cs.defaultDuration;
			cs.channel
					.setChannelPressure(pressure >= 0 ? pressure : cs.pressure);
			cs.channel.setPitchBend(pitchBend >= 0 ? pitchBend : cs.pitchBend);
			// controller 91: reverb depth, controller 10: pan
			cs.channel.controlChange(91, reverb >= 0 ? reverb : cs.reverb);
			cs.channel.controlChange(10, pan >= 0 ? pan : cs.panorama);
			velocity = cs.velocity;
			// A program outside 1..127 is replaced by the channel's current program.
			if (program <= 0 || program > 127) {
				program = cs.channel.getProgram();
			}
			
			
        
            // Each slot of tracks is removed from the sequence, then one new track is created in
            // slot 0; the event helpers write to this track, so the sequence holds only this
            // score.
            for (int i = 0; i < tracks.length; i++) {
                final Track t = tracks[i];    
                sequence.deleteTrack(t);
            }
            	track = sequence.createTrack();    
            	tracks[0] = track;
            	position = 0;
            tick = 0;
            // Each pass restarts tick at 0, and afterwards offset grows by the pass length scaled
            // by stretch. For example, with tempo 1000, stretch 1 and a pass ending at tick 2000,
            // offset grows by 2, so the next pass starts at tick 2000.
            for (int i = 0; i < repeat; ++i) {
                tick = 0;
                playScore((ValueList)ch,channel);
                offset+=((double) tick/midi.tempo)*stretch;
            }

            midi.sequencer.setTickPosition(0);
            
            // A stopped sequencer is reconnected and reopened before the sequence is set; a failure
            // is printed and nothing is played.
            if (!midi.sequencer.isRunning()) {


                // A stopped sequencer is reconnected and reopened before the sequence is set, and
                // a failure to open ends the call without playing.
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

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loop count comes from the loop option, and the tempo is the speed factor in baseNote
            // (60 unless a speed option is given) times the player's tempo.
            midi.sequencer.setLoopCount(loopCount);
            midi.sequencer.setTempoInBPM((long) (midi.baseNote * midi.tempo));
            // Only a stopped sequencer is moved to startTick times tempo, started and given a
            // PlaybackTask; a running one keeps playing the new sequence from the reset position,
            // and no second task is queued.
            if (!midi.sequencer.isRunning()) {
                midi.sequencer.setTickPosition(startTick *midi.tempo);
                midi.sequencer.start();
                final PlaybackTask playbackTask = new PlaybackTask(this);
                Application.commandQueue.enqueue(playbackTask);

            }


		}
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		// Nothing in this class changes these sentinels after this point, so applyChannel falls
		// back to the channel's stored values; the channel defaults to 0 and the speed to 60.
		portamento=-2;
		pressure=-1;
		expression=-1;
		pitchBend=-1;
		reverb=-1;
		pan=-1;
		channel = 0; // default channel to play melodies is 0
		midi.baseNote=60;
		program = -1;
		loopCount=0;
		startTick=0;
		position=0;
		
		readParameters();
        applyChannel(evaluateArg(args[0]));
		return Placeholder.INSTANCE;
	}

    int    portamento   = 1000;
    int                 expression   = -1;
    int                 pressure     = -1;
    int                 pitchBend    = -1;
    int                 reverb       = -1;
    private int                 pan          = -1;

	int channel   = 0;
	int program  = 0;
	private int         instrument   = -1;
	private int         startTick         = 0;

	/**
	 * Each named argument expression is executed before its name is checked; unknown names and
	 * non-numeric values are ignored.
	 */
	protected void readParameters() {
		
		midi.baseNote = 60;
		offset=0;
		repeat=1;
		stretch=1;
		for (int i = 0; i < getNamedArgs().size(); i++) {
			NamedArgument arg = getNamedArgs().get(i);
			String n = arg.argName;
			MathValue v = arg.args[0].execute();

			// 2: complex number
			if ("channel".equals(n) && v.getType() == COMPLEX) {
				channel = (int) ((Complex) v).re;
				if (channel < 0)
					channel = 0;
				if (channel > 15)
					channel = 15;
			}
			if ("speed".equals(n) && v.getType() == COMPLEX) {
				// A negative speed becomes 1, while zero is kept.
				midi.baseNote= ((Complex) v).re;
				if (midi.baseNote < 0)
					midi.baseNote = 1;
			}
			if ("loop".equals(n) && v.getType() == COMPLEX) {
				loopCount  = (int) ((Complex) v).re;
			}
			if ("instrument".equals(n) && v.getType() == COMPLEX) {
				// The 1-based instrument is turned into a 0-based program clamped to 0..127, so 1
				// gives 0 and 200 gives 127.
				instrument  = (int) ((Complex) v).re-1;
				if (instrument < 0)
					instrument = 0;
				if (instrument > 127)
					instrument = 127;
			}
			if ("start".equals(n) && v.getType() == COMPLEX) {
				// The start value is multiplied by tempo only when playback starts.
				startTick = (int) ((Complex) v).re;
			}
			if ("offset".equals(n) && v.getType() == COMPLEX) {
				offset = ((Complex) v).re;
			}
			if ("repeat".equals(n) && v.getType() == COMPLEX) {
				repeat= (int) ((Complex) v).re;
			}
			if ("stretch".equals(n) && v.getType() == COMPLEX) {
				stretch= ((Complex) v).re;
			}
			
			
		}
	}



	int                 position     = 0;
	Track				track;


	@Override
	public void meta(MetaMessage mess) {
        // On an end-of-track message (type 0x2F), an open sequencer is started again and the tempo
        // is reapplied.
        if (mess.getType() == 0x2F) {
            // End of Track
            if (midi.sequencer != null && midi.sequencer.isOpen()) {

                midi.sequencer.start();
                midi.sequencer.setTempoInBPM((long) (midi.baseNote * midi.tempo));

            }
        }

	}

    /**
     * Always builds a NOTE_ON at the transformed tick; an accent multiplies velocity by 1.5 and
     * caps it at 127, so 80 gives 120 and 100 gives 127.
     */
    private void addNoteEvent(int noteOn, int channel, int note, long tick,
            int velocity, int accent) {
        tick=(long) (tick*stretch + offset*midi.tempo);
        if (accent==1) velocity=(int) (velocity*1.5);
        if (velocity>127)velocity=127;
        final ShortMessage myMsg = new ShortMessage();
        try {
            myMsg.setMessage(ShortMessage.NOTE_ON, channel, note, velocity);
            final MidiEvent me = new MidiEvent(myMsg, tick);
            track.add(me);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The second data byte is always the velocity field, for program changes as well; invalid
     * message data is printed and the event is dropped.
     */
    private void addMidiEvent(int noteOn, int channel, int note, long tick) {
        tick=(long) (tick*stretch + offset*midi.tempo);
        final ShortMessage myMsg = new ShortMessage();
        try {
            myMsg.setMessage(noteOn, channel, note, velocity);
            final MidiEvent me = new MidiEvent(myMsg, tick);
            track.add(me);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * staccato is not reset by execute, so an articulation mark carries over into later calls.
     */
    private boolean staccato=false;
    long tick=0;


    private int loopCount=0;


    /**
     * Each of the 16 channels first gets a program change at the start of the pass, using the
     * channel's current program, or the instrument option on the melody channel. At the end, each
     * channel gets its stored program back at the final tick.
     */
    protected final void playScore(ValueList scores, int channel) {
        for (int i=0; i<16; i++){
            program=midi.channels[i].channel.getProgram();
            programs[i]=program;
            if (instrument!=-1 && i==channel){
                program=instrument;
            }
            addMidiEvent(ShortMessage.PROGRAM_CHANGE,i,program, 0);
        }

        loopStart=-1;
        loopEnd=-1;
        for (int i=0; i<scores.size(); i++) {
            final MathValue gg = scores.get(i);
            // 14: list, 13: string, 2: complex number
            if (gg == null || gg.getType() != LIST) continue;
            final ValueList p = (ValueList) gg;

            if (p.size() == 1) {
                MathValue c = p.get(0);
                // Single-string entries are marks, matched after lowercasing: articulation, repeat
                // signs, dynamics that set a fixed velocity, and ">" accenting only the next note
                // or chord.
                if (c != null && c.getType() == 13) {
                    StringValue s=(StringValue) c;
                    String ss = s.value.toLowerCase();
                    if (ss.equals("staccato") || ss.equals("st")){
                        staccato=true;
                    }
                    if (ss.equals("legato") || ss.equals("le")){
                        staccato=false;
                    }
                    // For entries [||:, A, 1., B, :||, C], the first pass plays A and B. ":||"
                    // then sets i back to the "||:" slot and clears loopStart, so A plays again,
                    // "1." jumps past ":||", and C follows, giving A B A C.
                    if(ss.equals("||:")){
                        loopStart=i;
                    }
                    if(ss.equals(":||") && loopStart!=-1){
                        loopEnd=i;
                        i=loopStart;
                        loopStart=-1;
                    }
                    // first ending: on the repeated pass continue after the repeat sign
                    if(ss.equals("1.") && (loopStart==-1) && (loopEnd!=-1)){
                        i=loopEnd;
                        loopStart=-1;
                        loopEnd = -1;
                    }
                    if (ss.equals("ppp")){
                        velocity=25;
                    }
                    if (ss.equals("pp")){
                        velocity=38;
                    }
                    if (ss.equals("p")){
                        velocity=50;
                    }
                    if (ss.equals("mp")){
                        velocity=63;
                    }
                    if (ss.equals("mf")){
                        velocity=76;
                    }
                    if (ss.equals("f")){
                        velocity=88;
                    }
                    if (ss.equals("ff")){
                        velocity=107;
                    }
                    if (ss.equals("fff")){
                        velocity=127;
                    }
                    if(ss.equals(">")){
                        accent=1;
                    }
                }
            }
            // A pair of note and duration, where the note is a number or a name: a name that is
            // not found gives -2 and is skipped without moving the tick, while -1 or any number
            // above 127 moves the tick silently, like a rest.
            if (p.size() == 2) {
                final MathValue g = p.get(0);
                final MathValue h = p.get(1);
                if (g != null && (g.getType() == COMPLEX || g.getType() == 13)
                        && h != null && h.getType() == COMPLEX) {

                    int note = noteNumber(g);
                    if (note>-2) {
                        final Complex dd = (Complex) h;
                        // Duration is the real part times tempo, truncated. In legato, NOTE_OFF
                        // comes 10 ticks before the end, so with tempo 1000 a 0.5 note sounds from
                        // 0 to 490; in staccato, or with a zero duration, it comes 10 ticks after
                        // the start.
                        int duration=(int) (dd.re*midi.tempo);
                        if(note>=0 && note<=127){
                            addNoteEvent(ShortMessage.NOTE_ON, channel, note, tick, velocity, accent);
                            if(!staccato){
                                if(duration!=0){
                                    addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+duration-10);
                                }else{
                                    addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+10);
                                }
                            }else{
                                addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+10);
                            }
                        }
                        tick+=duration;
                        accent=0;
                    }
                }
                    // here is code for chords
                    if (g != null && g.getType() == LIST
                            && h != null && h.getType() == COMPLEX) {
                        // Every chord note starts at the same tick, and the tick moves on once by
                        // the duration; notes for which noteNumber gives a negative value are
                        // skipped.
                        final ValueList notes = (ValueList) g;
                        final Complex dd = (Complex) h;
                        int duration=(int) (dd.re*midi.tempo);
                        for(int chord=0; chord<notes.size(); chord++){
                            final MathValue cg = notes.get(chord);

                            int note;
                            if (cg != null && (cg.getType() == COMPLEX || cg.getType() == 13) &&
                                    (note = noteNumber(cg)) >=0) {
                                if(note>=0 && note<=127){
                                    addNoteEvent(ShortMessage.NOTE_ON, channel, note, tick, velocity, accent);
                                    if(!staccato){
                                        if(duration!=0){
                                            addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+duration-10);
                                        }else{
                                            addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+10);
                                        }
                                    }else{
                                        addMidiEvent(ShortMessage.NOTE_OFF, channel, note, tick+10);
                                    }
                                }
                            }
                        }
                        tick+=duration;
                        accent=0;
                    }
                    //end chords-code
                    if(g != null && g.getType() == 13
                            && h != null && h.getType() == COMPLEX) {
                        StringValue st= (StringValue) g;
                        String str=st.value.toLowerCase();
                        final Complex dd = (Complex) h;
                        double val=dd.re;
                        // A value above 1 is taken as a MIDI velocity, and 1 or below as a
                        // fraction of 127, so 0.5 gives 63 and 90 stays 90; the result is clamped
                        // to 0..127.
                        if(str.equals("velocity") || str.equals("vel")){
                            if(val>1){
                                velocity=(int) val;
                            }else{
                                velocity=(int) (val*127);
                            }
                            if(velocity<0){
                                velocity=0;
                            }
                            if(velocity>127){
                                velocity=127;
                            }

                        }
                        if(str.equals("goto") || str.equals("gt")){
                            // goto sets an absolute tick and gorel moves relative to the current
                            // one, both before stretch and offset are applied.
                            tick=(int) (val*midi.tempo);
                        }
                        if(str.equals("gorel") || str.equals("gr")){
                            int duration=(int) (val*midi.tempo);
                            tick+=duration;
                        }
                        if(str.equals("channel") || str.equals("ch")){
                            // This assigns the parameter, not the field, so the switch lasts only
                            // for the rest of this pass; each repeat pass starts again on the
                            // field's channel.
                            channel=(int) val;
                            if (channel < 0)channel = 0;
                            if (channel > 15)channel = 15;
                            program=midi.channels[channel].channel.getProgram();
                            addMidiEvent(ShortMessage.PROGRAM_CHANGE,channel,program, tick);
                        }
                        if(str.equals("instrument") || str.equals("inst")){
                            // The 1-based instrument is sent 10 ticks before the current tick so
                            // that it comes ahead of a note starting there.
                            addMidiEvent(ShortMessage.PROGRAM_CHANGE,channel,(int) val-1, tick-10);
                        }

                    }


            }
            // Raw message [command, channel, data1, data2], placed at the transformed tick without
            // moving it. All four elements must be numbers, because the casts come before the try.
            if(p.size()==4){
                int cmd=(int) ((Complex)p.get(0)).re;
                int tone=(int) ((Complex)p.get(1)).re;
                int vol=(int) ((Complex)p.get(2)).re;
                int duration=(int) ((Complex)p.get(3)).re;
                long eventTick=(long) (tick*stretch + offset*midi.tempo);
                final ShortMessage message=new ShortMessage();
                try {
                    message.setMessage(cmd, tone,vol,duration);
                    final MidiEvent miev=new MidiEvent(message,eventTick);
                    track.add(miev);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

        }
        for(int i=0; i<16; i++){
            // This restores the program stored in each ChannelState, which MidiChannel2 updates.
            addMidiEvent(ShortMessage.PROGRAM_CHANGE,i,midi.channels[i].program, tick);
        }

	}
    /**
     * A number is truncated, and a string is looked up in the player's noteNumbers exactly as
     * written, without the lowercasing used for marks. A name that is not found gives -2.
     */
    private static int noteNumber(MathValue gg) {

        int note = -2;
        if (gg.getType() == COMPLEX) {
            final Complex g = (Complex) gg;
            note = (int) g.re;
        }
        if (gg.getType() == 13) {
            StringValue re=(StringValue) gg;
            String s=re.value;

            if(MidiPlayer.noteNumbers.containsKey(s)) {
                note = MidiPlayer.noteNumbers.get(s);

            }
        }
        return note;
    }

    

}
