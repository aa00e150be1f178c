/*
 * Creates a free point at the given coordinates by taking a FreePoint algorithm through its setup
 * steps in order. Its first output gets the default style, is inserted into the port, and the
 * inserted element is wrapped as the CindyObject result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortStyle;

final class FreePointTask extends ComputeTask {
    private double xCoord;

    private double yCoord;

    private JythonCindyLink link;

    FreePointTask(JythonCindyLink jythonCindyLink, double x1, double y1) {
	link = jythonCindyLink;
	this.xCoord = x1;
	this.yCoord = y1;
    }

    @Override
    public final void compute() {
	// The y coordinate is negated and w is set to 1, so (2, 3) becomes the homogeneous vector (2,
	// -3, 1).
	Vec first = new Vec(xCoord, -yCoord, 1.0);

	FreePoint fp = new FreePoint();
	fp.createElements(link.port);
	fp.setTransform(link.port.construction.getGeometry());
	fp.addElement(fp.getOutputs()[0], first);
	fp.updateEndpoints();
	fp.moveToTarget();

	fp.updateGeometry();

	fp.storeState();
	fp.computeFlags();

	PGElement result_ = fp.getOutputs()[0];
	result_.appearance = PortStyle.defaultStyle;

	PGElement output = link.port.insertElement(result_);

	result = new CindyObject(link.port, output);

    }
}
