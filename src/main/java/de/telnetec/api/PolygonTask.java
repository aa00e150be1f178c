/*
 * Builds a polygon from a Jython list of CindyObjects. Each item is converted to a CindyObject and
 * its element is collected in list order. The collection becomes the single argument of a Poly
 * algorithm. The first created element is inserted into the port, styled with the port's polygon
 * style, and wrapped as the CindyObject result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;

import org.python.core.Py;
import org.python.core.PyList;

final class PolygonTask extends ComputeTask {

    private PyList objects;

    private JythonCindyLink link;

    PolygonTask(JythonCindyLink jythonCindyLink, PyList objects) {
	link = jythonCindyLink;
	this.objects=objects;
    }

    @Override
    public final void compute() {
        Poly poly = new Poly();
        poly.setTransform(
        link.port.construction.getGeometry());

        ElementCollection coll = new ElementCollection();
        for(int i=0; i<objects.__len__();++i)
        {
          // List order becomes the order of the elements in the collection that is passed to Poly.
          CindyObject o = (CindyObject)Py.tojava(objects.__getitem__(i), "de.telnetec.api.CindyObject");
          coll.add(o.getElement());
        }

        poly.addArgument(coll);
        PGElement[] poly_e = poly.createElements(link.port);

        poly.updateGeometry();
        poly.storeState();
        poly.computeFlags();

        PGElement result_ = link.port.insertElement(poly_e[0]);
        result_.appearance.apply(link.port.tools.createPolyStyle());
        result = new CindyObject(link.port, result_);
    }
}
