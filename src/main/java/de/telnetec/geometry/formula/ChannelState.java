package de.telnetec.geometry.formula;

import javax.sound.midi.MidiChannel;

/**
 * The settings one MIDI channel keeps between playtone/playmelody calls: the channel itself, the
 * velocity and duration of the last note with their defaults, and the controller values that an
 * option left out falls back to.
 */
final class ChannelState {

    final MidiChannel channel;

    int velocity = 80;

    int defaultVelocity = 80;

    /** Note length in milliseconds; -1 holds the note until it is stopped. */
    int duration = 1000;

    int defaultDuration = 1000;

    int pressure = 0;

    int pitchBend = 8192;

    int reverb = 0;

    int panorama = 64;

    int program = 0;

    ChannelState(MidiChannel channel) {
        this.channel = channel;
        this.program = channel.getProgram();
    }
}
