/*
 * Turns an unevaluated formula argument into nested lists: a leaf becomes a number or a name
 * string, and any other node becomes a two-element list of its name and a list of its converted
 * arguments. execute hands the raw argument to convertToTree, which recurses through node
 * arguments and user function call arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * returns the expression tree of the argument as nested lists
 * 
 * 
 */
@CindyScriptFunction(names = "expressiontree", arity = 1)
public class ExpressionTreeFunction extends FormulaNode {

	public ExpressionTreeFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	/**
	 * The checks run in order: number literal, variable reference, list constructor, type 13,
	 * formula node, then user function call. The first match wins and anything else gives
	 * Placeholder. A node with arguments a and 2 becomes [name, ["a", 2]], with the name taken
	 * from getName.
	 */
	public final MathValue convertToTree(MathValue mv)
	{
		System.err.println("TYP: "+mv.getType());
		System.err.println(mv);
		System.err.println(mv.getClass());

//		1 = boolean
//		2 = complex
//		6 = formulanode
//		8 = var ref
//		9 = function
//		13 = stringvalue
//		14	= list
		
		if (mv instanceof NumberLiteral)
		{
			// A number literal gives its stored value, so numbers show up as plain numbers in the
			// tree.
			return ((NumberLiteral)mv).value;
		}
		if (mv instanceof VariableRef)
		{
			StringValue sv = new StringValue(compiler);
			sv.value = ((VariableRef)mv).getVariableName();
			return sv;
		}
		
		// This test comes before the FORMULA_NODE test, so a list constructor always gets the
		// fixed head "list".
		if (mv instanceof ListFunction)
		{
			ValueList l = new ValueList();
			
			StringValue sv = new StringValue(compiler);
			sv.value = "list";
			l.add(sv);
			
			ValueList l2 = new ValueList();
			Formula[] aa = ((ListFunction)mv).args;
			for (Formula f : aa)
				l2.add(convertToTree(f));

			l.add(l2);

			return l;
		}
		
		// A type 13 value is returned as it is.
		if (mv.getType() == 13)
		{
			return mv;
		}

		if (mv.getType() == MathValue.FORMULA_NODE)
		{
			ValueList l = new ValueList();
			
			StringValue sv = new StringValue(compiler);
			sv.value = ((FormulaNode)mv).getName();
			l.add(sv);
			
			ValueList l2 = new ValueList();
			Formula[] aa = ((FormulaNode)mv).args;
			for (Formula f : aa)
				l2.add(convertToTree(f));

			l.add(l2);
			
			return l;
		}

		// A user function call is labelled with the name of its definition, and its arguments are
		// read through getArguments.
		if (mv.getType() == MathValue.FUNCTION)
		{
			ValueList l = new ValueList();
			
			StringValue sv = new StringValue(compiler);
			sv.value = ((UserFunctionCall)mv).definition.getName();
			l.add(sv);
			
			ValueList l2 = new ValueList();

			java.util.List l21 = ((UserFunctionCall)mv).getArguments();
			for (int i = 0; i < l21.size(); i++)
				l2.add(convertToTree((Formula)l21.get(i)));



			l.add(l2);
			
			return l;
		}
		
		
		
		return Placeholder.INSTANCE;
	}
	
	@Override
	public MathValue execute() {
		// args[0] is passed without evaluating it, because the structure of the expression is what
		// gets converted.
		return convertToTree(args[0]);
	}

}
