package de.telnetec.geometry.formula;

///////////////////////////////////////
// Class for General Sound Production
///////////////////////////////////////
public class ToneGenerator{
    /**The frequency (sinewave) of this tone*/
    double frequency=440;

    public final void setDamping(double damping){
	this.damping=damping;
	// The exponent is 1/44100, so each frame multiplies the envelope by 0.5^(damping/44100). After
	// one second (44100 frames) the envelope is 0.5^damping, so damping 1 halves it each second.
	decay=Math.pow(0.5,2.2675736961451248e-05);
	decay=Math.pow(decay,damping);
	System.err.println("SET DAMP");
	envelope=1.0;
    }

    public final void setDuration(double duration){
	// Duration is in seconds. For example, 0.5 s gives 22050 frames.
	this.durationSamples=duration*44100;
    }

    /**Duration in PCM frames*/
    double durationSamples=1;

    private double damping=0.0;
    double decay=1.0;

    int position=0;

   /**The current (damped) frequency*/
    private double currentFrequency;
    /**Phase advance per sample, computed from the current frequency*/
    private double phaseIncrement;

    /**current stage in the sine curve*/
    private double phase=0.0;

    /**volume of this particular tone*/
    double amplitude=1.0;
    double envelope=1.0;

    /**array of relative amplitudes of the partials,
       starting with fundamental frequency*/
    double harmonics[]= null;

    /**key under which this tone is registered*/
    String key="";

    /**is this tone currently part of the audio stream?*/
    boolean active=false;

    /**
     * Returns 1 for frequencies below the cutoff, else 0.
     */
    private double cutoffGain(double f) {
       // Each partial is muted on its own once its frequency reaches the cutoff.
       return (f<cutoff) ? 1.0 : 0.0;
    }

    private double cutoff=8000;

    /**Constructs a new Tone instance with
    <code>frequency=440</code> and <code>amplitude= 1</code>
    */
    public ToneGenerator(){
    }

    public void init(){
	this.currentFrequency=this.frequency;
		System.err.println(">>>>>>>>>>INIT");
	this.envelope=1;
	this.decay=Math.pow(Math.pow(0.5,2.2675736961451248e-05),damping);
		this.position=0;
		this.phase=0.0;
	    this.active=true;
    }

    /**Restarts sound from beginning*/
    public final void restart(){
	position=0;
	envelope=1.0;
	decay=Math.pow(Math.pow(0.5,2.2675736961451248e-05),damping);
		if(damping!=0){
	    this.phase=0.0;
	    this.currentFrequency=this.frequency;
	}
    }

    /**Main function called by AudioPlayer to get the next
    time sample*/
    public double nextSample(){
	active=position<durationSamples;

	if(!active)
	    return 0.0;

	position++;
	// In the last 300 frames the envelope falls by 0.95 per frame, reaching about 2e-7 of its
	// level by the end, so the tone fades before output stops.
	if(position> durationSamples-300)
	    decay=0.95;
	// The frequency glides toward its target by a factor of 0.999 plus 0.2 Hz per frame. Max and
	// min clamp it so it never overshoots.
	if(frequency!=currentFrequency){
	    if(frequency<currentFrequency)
			currentFrequency=Math.max(currentFrequency*0.999 -0.2,frequency);
	    else currentFrequency=Math.min(currentFrequency/0.999 +0.2,frequency);
	}
	double tmp= this.phase;
	double out;
	if(harmonics==null) // simple sine wave
	    out=Math.sin(tmp)*cutoffGain(currentFrequency);
	else{
	    // ...or a more interesting tone with harmonics/partials
	    out=0.0;
	    // Partial n+1 runs at (n+1) times the phase and is weighted by harmonics[n].
	    for(int n=0;n<harmonics.length;n++)
		out+=Math.sin(tmp*(n+1))*harmonics[n]*cutoffGain(currentFrequency*(n+1));
	}
	double val=out*this.amplitude*envelope;

	// For example, 440 gives about 0.1254 rad per frame.
	phaseIncrement=2.0*currentFrequency*2.0*Math.PI/44100.0;
	envelope*=decay;
	if(position> durationSamples)
	    val=0;
	this.phase+= phaseIncrement;

	// This keeps the phase near zero so Math.sin keeps its precision over long tones.
	if (this.phase > 3.0){
	    this.phase-= 2*Math.PI;
	}
	return val;
    }
}
