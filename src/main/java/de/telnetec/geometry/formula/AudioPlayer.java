/*
 * Mixes the tones in a shared list into one 16-bit mono stream on a single background thread and
 * sends it to a sound line. While recording, it also copies the same bytes to a temporary file,
 * which saveWav later wraps as a WAVE file. newTone and newSampleTone add generators to the list,
 * ensurePlaying starts or wakes the thread, and stopPlayback ends it. The list's monitor guards
 * mixing and tone removal, and the idle thread waits on it, so it must be the object that gets
 * notified.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

/////////////////////////////////////////
// thread playing multiple ToneGenerators
/////////////////////////////////////////
/**
 * The AudioPlayer class manages a worker thread for sound generation and sound file output.
 * The current implementation plays audio with 16 bit big-endian sound samples for a mono channel.
 * The sampling rate is 44.1 kHz.
 */
public final class AudioPlayer extends Thread {
    /**
     * The instance of the single AudioPlayer object
     */
    private static AudioPlayer instance = null;
    /**
     * Tones by key; this class only removes entries here, as a tone finishes or is purged, and
     * clears it when the thread ends.
     */
    static final Hashtable<String, ToneGenerator> tonesByKey = new Hashtable<String, ToneGenerator>();
    /**
     * Tones mixed into each block; its monitor is the lock and the wait point shared by run,
     * stopPlayback, ensurePlaying and purgeFinished.
     */
    private static Vector<ToneGenerator> activeTones = new Vector<ToneGenerator>();
    /**
     * Scratch list reused to collect tones for removal, so activeTones is not changed while it is
     * being iterated.
     */
    private static Vector<ToneGenerator> finishedTones = new Vector<ToneGenerator>();

    /**
     * Each frame is two bytes, which is why a 320-byte block holds 160 samples and why saveWav
     * halves the file length to get frames.
     */
    private static AudioFormat format = new AudioFormat( 44100.0F, 16, 1, true, true ); // 44,100 Hz, 16-bit, mono, signed, big-endian
    private static File outputFile;
    /**
     * Holds raw big-endian PCM bytes without a header until saveWav converts them; it is paired
     * with tempStream, which is null when nothing is recorded.
     */
    private static File tempFile;

    /**
     * The stream to which recorded audio data is written.
     */
    private static FileOutputStream tempStream;

    /**
     * Should the thread continue to sample audio?
     */
    private boolean running = false;

    public AudioPlayer() {
    }

