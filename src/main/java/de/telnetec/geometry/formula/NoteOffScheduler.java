/*
 * Turns MIDI notes off after a delay. scheduleNoteOff records a deadline per channel and note in a
 * shared table and starts a polling thread when none is running. That thread checks the table
 * about every 10 ms, sends noteOff on the shared synthesizer for each expired entry, and exits
 * once the table is empty.
 */
package de.telnetec.geometry.formula;

import java.util.Enumeration;
import java.util.Hashtable;

public final class NoteOffScheduler extends Thread{

    private static NoteOffScheduler instance=null;

    private static Hashtable<Integer,Long> noteOffTimes

    = new Hashtable<Integer,Long>();

    private static MidiPlayer synth=null;

    public NoteOffScheduler(final MidiPlayer synth1){
	super();
	NoteOffScheduler.synth=synth1;
    }

    @Override
	public final void run(){
	try{
	    this.running=true;

	    while(this.running){
		long currentTime=System.currentTimeMillis();
		try{
		    sleep(10);
		}catch(final InterruptedException ex){
		    ex.printStackTrace();
		}
		for(final Enumeration<Integer> e=NoteOffScheduler.noteOffTimes.keys();e.hasMoreElements();){
		    final Integer noteknowndata=e.nextElement();
		    final Long timeToTurnOff=NoteOffScheduler.noteOffTimes.get(noteknowndata);
		    // Decodes the key built by scheduleNoteOff; for example, channel 2, note 60 is stored
		    // as 572, giving note 572 % 256 = 60 and channel (572 - 60) / 256 = 2.
		    final int note=noteknowndata.intValue()%256;
		    final int channel=(noteknowndata.intValue()-note)/256;
		    if(currentTime>timeToTurnOff){
			NoteOffScheduler.synth.channels[channel].channel.noteOff(note);
			NoteOffScheduler.noteOffTimes.remove(noteknowndata);
		    }
		}
		// Checked under the class lock that scheduleNoteOff also holds, so a note just added
		// either keeps this thread running or finds running false and starts a new thread.
		synchronized(NoteOffScheduler.class){
		    if(NoteOffScheduler.noteOffTimes.isEmpty()){
			this.running=false;
		    }
		}

	    }
	}
	catch(final Exception e){
		 e.printStackTrace();

	}

	synchronized(NoteOffScheduler.class){
	    if(NoteOffScheduler.instance==this){
		NoteOffScheduler.instance=null;
	    }
	}
    }

    private boolean running=false;

    public static synchronized void scheduleNoteOff(final int channel,final int note,final long delay){
	NoteOffScheduler.deadline=System.currentTimeMillis()+delay;
	// A later call for the same channel and note replaces the earlier deadline; the note must be
	// below 256 to decode correctly.
	NoteOffScheduler.noteOffTimes.put(Integer.valueOf((channel<<8)+note),Long.valueOf(NoteOffScheduler.deadline));

	if(NoteOffScheduler.instance==null||!NoteOffScheduler.instance.isAlive()||!NoteOffScheduler.instance.running){
	    NoteOffScheduler.instance = new NoteOffScheduler(NoteOffScheduler.synth);
	    NoteOffScheduler.instance.setPriority(Thread.MAX_PRIORITY);
	    NoteOffScheduler.instance.running=true;
	    NoteOffScheduler.instance.start();
	}
    }

    private static long deadline;

}
