/*
 * Returns a new list of the elements whose ports the host view finds at the document's reference
 * point, converted to screen coordinates. Without a host view it returns the placeholder. The
 * option all=true switches from collectPortsAt to collectAllPorts.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import java.awt.Point;
import java.util.ArrayList;

@CindyScriptFunction(names = "elementsatmouse")
public class ElementsAtMouse extends FormulaNode {
	public ElementsAtMouse(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Both are reused between calls: mousePosition receives the screen coordinates, and hits is
	 * cleared before each collection, so no results carry over.
	 */
	private Point mousePosition = new Point();
	private ArrayList<ElementPort> hits = new ArrayList<ElementPort>();

	@Override
	public final MathValue execute() {
		final ViewPort viewPort;

		if ((viewPort = compiler.getHost()) == null)
			return Placeholder.INSTANCE;

		boolean all = false;

		for (int k = 0; k < getNamedArgs().size(); ++k) {
			NamedArgument na = getNamedArgs().get(k);
			String name = na.argName;

			MathValue v = na.evaluateArgument();

			if ("all".equals(name) && v.getType() == BOOL)
				all = v.isNonZero();
		}

		viewPort.toScreen(compiler.getDocument().referencePoint, mousePosition);
		hits.clear();

		if (all)
			viewPort.collectAllPorts(hits, mousePosition.x, mousePosition.y);
		else
			viewPort.collectPortsAt(hits, mousePosition.x, mousePosition.y);

		ValueList ret = new ValueList();
		for (ElementPort p : hits)
			ret.add(p.element);

		return ret;
	}

}
