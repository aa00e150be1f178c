/*
 * Turns a script function of one running variable into a sampled tone, and can return the samples
 * as a list. execute picks which variable in the function body is the running variable. It
 * evaluates the body once with a probe value, and only when that gives a number does
 * generateSamples evaluate it again once per sample over the start-to-stop range. The samples then
 * go to a tone in AudioPlayer, which is reused when a line name is given. The chosen variable and
 * the reused time value are shared between the two methods through fields, so generateSamples
 * depends on execute having set v first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.PortManager;

import java.util.ArrayList;
import java.util.List;

@CindyScriptFunction(names = "playfunction", arity = 1)
public class PlayFunctionFunction extends FormulaNode {
    private String lineName = "";

    /**
     * Tone played by the last non-silent call; it is replaced on every such call, either by the
     * tone stored for the line name or by a new one.
     */
    private ToneGenerator sound;

    private double startTime = 0;
    private double endTime = 0;

    private boolean silent = false;
    private boolean export = false;

    /**
     * Reused Complex for the running variable's value; its real part is overwritten for the probe
     * and then for each sample, rather than allocating a value per sample.
     */
    private Complex time = new Complex();
    private Complex timeCopy = new Complex();
    /**
     * Running variable chosen by execute and read by generateSamples.
     */
    private VariableRef v;

    public PlayFunctionFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * startValue and stopValue are only read when their flag is set, so values left from an
     * earlier call have no effect.
     */
    private boolean hasStart;
    private double startValue;

    private boolean hasStop;
    private double stopValue;

    private boolean hasDuration;

    private double damping = 0;
    private double amplitude = 1;
    private double duration = 1;


    @Override
    public final MathValue execute() {
        // With no variables in the body the else branch finds no match and falls back to the
        // symbol table's default variable.
        ArrayList<VariableRef> cands = new ArrayList<VariableRef>(5);
        args[0].collectVars(cands);

        // pick the running variable: "#", an unset one, x, y, t, else the default
        if (cands.size() == 1) {
            v = cands.get(0);
        } else {
            v = null;

            for (VariableRef vr : cands) {
                if ("#".equals(vr.getVariableName())) {
                    v = vr;
                    break;
                }
            }
            if (v == null) {
                for (VariableRef vr : cands) {
                    if (vr.execute().isEmpty()) {
                        v = vr;
                        break;
                    }
                }
            }
            if (v == null) {
                for (VariableRef vr : cands) {
                    if ("x".equals(vr.getVariableName())) {
                        v = vr;
                        break;
                    }
                }
            }
            if (v == null) {
                for (VariableRef vr : cands) {
                    if ("y".equals(vr.getVariableName())) {
                        v = vr;
                        break;
                    }
                }
            }
            if (v == null) {
                for (VariableRef vr : cands) {
                    if ("t".equals(vr.getVariableName())) {
                        v = vr;
                        break;
                    }
                }
            }

            if (v == null) {
                v = compiler.symbolTable.variable;
            }
        }
        // Every assignment to v below, including those inside generateSamples, happens between
        // pushDefault and a popValue, which runs on both return paths.
        v.pushDefault();
        // A fixed probe value tests whether the body yields a number at all; any other result type
        // skips sampling and returns the placeholder.
        time.setReal(14.457);
        v.assign(time);
        MathValue value;
        if ((value = args[0].execute()).getType() == COMPLEX) {
            ValueList s = generateSamples();
            v.popValue();
            return s;
        }
        v.popValue();

        return Placeholder.INSTANCE;
    }

    private ValueList generateSamples() {

        int c = 0;

        // Named arguments below are evaluated while the variable holds the placeholder rather than
        // the probe value.
        v.assign(Placeholder.INSTANCE);

        // Every option is reset on each call so settings never carry over; an argument of the
        // wrong type keeps the default, and only line accepts any type, taking its script text.
        damping = 0;
        duration = 1;
        amplitude = 1;

        hasStop = false;
        hasStart = false;
        hasDuration = false;

        silent = false;
        export = false;
        lineName = "";

        List<NamedArgument> namedArgs = this.getNamedArgs();
        for (int i = 0; i < namedArgs.size(); i++) {
            NamedArgument namedArg = namedArgs.get(i);
            String name = namedArg.argName;
            MathValue current = namedArg.args[0].execute();
            if ("start".equals(name)
                    && current.getType() == COMPLEX) {
                startValue = ((Complex) current).re;
                hasStart = true;
            }
            if ("stop".equals(name)
                    && current.getType() == COMPLEX) {
                stopValue = ((Complex) current).re;
                hasStop = true;
            }
            if ("damp".equals(name)
                    && current.getType() == COMPLEX) {
                damping = ((Complex) current).re;
            }
            if ("duration".equals(name)
                    && current.getType() == COMPLEX) {
                hasDuration = true;
                duration = ((Complex) current).re;
            }
            if ("amp".equals(name)
                    && current.getType() == COMPLEX) {
                amplitude = ((Complex) current).re;
            }
            if ("silent".equals(name)
                    && current.getType() == BOOL) {
                silent = ((Bool) current).value;
            }
            if ("export".equals(name)
                    && current.getType() == BOOL) {
                export = ((Bool) current).value;
            }
            if ("line".equals(name)) {
                lineName = current.toCindy();
            }
        }

        @SuppressWarnings("unused")
        PortManager pm = compiler.getDocument().ports;

        // time range of the samples
        startTime = 0;
        endTime = 1;

        if (hasStart) {
            startTime = startValue;
        }
        if (hasStop) {
            endTime = stopValue;
        }

        // Without an explicit duration the tone lasts as long as the sampled span, e.g. start 0.5
        // and stop 2 give 1.5; an explicit duration does not change the sample count.
        if (!hasDuration) {
            duration = endTime - startTime;
        }

        double sampleRate = 44100;

        // The count is truncated, so the default range 0 to 1 gives 44100 samples; a stop before
        // start makes it negative and the array allocation throws NegativeArraySizeException.
        int maxCount = (int) ((endTime - startTime) * sampleRate);

        double[] samples = new double[maxCount];

        // sample the function once per sample period
        for (double t = startTime; t < endTime - 0.5 / sampleRate; t += 1 / sampleRate) {
            timeCopy.assign(time);
            time.setReal(t);
            // Each pass sets the running variable to the sample time t, which advances by 1/44100
            // from startTime; the bound ends half a period early against floating-point drift in
            // t.
            v.assign(time);
            MathValue value = args[0].execute();

            // c < maxCount keeps writes inside the array if drift adds a step; a result that is
            // not complex or not near real leaves that slot at 0.
            if (c < maxCount && value.getType() == COMPLEX
                    && ((Complex) value).isNearReal()) {
                if (2 == 2) {
                    samples[c] = ((Complex) value).re;
                }
            }
            c++;
        }

        // A silent call still computes the samples, so export works without playing anything.
        if (!silent) {
            // A line name keys one tone in AudioPlayer.tonesByKey, so repeated calls with the same
            // line update that tone instead of adding new ones; without a name each call makes a
            // fresh tone.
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

            sound.setDuration(duration);
            ((SampleTone) sound).baseAmplitude = amplitude;
            ((SampleTone) sound).baseDamping = damping;
            ((SampleTone) sound).setSamples(samples);

            // An inactive tone is initialized and playback is started; an active one is not
            // re-initialized and plays on with the new samples.
            if (!sound.active) {
                sound.init();
                AudioPlayer.ensurePlaying();
            } else {
                ((SampleTone) sound).baseAmplitude = amplitude;
                ((SampleTone) sound).baseDamping = damping;
                ((SampleTone) sound).setSamples(samples);
            }
        }

        // The list stays empty unless export is true; then it holds one number per sample.
        ValueList vl = new ValueList();
        if (export) {
            for (int i = 0; i < samples.length; i++) {
                vl.add(new Complex(samples[i]));
            }
        }

        return vl;
    }
}
