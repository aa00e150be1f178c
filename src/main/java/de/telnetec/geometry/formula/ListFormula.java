/*
 * Converts a script value into a Java list by passing each element of its asList view, in order,
 * to the element converter given at construction.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;
import java.util.List;

final class ListFormula<T> extends ArgumentConverter<List<T>> {

	private ArgumentConverter<T> elementFormula;

	ListFormula(PluginMethodFunction desc, ArgumentConverter<T> eltFormula) {
		super(desc);
		elementFormula = eltFormula;
	}

	@Override
	final List<T> convert(MathValue value) {
		ValueList list = value.asList();
		ArrayList<T> sublists = new ArrayList<>(list.size());
		for (MathValue subvalue : list) {
			sublists.add(elementFormula.convert(subvalue));
		}
		return sublists;
	}

}
