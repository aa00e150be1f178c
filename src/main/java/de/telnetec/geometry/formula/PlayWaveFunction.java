/*
 * Plays a waveform given as a list of numbers. The list is copied into a double array, the named
 * options for damping, amplitude, length and line name are read, and both go onto a sample tone
 * from AudioPlayer. A line name reuses one stored tone, which a later call restarts, while calls
 * without one create a new tone each time.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.List;

@CindyScriptFunction(names = "playwave", arity = 1)
public class PlayWaveFunction extends FormulaNode {
    public PlayWaveFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private double length = 0;

    private String lineName = "";

    private double stopTime;
    private boolean hasStop;

    private double damping = 0;
    private double amplitude = 1;

    private ToneGenerator sound;

    private ValueList samples;

    @Override
    public final MathValue execute() {

        MathValue wave = evaluateArg(args[0]);

        // Only a list argument plays; anything else returns the placeholder with no sound.
        if (wave.getType() == LIST) {
            samples = (ValueList) wave;

            // Non-numeric entries become 0, so [0, 1, "x", -1] gives 0, 1, 0, -1.
            double[] asamples = new double[samples.size()];

            // An empty list plays nothing and leaves the option fields as an earlier call set
            // them, because the resets below only run for non-empty input.
            if (!samples.isEmpty()) {
                for (int j = 0; j < samples.size(); j++) {
                    MathValue elem = samples.get(j);
                    if (elem.getType() == COMPLEX) {
                        asamples[j] = ((Complex) elem).re;
                    } else {
                        asamples[j] = 0;
                    }
                }

                // Options are reset per call so earlier values never carry over.
                damping = 0;
                amplitude = 1;
                hasStop = false;
                lineName = "";

                List<NamedArgument> namedArgs = this.getNamedArgs();
                for (int i = 0; i < namedArgs.size(); i++) {
                    NamedArgument namedArg = namedArgs.get(i);
                    String name = namedArg.argName;
                    MathValue current = namedArg.args[0].execute();

                    // The checks are separate ifs, so each argument is tested against every name;
                    // stop and duration set the same length, and the later one wins.
                    if ("damp".equals(name)
                            && current.getType() == COMPLEX) {
                        damping = ((Complex) current).re;
                    }
                    if ("amp".equals(name)
                            && current.getType() == COMPLEX) {
                        amplitude = ((Complex) current).re;
                    }
                    if ("stop".equals(name)
                            && current.getType() == COMPLEX) {
                        stopTime = ((Complex) current).re;
                        hasStop = true;
                    }
                    if ("duration".equals(name)
                            && current.getType() == COMPLEX) {
                        stopTime = ((Complex) current).re;
                        hasStop = true;
                    }
                    if ("loop".equals(name)) {
                    }
                    if ("silent".equals(name)) {
                    }
                    if ("wave".equals(name)) {
                    }
                    if ("line".equals(name)) {
                        lineName = current.toCindy();
                    }
                }

                // A line name keys one tone in AudioPlayer.tonesByKey that later calls with the
                // same line reuse; without a name each call makes a fresh tone.
                if (!lineName.isEmpty()) {
                    sound = AudioPlayer.tonesByKey.get(lineName);
                    if (sound == null) {
                        sound = AudioPlayer.newSampleTone();
                        sound.key = lineName;
                        AudioPlayer.tonesByKey.put(lineName, sound);
                    }
                } else {
                    sound = AudioPlayer.newSampleTone();
                }
                length = 1;

                ((SampleTone) sound).samples = asamples;

                // a stop or duration argument sets the length,
                // otherwise the default length is used
                if (hasStop) {
                    // The value becomes the length directly: stop: 3 and duration: 3 both give
                    // length 3, and with neither the length stays 1.
                    length = stopTime;
                }

                sound.setDuration(length);
                sound.amplitude = amplitude;
                sound.setDamping(damping);

                // A new tone is initialized and playback is started; an active one is restarted
                // with the new samples and settings.
                if (!sound.active) {
                    sound.init();
                    AudioPlayer.ensurePlaying();
                } else {
                    sound.restart();
                }
            }
        }

        return Placeholder.INSTANCE;
    }
}
