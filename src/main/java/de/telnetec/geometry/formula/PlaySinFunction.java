/*
 * Plays a sine-based tone whose frequency comes from the single argument. Named options set
 * damping, amplitude, harmonic weights, length and an optional line name. The options are read
 * into fields that are reset on each call and then copied onto a tone from AudioPlayer. A line
 * name makes repeated calls reuse and restart one stored tone instead of starting another.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.List;

@CindyScriptFunction(names = "playsin", arity = 1)
public class PlaySinFunction extends FormulaNode {
    public PlaySinFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Tone length, 1 unless a stop or duration option replaces it.
     */
    private double length = 0;

    private String lineName = "";

    private double stopTime;
    private boolean hasStop;

    private double damping = 0;
    private double amplitude = 1;

    /**
     * Harmonic weights from the harmonics option, or null when none are given; the array is handed
     * to the tone as is.
     */
    private double[] harmonics = null;
    private double frequency = 0;

    private ToneGenerator sound;

    @Override
    public final MathValue execute() {

        MathValue value = evaluateArg(args[0]);

        if (value.getType() == COMPLEX) {
            // The frequency is half the argument's real part, e.g. playsin(440) sets 220; a
            // non-numeric argument plays nothing and leaves every field as it was.
            frequency = ((Complex) value).re / 2;

            // Options are reset on each call so values from an earlier call never carry over.
            damping = 0;
            amplitude = 1;
            harmonics = null;
            lineName = "";
            hasStop = false;

            List<NamedArgument> namedArgs = this.getNamedArgs();
            for (int i = 0; i < namedArgs.size(); i++) {
                NamedArgument namedArg = namedArgs.get(i);
                String name = namedArg.argName;
                MathValue current = namedArg.args[0].execute();

                // For each argument only the first branch whose name and type match runs; a wrong
                // type leaves that option at its default.
                if ("harmonics".equals(name)
                        && current.getType() == LIST) {
                    ValueList vl = (ValueList) current;
                    harmonics = new double[vl.size()];
                    // Non-numeric elements become 0, keeping every weight at its index: [1, "a",
                    // 0.5] gives 1, 0, 0.5.
                    for (int j = 0; j < vl.size(); j++) {
                        MathValue elem = vl.get(j);
                        if (elem.getType() == COMPLEX) {
                            harmonics[j] = ((Complex) elem).re;
                        } else {
                            harmonics[j] = 0;
                        }
                    }
                } else if ("damp".equals(name)
                        && current.getType() == COMPLEX) {
                    damping = ((Complex) current).re;
                } else if ("amp".equals(name)
                        && current.getType() == COMPLEX) {
                    amplitude = ((Complex) current).re;
                } else if ("stop".equals(name)
                        && current.getType() == COMPLEX) {
                    // stop and duration write the same field, so when both are given the later one
                    // in argument order wins.
                    stopTime = ((Complex) current).re;
                    hasStop = true;
                } else if ("duration".equals(name)
                        && current.getType() == COMPLEX) {
                    stopTime = ((Complex) current).re;
                    hasStop = true;
                } else if ("loop".equals(name)
                        && current.getType() == BOOL) {
                } else if ("silent".equals(name)
                        && current.getType() == BOOL) {
                } else if ("wave".equals(name)
                        && current.getType() == 13) {
                } else if ("line".equals(name)) {
                    lineName = current.toCindy();
                }
            }

            // A line name keys one tone in AudioPlayer.tonesByKey that later calls with the same
            // line reuse; without a name each call makes a fresh tone.
            if (!lineName.isEmpty()) {
                sound = AudioPlayer.tonesByKey.get(lineName);
                if (sound == null) {
                    sound = AudioPlayer.newTone();
                    sound.key = lineName;
                    AudioPlayer.tonesByKey.put(lineName, sound);
                }
            } else {
                sound = AudioPlayer.newTone();
            }
            length = 1;

            // a stop or duration argument sets the length,
            // otherwise the default length is used
            if (hasStop) {
                // The value is used directly as the length, so stop: 2 and duration: 2 both give
                // length 2.
                length = stopTime;
            }

            sound.frequency = frequency;
            sound.setDuration(length);
            sound.amplitude = amplitude;
            sound.setDamping(damping);
            sound.harmonics = harmonics;

            // A new tone is initialized and playback is started; an active one is restarted with
            // the new settings.
            if (!sound.active) {
                sound.init();
                AudioPlayer.ensurePlaying();
            } else {
                sound.restart();
            }
        }

        return Placeholder.INSTANCE;
    }
}
