/*
 * ArrayList of formulas whose private constructor prevents creation outside this class.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

/**
 * List of formulas.
 *
 */
final class ScriptList extends ArrayList<Formula> {
	
	private ScriptList(){
		
	}
	
}
