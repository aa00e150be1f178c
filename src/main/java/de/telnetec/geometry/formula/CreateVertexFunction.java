/*
 * Script function createvertex with two arguments. Point creation is inherited from
 * CreatePointFunction; in the onPointCreated hook this class registers the new point as a vertex
 * through CreateVertices, using the same dispatcher.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.actions.CreateVertices;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(names = "createvertex", arity = 2)
public class CreateVertexFunction extends CreatePointFunction {

	public CreateVertexFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected final void onPointCreated(final Dispatcher dispatcher,
			final PGPoint stub) {
		CreateVertices.createVertex(stub, dispatcher);
	}

}
