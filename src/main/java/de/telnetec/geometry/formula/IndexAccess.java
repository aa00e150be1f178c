/*
 * Implements 1-based indexing for the take function and the _ operator, on lists and on strings.
 * Negative indices count from the end, so -1 is the last element. execute returns one element or
 * character for a number index, and a new list for a list of indices. assign replaces one element
 * or character; for lists it then hands the changed list back through the first argument, so a
 * nested assignment like a_2_3 reaches the outer variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "take", arity = 2)
@CindyScriptOperator(name = "_", precedence = 50)
public class IndexAccess extends FormulaNode {

	public IndexAccess(CindyScriptCompiler comp) {
		super(comp);
	}
	
	
	/**
	 * Writes val at the position given by the second argument, evaluating the first argument again
	 * to find the container.
	 */
	public final void assign(MathValue val) {

		MathValue a = (args[0].execute());
		
		
		MathValue b = a.toList();

		MathValue n = evaluateArg(args[1]);

		// special case: string handling
		if (a.getType() == 13 && n.getType() == MathValue.COMPLEX) {
			StringValue s = (StringValue) a;
			Complex c = (Complex) n;
			// The real part is truncated to int. For a 5-character string, -1 becomes 5 - 1 + 1 =
			// 5, and after the shift to zero-based it becomes 4, the last character.
			int i = (int) (c.re);
			if (i < 0)
				i = s.value.length()+i+1;
			i = i - 1;

			// An index of 0 becomes -1 after the shift and always lands here, as does any index
			// beyond the length; the string is then left unchanged.
			if (i < 0 || i >= s.value.length()) {
				warn("String index out of range!");
				return;
			}

			// One character is replaced by the whole text of val, so the string can grow or
			// shrink; the StringValue is changed in place.
			s.value =s.value.substring(0, i) + val.toText() + s.value.substring(i+1, s.value.length()); 
			return;
		}

		// normal case
		if (b.getType() == MathValue.LIST && n.getType() == MathValue.COMPLEX) {
			ValueList list = (ValueList) b;
			Complex c = (Complex) n;
			// The same index arithmetic as for strings, applied to the list size.
			int i = (int) (c.re);
			if (i < 0)
				i = list.size()+i+1;
			i = i - 1;

			if (i < 0 || i >= list.size()) {
				warn("Index out of range!");
				return;
			}

			// After the set, the list is handed to whatever args[0] is: a variable, another index
			// access (which recurses outward) or a point property. No write-back happens for any
			// other kind of first argument.
			list.set(i, val);
			
			// write back list to original variable
			if (args[0].getType() == MathValue.VAR)
			{
				((VariableRef)args[0]).setValue(list);
			}
			else if (args[0] instanceof IndexAccess)
			{
				((IndexAccess)args[0]).assign(list);
			}
			else if (args[0] instanceof PointPropertyFunction)
			{
				((PointPropertyFunction)args[0]).setValue(list.asGeometric());
			}
			
			
		}
	}
	
	@Override
	public final MathValue execute() {

		// If an operand is missing, Placeholder is returned and neither operand is evaluated.
		if (args[0].isMissing() || args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}

		MathValue a = (args[0].execute());
		
		
		// b is the list view of a and is used by both list branches, while the string branches
		// test a itself.
		MathValue b = a.toList();

		MathValue n = evaluateArg(args[1]);
		
		ValueList list;
		Complex c;

		// special case: string handling
		if (a.getType() == 13 && n.getType() == MathValue.COMPLEX) {
			StringValue s = (StringValue) a;
			c = (Complex) n;
			int i = (int) (c.re);
			if (i < 0)
				i = s.value.length()+i+1;
			i = i - 1;

			// This test also rejects a string whose value is null before charAt is reached.
			if (i < 0 || s.value == null || i >= s.value.length()) {
				warn("String index out of range!");
				return Placeholder.INSTANCE;
			}

			// The result is a new one-character string.
			StringValue sv = newStringValue();
			sv.value = String.valueOf(s.value.charAt(i));
			return sv;
		}

		// normal case
		if (b.getType() == MathValue.LIST && n.getType() == MathValue.COMPLEX) {
			list = (ValueList) b;
			c = (Complex) n;
			int i = (int) (c.re);
			if (i < 0)
				i = list.size()+i+1;
			i = i - 1;

			if (i < 0 || i >= list.size()) {
				warn("Index out of range!");
				return Placeholder.INSTANCE;
			}

			return list.get(i);
		}
		// material copying for strings
		if (a.getType() == 13 && n.getType() == MathValue.LIST) {
			// With a list of indices, characters are picked one by one. An entry that is not a
			// number or is out of range becomes Placeholder, so the result matches the index list
			// in length unless the run is aborted. For "hello" and [1, -1] the result is ["h",
			// "o"].
			StringValue s = (StringValue) a;
			ValueList n2 = (ValueList) n;
			ValueList sList = new ValueList();
			for (int i = 0; i < n2.size(); i++) {
				// When the run is aborted, the loop stops and the partial list is returned.
				if (isAborted()) {
					break;
				}

				MathValue v = n2.get(i);
				if (v.getType() == MathValue.COMPLEX) {
					c = (Complex) v;
					int ind = (int) (c.re);
					if (ind < 0)
						ind = s.value.length()+ind+1;
					ind = ind - 1;
					System.err.println("IND"+ind);
					if (ind < 0 || ind >= s.value.length()) {
						warn("String index out of range!");
						sList.add(Placeholder.INSTANCE);
					} else {
						StringValue s2 = newStringValue();
						s2.value = ""+s.value.charAt(ind);
						sList.add(s2);
					}
				} else {
					sList.add(Placeholder.INSTANCE);
				}
			}
			return sList;
		} else
		// material copying
		if (b.getType() == MathValue.LIST && n.getType() == MathValue.LIST) {
			// This gathers list elements the same way: [10, 20, 30] with [3, 1, 5] gives [30, 10,
			// Placeholder] and a warning for 5.
			ValueList u = new ValueList();
			ValueList n2 = (ValueList) n;
			ValueList a2 = (ValueList) b;
			for (int i = 0; i < n2.size(); i++) {
				if (isAborted()) {
					break;
				}

				MathValue v = n2.get(i);
				if (v.getType() == MathValue.COMPLEX) {
					c = (Complex) v;
					int ind = (int) (c.re);
					if (ind < 0)
						ind = a2.size()+ind+1;
					ind = ind - 1;
					if (ind < 0 || ind >= a2.size()) {
						warn("Index out of range!");
						u.add(Placeholder.INSTANCE);
					} else {
						u.add(a2.get(ind));
					}
				} else {
					u.add(Placeholder.INSTANCE);
				}
			}
			return u;
		} else
		// material string copy
		if (a.getType() == 13 && n.getType() == MathValue.LIST) {
			ValueList u = new ValueList();
			ValueList n2 = (ValueList) n;
			StringValue s = (StringValue) a;
			for (int i = 0; i < n2.size(); i++) {
				if (isAborted()) {
					break;
				}

				MathValue v = n2.get(i);
				if (v.getType() == MathValue.COMPLEX) {
					c = (Complex) v;
					int ind = (int) (c.re);
					if (ind < 0)
						ind = s.value.length()+ind+1;
					ind = ind - 1;
					System.err.println("IND"+ind);

					if (ind < 0 || ind >= s.value.length()) {
						warn("String index out of range!");
						u.add(Placeholder.INSTANCE);
					} else {
						StringValue sv = newStringValue();
						sv.value = ""+s.value.charAt(ind);
						u.add(sv);
					}
				} else {
					u.add(Placeholder.INSTANCE);
				}
			}
			return u;
		} else {
			// Any other pairing, such as an index that is neither a number nor a list, reports a
			// mismatch.
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
	}

}
