/*
 * When run, sets the label appendix on a CindyObject, turning an empty label into null; label must
 * not be null.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

/** Set given label to the given CindyObject */
final class LabelAppendixSetter implements Runnable {

	private String label;
        private CindyObject s;
	
	LabelAppendixSetter(GraphAlgorithm algo, String label, CindyObject s) {
		this.label = label;
                this.s = s;
	}
	
	@Override
	public final void run() {
		if (label.length() > 0) {
			s.setLabelAppendix(label);
		} else {
			s.setLabelAppendix(null);
		}
	}
	
}
