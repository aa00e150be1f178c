package de.telnetec.geometry.formula;

//////////////////////////////////////////
// Class for sample-based sound generation
//////////////////////////////////////////
public final class SampleTone extends ToneGenerator {
    /**Double[] array containing PCM data*/
    double[] samples =new double[100] ;
    /**PCM data array to be set on the next
    loop pass*/
    private double[] pendingSamples=new double[100] ;

    /**whether samples are to be changed*/
    private boolean hasPending=false ;

    double baseAmplitude=1.0;
    double baseDamping=1.0;

    /**Resets the tone for playback*/
    public void init(){
	this.envelope=1;
		this.position=0;
	    this.active=true;
    }


    /**
     * While the tone is silent the new buffer is used at once and amplitude and damping are reset.
     * While it plays, the buffer is queued and swapped in later by nextSample.
     */
    public final void setSamples(double[] newSamples){
	if(!active){
	    this.amplitude=this.baseAmplitude;
	    this.setDamping(this.baseDamping);
	    this.samples=newSamples;
	    this.hasPending=false;
	}else{
	    pendingSamples=newSamples;
	    hasPending=true;
	}
    }

    /**Main function called by AudioPlayer to get the next
    time sample*/
    public double nextSample(){
	active=position<durationSamples;

	if(!active)
	    return 0.0;

	position++;
	if(position> durationSamples-300)
	    decay=0.95;
	// A queued buffer is swapped in only when position is a multiple of the current buffer length,
	// so the old waveform always ends on a whole loop. Position restarts at 0 for the new buffer.
	if(hasPending&&(position%samples.length==0)){
	    this.amplitude=this.baseAmplitude;
	    this.setDamping(this.baseDamping);
	    this.samples=pendingSamples;
	    this.position=0;
	    hasPending=false;
	}
	// The buffer loops. For example, with length 100, position 250 reads index 50.
	double val=samples[position%samples.length]*this.amplitude*envelope;

	envelope*=decay;
	return val;
    }
}