    @Override
    public final void run() {
       try {
            SourceDataLine line;
            try {
                DataLine.Info info = new DataLine.Info( SourceDataLine.class, format ); // format is an AudioFormat object
                // Obtain and open the line.
                line = (SourceDataLine) AudioSystem.getLine(info);
                // The line gets a 4096-byte buffer, and write blocks once that buffer is full,
                // which paces the loop to the 44.1 kHz playback rate.
                line.open(format, 4096);
                line.start();
            } catch ( Exception e ) {
                e.printStackTrace();
                // Clearing the instance lets the next ensurePlaying start a fresh thread after the
                // line could not be opened.
                AudioPlayer.instance=null;
                return;
            }
            // This is the buffer size of data to be written to the line. This can affect performance.
            byte[] data=new byte[320];

            // Loop for writing sample to line
            running=true;
            while(running){
                synchronized(AudioPlayer.activeTones){
                    // Fills one block of 160 samples, stopping early if running is cleared.
                    for(int i=0;i<160&&running;i++){
                        double tot = 0;
                        // Sums each tone's next sample; each call also advances that tone and may
                        // clear its active flag.
                        for (int j=0;j<AudioPlayer.activeTones.size();j++){
                            tot+=AudioPlayer.activeTones.elementAt(j).nextSample();
                        }
                        // Clamps the mix to [-1, 1] so several loud tones cannot overflow the
                        // 16-bit range.
                        if (tot>1.0) tot=1.0;
                        if (tot<-1.0) tot=-1;
                        // Write the sample as 2 neighboring bytes in big endian format:
                        short tmpVal=(short)(int)Math.round(tot*32767.0);
                        // Example: a tot of 0.5 rounds to 16384 (0x4000), giving the bytes 0x40,
                        // 0x00; a tot of -1 gives -32767 (0x8001), giving the bytes 0x80, 0x01.
                        data[2*i]=(byte)(tmpVal >> 8);
                        data[2*i+1]=(byte)tmpVal;
                    }
                    // Finished tones are removed in a second pass over a separate list, because
                    // removing from activeTones inside the for-each over it would make its
                    // iterator throw.
                    AudioPlayer.finishedTones.clear();
                    for(ToneGenerator tg : AudioPlayer.activeTones) if (!tg.active) AudioPlayer.finishedTones.add(tg);
                    for(ToneGenerator tg : AudioPlayer.finishedTones) {
                        AudioPlayer.activeTones.remove(tg);
                        AudioPlayer.tonesByKey.remove(tg.key);
                    }
                }
                try {
                    // This write runs outside the lock, so other threads can add tones or stop
                    // playback while it blocks on a full line.
                    line.write( data, 0, data.length);
                    if(AudioPlayer.tempStream!=null){
                        try{
                            // Recording copies exactly the bytes sent to the line; write errors
                            // are ignored so playback continues.
                            AudioPlayer.tempStream.write(data, 0, data.length);
                        }catch(final java.io.IOException ee){
                            // Fail silently
                        }
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                    // Any failure writing to the line ends the loop and the thread.
                    break;
                }

                synchronized(AudioPlayer.activeTones){
                    // With no tones left, the thread sleeps here until ensurePlaying or stopPlayback calls notify.
                    if(AudioPlayer.activeTones.isEmpty()&&running){
                        try {
                            AudioPlayer.activeTones.wait();
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                            running=false;
                        }
                    }
                }
            }

            // Drops all tones on exit, so a later ensurePlaying starts with an empty mix.
            AudioPlayer.tonesByKey.clear();
            AudioPlayer.activeTones.clear();
        }catch ( final Exception ee) {
            ee.printStackTrace();
        }
        AudioPlayer.instance=null;
    }

    /**
     * This sets the flag and wakes a waiting thread. The thread stops at its next check of running.
     */
    public static void stopPlayback(){
        if (AudioPlayer.instance!=null){
            synchronized (AudioPlayer.activeTones){
                // Setting the flag under the lock means the thread either sees it before deciding
                // to wait or is already waiting and receives the notify.
                AudioPlayer.instance.running=false;
                AudioPlayer.activeTones.notify();
            }
        }
    }

    public static ToneGenerator newTone(){
        ToneGenerator newTone = new ToneGenerator();
        // The tone joins the mix from the next block on; it is not entered in tonesByKey here, and
        // an idle or stopped thread needs ensurePlaying before the tone is heard.
        AudioPlayer.activeTones.add(newTone);
        return newTone;
    }

    public static ToneGenerator newSampleTone(){
        SampleTone newTone = new SampleTone();
        AudioPlayer.activeTones.add(newTone);
        return newTone;
    }

    public static void ensurePlaying(){
        // Starts a new thread only when none exists or the last one has ended; otherwise it just
        // wakes the existing one.
        if (AudioPlayer.instance==null||!AudioPlayer.instance.isAlive()){
            AudioPlayer.instance = new AudioPlayer();
            AudioPlayer.instance.setPriority(Thread.MAX_PRIORITY);
            AudioPlayer.instance.start();
        }
        synchronized (AudioPlayer.activeTones){
            // Wakes a thread waiting on an empty tone list so that newly added tones get played.
            AudioPlayer.activeTones.notify();
        }
    }

    public static void startRecording(){
        // Closes any earlier recording first; the field is nulled before closing so the player
        // thread stops copying into it.
        if(AudioPlayer.tempStream!=null){
            final FileOutputStream oldStream=AudioPlayer.tempStream;
            AudioPlayer.tempStream=null;
            try {
                oldStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // A null suffix makes createTempFile use its default suffix, and the file is deleted
            // when the JVM exits.
            AudioPlayer.tempFile=File.createTempFile("cdywav", null);
            AudioPlayer.tempFile.deleteOnExit();
        } catch (final IOException e) {
            System.err.println("Cannot create temporary file");
            e.printStackTrace();
            return;
        }
        try {
            AudioPlayer.tempStream=new FileOutputStream(AudioPlayer.tempFile);
        } catch (final FileNotFoundException e) {
            System.err.println("Cannot open tempfile for writing: "+AudioPlayer.tempFile);
            e.printStackTrace();
            AudioPlayer.tempFile=null;
            return;
        }
    }

    /**
     * Ends the current recording and writes it as a WAVE file at path s, returning its absolute
     * path; returns null when nothing is being recorded or the raw data cannot be reread.
     */
    public static String saveWav(final String s) {
        if(AudioPlayer.tempStream!=null){
            final FileOutputStream localStream=AudioPlayer.tempStream;
            AudioPlayer.tempStream=null;
            try {
                localStream.close();
            } catch (final IOException e) {
                System.err.println("Cannot close raw output");
                e.printStackTrace();
            }
            final BufferedInputStream bis;
            try {
                bis = new BufferedInputStream(new FileInputStream(AudioPlayer.tempFile));
            } catch (final FileNotFoundException e) {
                System.err.println("Cannot re-read data from tempfile");
                e.printStackTrace();
                return null;
            }
            outputFile=new File(s);
            // The frame count is bytes / 2; for example, 88200 bytes give 44100 frames, one second
            // of audio.
            final AudioInputStream tmpStream = new AudioInputStream(bis, AudioPlayer.format, AudioPlayer.tempFile.length()/2);
            try {
                AudioSystem.write(tmpStream, AudioFileFormat.Type.WAVE, outputFile);
            } catch (final IOException e) {
                System.err.println("Could not write audio file "+outputFile);
                e.printStackTrace();
            } finally {
                try {
                    tmpStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return outputFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Removes every tone in the mix, whatever its active flag, along with their key entries; the
     * thread then finds the list empty and waits.
     */
    public static void purgeFinished() {
        synchronized(AudioPlayer.activeTones){
            AudioPlayer.finishedTones.clear();
            for(ToneGenerator tg : AudioPlayer.activeTones) AudioPlayer.finishedTones.add(tg);
            for(ToneGenerator tg : AudioPlayer.finishedTones) {
                AudioPlayer.activeTones.remove(tg);
                AudioPlayer.tonesByKey.remove(tg.key);
            }
        }

    }
}
