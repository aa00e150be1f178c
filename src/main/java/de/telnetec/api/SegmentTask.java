/*
 * Creates a segment between the elements of two CindyObjects through the port's Segment algorithm,
 * draws it undashed, and wraps it as the CindyObject result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

final class SegmentTask extends ComputeTask {
    private CindyObject first;

    private CindyObject second;

    private JythonCindyLink link;

    SegmentTask(JythonCindyLink jythonCindyLink, CindyObject value1,
	    CindyObject value2) {
	link = jythonCindyLink;
	this.first = value1;
	this.second = value2;
    }

    @Override
    public final void compute() {
	PGElement output = link.port.runAlgorithm(new Segment(),
		new PGElement[] { first.getElement(), second.getElement() },
		true);

	output.appearance.dashed = false;

	result = new CindyObject(link.port, output);
    }
}
