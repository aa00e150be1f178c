package de.telnetec.geometry.formula;

import java.util.HashMap;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

import org.apache.log4j.Logger;

/**
 * The MIDI output of one script compiler: the synthesizer with its 16 channels and instruments,
 * and the sequencer that plays the melodies. Sequence positions count in ticks; one beat is
 * {@link #tempo} ticks, and the sequencer runs at baseNote * tempo ticks a minute (one tick a
 * quarter note), so a speed of 60 plays 60 beats a minute.
 */
public final class MidiPlayer {

    private static final Logger log = Logger.getLogger(MidiPlayer.class);

    /** One player per script compiler. */
    public static final HashMap<Object, MidiPlayer> instances = new HashMap<Object, MidiPlayer>();

    /** Note names ("C", "C#", "Db", "c", "C'", ...) to MIDI key numbers; "C" is middle C (60). */
    public static final HashMap<String, Integer> noteNumbers = new HashMap<String, Integer>();

    /** The tracks of the melody sequence, shared by all playmelody calls. */
    public static final Track[] tracks = new Track[10];

    static {
        String[] names = {"C", "D", "E", "F", "G", "A", "B"};
        int[] steps = {0, 2, 4, 5, 7, 9, 11};
        for (int i = 0; i < names.length; i++) {
            for (int primes = 0; primes < 4; primes++) {
                String p = "'''".substring(0, primes);
                int upper = 60 + steps[i] + 12 * primes;
                int lower = 48 + steps[i] + 12 * primes;
                noteNumbers.put(names[i] + p, upper);
                noteNumbers.put(names[i] + "#" + p, upper + 1);
                noteNumbers.put(names[i] + "b" + p, upper - 1);
                String l = names[i].toLowerCase();
                noteNumbers.put(l + p, lower);
                noteNumbers.put(l + "#" + p, lower + 1);
                noteNumbers.put(l + "b" + p, lower - 1);
            }
        }
    }

    /** Ticks per beat. */
    public int tempo = 120;

    /** Playing speed in beats a minute. */
    public double baseNote = 60;

    /** Channel used when a call names none. */
    public int activeNote = 0;

    public Synthesizer synthesizer;

    public Sequencer sequencer;

    public Sequence sequence;

    public Instrument[] instruments;

    ChannelState[] channels;

    private MidiPlayer() {
        try {
            synthesizer = MidiSystem.getSynthesizer();
            Soundbank sb = synthesizer.getDefaultSoundbank();
            instruments = sb != null ? sb.getInstruments() : synthesizer.getAvailableInstruments();
            MidiChannel[] mc = synthesizer.getChannels();
            channels = new ChannelState[mc.length];
            for (int i = 0; i < mc.length; i++) {
                channels[i] = new ChannelState(mc[i]);
            }
            // Without an audio line the synthesizer stays closed and plays nothing.
            synthesizer.open();
        } catch (MidiUnavailableException e) {
            log.error("no MIDI output", e);
        }
        try {
            sequence = new Sequence(Sequence.PPQ, 1);
        } catch (InvalidMidiDataException e) {
            log.error(e);
        }
        reconnect();
    }

    public static synchronized MidiPlayer getInstance(CindyScriptCompiler compiler) {
        MidiPlayer p = instances.get(compiler);
        if (p == null) {
            p = new MidiPlayer();
            instances.put(compiler, p);
        }
        return p;
    }

    /** Gets a sequencer (when there is none) and connects it to the synthesizer. */
    public final void reconnect() {
        try {
            if (sequencer == null) {
                sequencer = MidiSystem.getSequencer(false);
            }
            // A closed synthesizer refuses messages, which ends the sequencer's play thread.
            if (synthesizer != null && synthesizer.isOpen()) {
                sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
            }
        } catch (MidiUnavailableException e) {
            log.error("no MIDI sequencer", e);
        }
    }

    /**
     * Starts a note with the channel's current velocity. With stopOthers the notes sounding on
     * the channel are stopped first. A positive duration of the channel ends the note after that
     * many milliseconds.
     */
    public final void noteOn(int key, int channel, boolean stopOthers) {
        if (channels == null || key < 0 || key > 127) {
            return;
        }
        ChannelState cs = channels[channel];
        if (stopOthers) {
            cs.channel.allNotesOff();
        }
        cs.channel.noteOn(key, cs.velocity);
        if (cs.duration > 0) {
            new NoteOffScheduler(this);
            NoteOffScheduler.scheduleNoteOff(channel, key, cs.duration);
        }
    }

    /** Gives every channel back the program it had before the last melody. */
    public final void resetPrograms() {
        if (channels == null) {
            return;
        }
        for (ChannelState cs : channels) {
            cs.channel.programChange(cs.program);
        }
    }

    /** Stops all sound and sets the channels back to their defaults. */
    public final void reset() {
        if (sequencer != null && sequencer.isOpen()) {
            sequencer.stop();
        }
        baseNote = 60;
        activeNote = 0;
        if (channels != null) {
            for (ChannelState cs : channels) {
                cs.channel.allNotesOff();
                cs.channel.resetAllControllers();
            }
        }
    }

    /** Stops all sound and closes the devices; the player is forgotten. */
    public final void dispose() {
        reset();
        if (sequencer != null) {
            sequencer.close();
        }
        if (synthesizer != null) {
            synthesizer.close();
        }
        synchronized (MidiPlayer.class) {
            instances.values().remove(this);
        }
    }
}
