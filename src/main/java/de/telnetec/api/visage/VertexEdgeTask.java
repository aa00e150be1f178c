/*
 * Creates an arrow from the start vertex's element to the end vertex's in the given color, styles
 * it, and returns it wrapped in a CindyObject as result.
 */
package de.telnetec.api.visage;

import de.telnetec.api.ComputeTask;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ArrowType;

import java.awt.Color;

final class VertexEdgeTask extends ComputeTask {

	private Vertex start, end;
	private AnimatedAlgorithm algorithm;
	private Color col;
	
	VertexEdgeTask (AnimatedAlgorithm algo, Vertex start, Vertex end, Color col) {
		algorithm = algo;
		this.start = start;
		this.end = end;
		this.col = col;
	}
	
	@Override
	public final void compute () {		
		PGElement e = AnimatedAlgorithm.createArrow (
				start.getCindyObject().getElement(), 
				end.getCindyObject().getElement(), 
				col,
				algorithm.document);
		// Registered in pendingElements so that ElementRemovalTask removes it together with the
		// algorithm's other created elements.
		algorithm.pendingElements.add(e);
		ArrowType p = e.getPointerHandlerOrNull();
		int STYLE_ARROW = 3;
		p.setArrowMode(1);
		p.setArrowType(STYLE_ARROW);
		p.setArrowLength(100);
		p.setArrowWidth(5);
		e.algorithm.update();
		result = new CindyObject(algorithm.document, e); 
	}
	
}
