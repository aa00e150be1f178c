/*
 * Creates a segment between two points through the port's Segment algorithm, then attaches a
 * Bouncer behaviour to it. The Bouncer is wired to the segment, both endpoints and the animator's
 * masses, and is registered with the animator. The undashed segment is wrapped as the CindyObject
 * result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

final class BouncerSegmentTask extends ComputeTask {
    private CindyObject first;

    private CindyObject second;

    private JythonCindyLink link;

    BouncerSegmentTask(JythonCindyLink jythonCindyLink, CindyObject value1,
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

	Bouncer bouncer = new Bouncer();
	bouncer.attachTo(link.port);
	output.setBehavior(bouncer);

	// These casts need runAlgorithm to return a LineSegment and both inputs to hold PGPoint
	// elements; otherwise a ClassCastException ends compute before result is set.
	bouncer.line = (LineSegment) output;
	bouncer.pointA = (PGPoint) first.getElement();
	bouncer.pointB = (PGPoint) second.getElement();
	bouncer.masses = link.port.animator.masses;
	link.port.animator.addElement(bouncer, 4);

	output.appearance.dashed = false;

	result = new CindyObject(link.port, output);
    }
}
