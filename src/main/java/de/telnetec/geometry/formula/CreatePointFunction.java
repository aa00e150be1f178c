package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;

/**
 * Create a new free point, or move the existing point with the given name
 * to the given coordinates.
 */
@CindyScriptFunction(
	names = "createpoint", 
	arity = 2
)
public class CreatePointFunction extends FormulaNode {

	// ----------------------------------------------------------------------
	//                          constructor
	// ----------------------------------------------------------------------

	public CreatePointFunction(CindyScriptCompiler compiler) {
		super(compiler);
		new Vec2();
	}

	// ----------------------------------------------------------------------
	//                          execute
	// ----------------------------------------------------------------------

	/**
	 * (a) createpoint(name, list)
	 *     (a1) No element with name exists
	 *           - create a new free point with the element name
	 *     (a2) Element with name exists
	 *           - this has to be a point
	 *           - set list, which should be geometric
	 * (b) if the name is not a string, a new free point without that name is created
	 */
	@Override
	public final MathValue execute() {
		
		// (1) check the arguments
		// (1a) both arguments have to be present
		if(args[0].isMissing() || args[1].isMissing()) {
			// Nothing is created or moved unless both arguments are given.
			return Placeholder.INSTANCE;
		}
		
		MathValue nameValue = args[0].execute();
		MathValue geometricTerm = args[1].execute();
		
		// (1b) the second argument should be a list (type 14)
		if(geometricTerm.getType() != LIST) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		MathValue temp = geometricTerm.asGeometric();
		// A list that cannot be read as geometric creates no point.
		if(temp == null) return Placeholder.INSTANCE;
		
		// (1c) check if the name (a string, type 13) refers to an element
		PGElement pgelement = null;
		// Only a string name is looked up, so any other name always leads to a new unnamed point.
		if(nameValue.getType() == 13) {
			pgelement = compiler.getDrawingModel().getElement(((StringValue) nameValue).value);
		}
		
		if (pgelement == null) {			
			// (2) generate a new point
			Vec tmp = new Vec(0.0, 0.0, 0.0);
			if (temp instanceof Vec) {
				tmp.assign((Vec) temp).negateY();
			}
			if (temp instanceof Vec2) {
				tmp.setFromVec2((Vec2) temp).negateY();
			}

			FreePoint algo = new FreePoint();
			algo.createElements(compiler.getDocument());

			algo.setTransform(compiler.getDrawingModel().getGeometry());
			algo.addElement(algo.getOutputs()[0], tmp);
			algo.updateEndpoints();
			algo.moveToTarget();
			algo.updateGeometry();
			algo.storeState();
			algo.computeFlags();

			// Only the first output of the FreePoint becomes the new element.
			PGElement res = algo.getOutputs()[0];
			res.appearance = PortStyle.defaultStyle;
			PGElement result = compiler.getDocument().insertElement(res);

			if (nameValue.getType() == 13) {
				compiler.getDrawingModel().setLabel(result, ((StringValue) nameValue).value);
				// The element is re-read by name after labelling, so the returned element is the
				// one the drawing model now holds under that name.
				result = compiler.getDrawingModel().getElement(((StringValue) nameValue).value);
			}
			Construction2 drawing = compiler.getDrawingModel();
			// The original list, not the converted value, is stored. The cast relies on the type
			// 14 check above.
			result.applyList((ValueList) geometricTerm, drawing);

			// Subclass hook, called for both new and existing points. It does nothing here.
			onPointCreated(result.dispatcher, (PGPoint) result);

			return result;
		} else {
			// (3) Named Node exists, so set the position to the given list
			if(pgelement instanceof PGPoint) {
				
				Construction2 drawing = compiler.getDrawingModel();
				pgelement.applyList((ValueList) geometricTerm, drawing);
				
				onPointCreated(pgelement.dispatcher, (PGPoint) pgelement);
				return pgelement;
			} else {
				// A named element that is not a point is left unchanged.
				return Placeholder.INSTANCE;
			}
		}
	}
	
	// ----------------------------------------------------------------------
	//                          notify
	// ----------------------------------------------------------------------

	protected void onPointCreated(Dispatcher dispatcher, PGPoint point) {
	}
}
