/*
 * Plays a sound sample value through a Java Sound Clip, keeping at most one clip per function
 * node. The constructor picks an output mixer once. Each execute reads the loop option, stops and
 * closes the clip from the previous call, and opens a new clip on the sample's bytes, looping it
 * if asked. The loop setting and the current clip live in fields between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

@CindyScriptFunction(names = "playsample", arity = 1)
public class PlaySampleFunction extends FormulaNode {
    private boolean loop = false;

    public PlaySampleFunction(CindyScriptCompiler compiler) {
        super(compiler);

        // prefer the ALSA mixer if available, else the first mixer
        Mixer.Info[] infos = AudioSystem.getMixerInfo();
        // With no mixers at all, mixer stays null and clips come from AudioSystem's default line.
        Mixer.Info fallback = infos.length > 0 ? infos[0] : null;
        Mixer.Info best = fallback;
        for (Mixer.Info mi : infos) {
            // The vendor string must match exactly; the first match wins, otherwise the first
            // listed mixer is kept.
            if ("ALSA (http://www.alsa-project.org)".equals(mi.getVendor())) {
                best = mi;
                break;
            }
        }
        mixer = best != null ? AudioSystem.getMixer(best) : null;
    }

    private Mixer mixer;

    @Override
    public final MathValue execute() {

        MathValue value = evaluateArg(args[0]);

        // Only values with this type code are handled, and they are read as a SoundSample; any
        // other value leaves a playing clip untouched.
        if (value.getType() == 17) {
            SoundSample sample = (SoundSample) value;

            byte[] data;

            data = sample.audioBytes;

            List<NamedArgument> namedArgs = this.getNamedArgs();
            for (int i = 0; i < namedArgs.size(); i++) {
                NamedArgument namedArg = namedArgs.get(i);
                String name = namedArg.argName;
                MathValue current = namedArg.args[0].execute();
                // The loop field is not reset per call, so a value given once stays in effect for
                // later calls that omit it.
                if ("loop".equals(name)
                        && current.getType() == BOOL) {
                    loop = ((Bool) current).value;
                }
            }

            boolean loop = this.loop;

            // The old clip is stopped before a new one opens, so a sample with null data simply
            // ends playback.
            if (clip != null) {
                clip.loop(0);
                clip.flush();
                clip.stop();
                clip.close();
            }

            if (data == null) {
                clip = null;
                return Placeholder.INSTANCE;
            }

            try {
                clip = (Clip) (mixer != null ? mixer.getLine(CLIP_INFO) : AudioSystem.getLine(CLIP_INFO));
                // The bytes must match AUDIO_FORMAT: signed 16-bit big-endian stereo at 44100 Hz,
                // 4 bytes per frame, so one second is 176400 bytes.
                clip.open(AUDIO_FORMAT, data, 0, data.length);
                if (loop) {
                    clip.loop(Clip.LOOP_CONTINUOUSLY);
                } else {
                    // A loop count of 0 plays the clip once.
                    clip.loop(0);
                }
            } catch (final Exception e) {
                // When getting or opening the line fails, the clip is dropped, the stack trace is
                // printed and the call still returns the placeholder.
                clip = null;
                e.printStackTrace();
            }
        }

        return Placeholder.INSTANCE;
    }

    private static final AudioFormat AUDIO_FORMAT = new AudioFormat(44100, 16,
            2, true, true);
    private static final Line.Info CLIP_INFO = new DataLine.Info(Clip.class, AUDIO_FORMAT);

    private Clip clip = null;
}
