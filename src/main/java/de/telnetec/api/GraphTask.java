package de.telnetec.api;

import de.telnetec.api.visage.GraphAlgorithm;

import java.util.ArrayList;

final class GraphTask extends ComputeTask {

    private CindyObject object;

    private JythonCindyLink link;

    GraphTask(JythonCindyLink jythonCindyLink, CindyObject object) {
	link = jythonCindyLink;
	this.object = object;
    }

    @Override
    public final void compute() {
	GraphAlgorithm algo = link.port.getGraphAlgorithm();
	// The source element is deleted after its dependents, so the CindyObject afterwards refers to a
	// removed element. result stays null.
	GraphAlgorithm.removeDependents(object.getName(), link.port, algo);

	// remove the source element afterwards
	ArrayList deletion = new ArrayList();
	deletion.add(object.getElement());
	link.port.deleteElements(deletion);
    }
}
