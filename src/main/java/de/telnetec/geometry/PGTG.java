/*
 * Builds a string that describes a tree of transform compositions, then replays it to place
 * elements. initPattern seeds patternText with one bracketed index digit per entry of
 * transformTools, for example "[0][1]". expandPattern then rewrites each unexpanded digit as
 * itself followed by bracketed copies of every index, and keeps a marker string of equal length
 * alongside it. relaxVertices composes the matrices to find the position of each digit and cuts
 * bracket-end positions that land on an earlier one. The finished pattern is replayed by
 * applyTransforms or applyMTransforms, which emit an element at each 'm' or 'n'. initElements must
 * run before initPattern, and transformTools must be set first.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class PGTG extends AbstractDockablePG {
	/**
	 * The values 65 to 69 given here reappear as the case labels of setAttributeValue and
	 * getAttributeValue.
	 */
	private static Attribute sizeOption3 = new IntRangeAttribute(0,0,200,65,0, 300, true);
	private static Attribute limitOption = new IntRangeAttribute(0,0,201,66,0, 300, true);
	private static Attribute connectOption = new BooleanAttribute(0,0,202,68, true);
	private static Attribute flagOption = new BooleanAttribute(0,0,203,67, true);
	private static Attribute closeOption = new BooleanAttribute(0,0,204,69, true);
	/**
	 * Static, so every instance returns this same Vector from getAttributes.
	 */
	private static Vector<Attribute> inspectorOptions = new Vector<Attribute>();

	static {
		inspectorOptions.add(sizeOption3);
		inspectorOptions.add(limitOption);
		inspectorOptions.add(connectOption);
		inspectorOptions.add(flagOption);
		inspectorOptions.add(closeOption);
	}

	public PGTG(Dispatcher construction) {
		super(construction);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectorOptions;
	}

	@Override
	public final void setAttributeValue(Attribute id, AttributeValue data)
	throws InspectorException {
		algorithm.update();

		// The iteration, operator-limit, repeat and text-mode options all change how the pattern
		// is expanded or emitted, so each of them calls initPattern at once.
		switch (id.getId()) {
			case 65:
				maxIterations = data.asInt();
				initPattern();
				break;
			case 66:
				maxOperators = data.asInt();
				initPattern();
				break;

			case 68:
				repeatTransform = data.asBoolean();
				initPattern();
				break;

			// connectTheDots is handed on in isVisibleNow and does not enter the pattern, so unlike
			// the other options it triggers no rebuild.
			case 67: // flag
				connectTheDots = data.asBoolean();
				break;

			case 69: // close
				useTextMode = data.asBoolean();
				initPattern();
				break;
			default :
				super.setAttributeValue(id, data);
		}
	}

	/**
	 * Booleans are boxed explicitly so the inspector receives Boolean objects for the three switch
	 * options.
	 */
	@Override
	public final Object getAttributeValue(Attribute id) {

		switch (id.getId()) {
			case 65:
				return maxIterations;
			case 66:
				return maxOperators;

			case 68:
				return repeatTransform ? Boolean.TRUE : Boolean.FALSE;

			case 67: // flag
				System.out.println("getConnectTheDots() = " + connectTheDots);
				return connectTheDots ? Boolean.TRUE : Boolean.FALSE;

			case 69: // close
				return useTextMode ? Boolean.TRUE : Boolean.FALSE;

			default :
				return super.getAttributeValue(id);
		}
	}

	public boolean simplify = true;

	public boolean cleanup = true;

	public boolean autoSplit = true;

	public boolean useSecondMethod = true;

	/**
	 * When both method flags are true, every branch below takes the first-method path, because it
	 * is tested first.
	 */
	public boolean useFirstMethod = true;

	public boolean connectTheDots = true;

	public boolean useTextMode = false;

	public boolean repeatTransform = true;

	public int maxIterations = 100;

	public int maxOperators = 300;

	/**
	 * Must be set before initPattern; its length n fixes how many index digits the pattern uses,
	 * and replay only recognises single digits 0 to 9.
	 */
	public TransformTool[] transformTools;

	@Override
	public boolean isSameAs(PGElement a) { return false; }

	@Override
	public final boolean isActionElement() { return true; }

	@Override
	public boolean isDependentOn(PGElement a) { return false; }

	/**
	 * Stack slots for '[' and ']', so brackets may nest at most 50 deep before pushState indexes
	 * past the array.
	 */
	private TransformTool[] stackedElements = new TransformTool[50];
	private TransformTool currentElement;

	private int stackDepth = 0;

	/**
	 * Parallel lists: vertices holds computed positions and vertexLabels holds the patternText
	 * index each one came from. Both are reused between calls, and only the first vertexCount
	 * entries are current.
	 */
	private Vector<Vec> vertices = new Vector<Vec>();
	private Vector<IntValue> vertexLabels = new Vector<IntValue>();
	/**
	 * Start point that every vertex is computed from; relaxVertices zeroes it.
	 */
	private Vec tmpVector = new Vec(0.0,0.0,0.0);

	/*
	 * pattern is a string of alphanumeric characters.
	 * 0..n-1: branch to transform i
	 * m, n: take previous position as new element
	 * [ ]: push/pop state
	 */
	String pattern;

	/**
	 * Stays the same length as markerText. '*' in the marker marks a digit still to be expanded,
	 * '+' a digit already expanded, and '-' the other characters.
	 */
	private String patternText = "";
	
	/* 
	 * we keep another string to store the types of operations between
	 */
	private String markerText = "";

	/* operator/operand index pairs collected by collectOperatorPairs() */
	public ArrayList<Integer> operatorPairs = new ArrayList<Integer>();

	private int operatorCount = 0;
	/**
	 * Saves the current operand at each '[' for collectOperatorPairs. bracketDepth is a field and
	 * is not reset, so balanced brackets must bring it back to its old value.
	 */
	private int[] bracketStack = new int[50];
	private int bracketDepth = 0;

	public final String getPattern() {
		return pattern;
	}

	public final void setPattern(String newPattern) {
		pattern = newPattern;
	}

	/*
	 * replaces the innermost "[...]" that directly precedes "]" or ">" by "<...>"
	 */
	private static String reduceBrackets(String a) {
		int first = a.indexOf("]]");
		int second = a.indexOf("]>");
		// If only one of the two sequences occurs, both variables take its index so the minimum is
		// not -1. If neither occurs, cut becomes -1 and the loop is skipped.
		if (first == -1) first = second;
		if (second == -1) second = first;
		int cut = Math.min(first, second);
		while (cut != -1) {
			// Walks left from the ']' at cut to its matching '['. The matching '[' must exist,
			// otherwise charAt receives a negative index and throws.
			int level = 1;
			int currentIndex = cut - 1;
			while (level > 0) {
				if (a.charAt(currentIndex) == ']') level++;
				if (a.charAt(currentIndex) == '[') level--;
				currentIndex--;
			}
			// Drops the '[' and the ']' and puts '<' and '>' in their places, so the length stays
			// the same and markerText stays aligned. Example: "0[1[2]]" finds "]]" at 5, the match
			// at 3, and yields "0[1<2>]".
			String st = a.substring(0, currentIndex + 1);
			String mt = a.substring(currentIndex + 2, cut);
			String en = a.substring(cut + 1, a.length());
			a = st + "<" + mt + ">" + en;
			first = a.indexOf("]]");
			second = a.indexOf("]>");
			if (first == -1) first = second;
			if (second == -1) second = first;
			cut = Math.min(first, second);
		}
		return a;
	}

	/**
	 * analyze pattern and store operator/operand pairs
	 * in operatorPairs
	 */
	public final void collectOperatorPairs() {
		operatorPairs.clear();
		int parent = 0, kater = 0;
		// Reads markerText at the same index, so it relies on the two strings being the same
		// length. A marker on a character is handled before any bracket in the same character.
		for (int i=0; i<patternText.length(); i++) {
			char note = patternText.charAt(i);
			char oper = markerText.charAt(i); // operator

			// new operand ++ or **
			if (oper == '*' || oper == '+') {
				// Operands are numbered 1, 2, … in pattern order, and each pair added is (parent
				// operand, new operand). Example: "[0][1]" with markers "-*--*-" gives 0,1,0,2,
				// because each ']' restores operand 0.
				++parent;
				operatorPairs.add(kater);
				operatorPairs.add(parent);
				// after each operator comes a new operand
				kater = parent;
			}

			// save current operand
			if (note == '[') {
				bracketStack[bracketDepth] = kater;
				bracketDepth++;
			}
			// restore operand after bracket close
			if (note == ']') {
				bracketDepth--;
				kater = bracketStack[bracketDepth];
			}
		}
	}
	
	
	/**
	 * Computes a position for every digit and marker by replaying patternText, then deletes from
	 * both strings each bracket-end digit that duplicates another vertex. Characters other than
	 * digits, 'm', 'n', '[' and ']' (such as '<' and '>') are skipped while replaying.
	 */
	private void relaxVertices() {
		stackDepth = 0;
		resetElements();
		tmpVector.setZero();
		vertexCount = 0;

		// The starting vertex carries the label -1, which marks it as belonging to no pattern
		// position.
		addVertex(-1);

		// make vertices
		for (int vc=0; vc<patternText.length(); vc++) {
			char note = patternText.charAt(vc);
			switch (note) {
			case 'm':
				addVertex(vc);
				break;
			case 'n':
				addVertex(vc);
				break;
			case '[':
				pushState();
				break;
			case ']':
				popState();
				break;
			default:
				// A digit composes that tool into the current element first, so the vertex records
				// the position after the step.
				if (note - '0' >= 0 && note - '0' <= 9) {
					applyVertexTransform(note - '0');
					addVertex(vc);
				}
			}
		}

		// mark bracket-end vertices which duplicate the position of another vertex
		for (int a=0; a<vertexCount; a++) {
			// A vertex is dropped when it sits just before ']' or '>' and is near a non-zero
			// vertex that comes earlier or that is not itself a bracket end. Among duplicate
			// bracket ends only the first survives, and a vertex never matches itself.
			Vec v1 = vertices.elementAt(a);
			int v1idx = vertexLabels.elementAt(a).value;

			boolean remove = false;
			if (isBracketEnd(vertexLabels.elementAt(a).value)) {
				// search for duplicate vertex
				for (int b=0; b<vertexCount && !remove; b++) {
					Vec v2 = vertices.elementAt(b);
					int v2idx = vertexLabels.elementAt(b).value;

					// mind the bracket ends
					remove = !(v2.equalsComponents(Vec.zero)) && v1.isNear(v2) && (v2idx < v1idx || !isBracketEnd(v2idx));
				}
			}
			if (remove) {
				// remove by merging into zero vertex
				v1.setXYZ(0.0,0.0,0.0);
			} 
		}

		// do this backwards to avoid index corruption
		for (int a=vertexCount-1; a>=0; a--) {
			Vec v1 = vertices.elementAt(a);
			if (v1.equalsComponents(Vec.zero)) {
				// Cuts three characters centred on the digit, such as a "[2]" group, from both
				// strings so they stay aligned. Working from the end keeps the smaller labels
				// still pointing at the right characters.
				int i1 = vertexLabels.elementAt(a).value;

				// remove this vertex
				patternText = patternText.substring(0, i1 - 1) + patternText.substring(i1 + 2, patternText.length());

				// remove marker
				markerText = markerText.substring(0, i1 - 1) + markerText.substring(i1 + 2, markerText.length());
			}
		}
	}

	/**
	 * The vertex's index plus one must lie inside patternText.
	 */
	private boolean isBracketEnd(int vertexIndex) {
		return patternText.charAt(vertexIndex + 1) == ']' || patternText.charAt(vertexIndex + 1) == '>';
	}

	/**
	 * Counts each '*' and '+', which equals the number of digits placed so far, because every
	 * digit carries one of the two.
	 */
	private int countOperators() {
		int operators = 0;
		for (int a=0; a<markerText.length(); a++) {
			if (markerText.charAt(a) == '*' || markerText.charAt(a) == '+') {
				operators++;
			}
		}
		return operators;
	}

	/**
	 * With three tools this gives "[0][1][2]"; buildSeparatorString gives "-*--*--*-", which is
	 * the same length with '*' over each digit.
	 */
	private String buildIndexString() {
		String newText = "";
		for (int i=0; i<transformTools.length; i++) {
			newText += "[" + i + "]";
		}
		return newText;
	}

	private String buildSeparatorString() {
		String newText = "";
		for (TransformTool te : transformTools) {
			newText += "-*-";
		}
		return newText;
	}
	
	/**
	 * Each pass expands only the digits marked '*', so the string grows by one tree level per pass
	 * until maxIterations passes are done or the operator count goes above maxOperators.
	 */
	private void expandPattern() {
		String oldMarkerText = "";
		String oldPatternText = "";

		patternText = buildIndexString();
		markerText = buildSeparatorString();

		// Prunes the seed even when repeatTransform is false, because the loop below repeats this
		// only when that flag is set.
		relaxVertices();

		boolean tooComplicated = false;
		// expand pattern max maxIterations times
		for (int a=0; a<maxIterations && !tooComplicated; a++) {
			// record state
			oldMarkerText = markerText;
			oldPatternText = patternText;

			String newText = "";
			String newMarkerText = "";
			for (int nc=0; nc<patternText.length(); nc++) {
				char ag;
				// Characters not marked '*' are copied along with their marker. A digit marked '*'
				// becomes its openTable text and its marker becomes the matching plusTable text,
				// which are equal in length, so alignment holds.
				if ((ag = markerText.charAt(nc)) != '*' && ag != '.') {
					newText += plainTable[patternText.charAt(nc)];
					newMarkerText += plainTable[markerText.charAt(nc)];
				} else {
					newText += openTable[patternText.charAt(nc)];
					newMarkerText += plusTable[patternText.charAt(nc)];
				}
			}
			// Example with tools 0 and 1: "[0][1]" becomes "[0[0][1]][1[0][1]]", and the old
			// digits now carry '+' so they are not expanded again.
			patternText = newText;
			markerText = newMarkerText;
			
			// minimize nesting level
			patternText = reduceBrackets(patternText);
			// but relax the bracket vertices again
			if (repeatTransform) {
				relaxVertices();
			}

			// check operator count
			tooComplicated = countOperators() > maxOperators;
		}
		// If the operator count was exceeded, the state recorded before the last expansion is
		// restored; otherwise the last expansion is kept.
		if (tooComplicated) {
			patternText = oldPatternText;
			markerText = oldMarkerText;
		}
	}
	


	/**
	 * Static and indexed by character. They are shared by all instances and refilled on every
	 * initPattern call.
	 */
	private static String[] openTable = new String[256];
	private static String[] plusTable = new String[256];
	private static String[] plainTable = new String[256];

	/**
	 * Appends an 'm' after every digit, turning "[0][1]" into "[0m][1m]". operatorCount ends up as
	 * the number of 'm's. The operand pairs are taken from patternText and markerText, not from
	 * the string returned here.
	 */
	private String buildPlainPattern() {
		String pending = "";
		operatorCount = 0;

		for (int i=0; i<patternText.length(); i++) {
			char note = patternText.charAt(i);
			char oper = markerText.charAt(i);
			pending += plainTable[note];
			if (oper == '*' || oper == '+') {
				pending += "m";			
				++operatorCount;
			}
		}
		collectOperatorPairs();
		pending = reduceBrackets(pending);
		return pending;
	}

	/**
	 * Like buildPlainPattern, but a digit just before ']', '>' or the end gets 'm' and any other
	 * digit gets 'n'. With markers "+-*-", "0[1]" becomes "0n[1m]".
	 */
	private String buildDebugPattern() {
		String pending = "";
		operatorCount = 0;

		for (int i=0; i<patternText.length(); i++) {
			char note = patternText.charAt(i);
			// The end of the string is treated as a closing bracket.
			char nextNote = i + 1 == patternText.length() ? ']' : patternText.charAt(i + 1);
			char oper = markerText.charAt(i);
			pending += plainTable[note];
			if (oper == '*' || oper == '+') {
				if (nextNote == ']' || nextNote == '>') {
					pending += "m";			
				} else {
					pending += "n";			
				}
				++operatorCount;
			}
		}
		collectOperatorPairs();
		log.debug(pending);
		pending = reduceBrackets(pending);
		return pending;
	}

	private static final Logger log = Logger.getLogger("cinderella.PGElement.PGTG");

	/**
	 * Fills the tables, expands the pattern and stores the emitted form in pattern. It relies on
	 * transformTools and on the elements made by initElements.
	 */
	public final void initPattern() {
		patternText = "";
		markerText = "";
		// Every character first maps to itself, so brackets and non-digits are copied unchanged
		// during expansion.
		for (int a=0; a<255; a++) {
			openTable[a] = Character.toString((char)a);
		}
		for (int a=0; a<255; a++) {
			plainTable[a] = Character.toString((char)a);
		}
		
		String indexString = buildIndexString();
		String separatorString = buildSeparatorString();
		for (int a=0; a<transformTools.length; a++) {
			// every digit a => a[0][1]...[n-1]
			String posStr = "";
			String plusStr = "";
			// The key is the digit character of a, so tool 2 is stored under '2'.
			char index = (a + "").charAt(0);

			posStr += (a + "");
			posStr += indexString;
			plusStr += ("+");
			plusStr += separatorString;

			// With three tools, openTable['1'] becomes "1[0][1][2]" and plusTable['1'] becomes
			// "+-*--*--*-".
			openTable[index] = posStr;
			plusTable[index] = plusStr;
		}

	    expandPattern();
		if (useTextMode) {
			pattern = buildDebugPattern();
		} else {
			pattern = buildPlainPattern();
		}
	}

	/**
	 * Allocates all 50 stack slots plus the working element with the kind of element the active
	 * method uses. The first method needs matrices A and B; the second needs D, C and a count.
	 */
	public final void initElements() {
		if (useFirstMethod) {
			for (int a=0; a<stackedElements.length; a++) {
				stackedElements[a] = new MatrixElement(dispatcher);
				stackedElements[a].getPointA().set(ComplexMatrix3.IDENTITY);
				stackedElements[a].getPointB().set(ComplexMatrix3.IDENTITY);
			}
			currentElement = new MatrixElement(dispatcher);
			currentElement.getPointA().set(ComplexMatrix3.IDENTITY);
			currentElement.getPointB().set(ComplexMatrix3.IDENTITY);
		} else if (useSecondMethod) {
			for (int a=0; a<stackedElements.length; a++) {
				stackedElements[a] = new MatrixTransform(dispatcher);
				stackedElements[a].getPointD().set(ComplexMatrix3.DIAG_ONE);
				stackedElements[a].getPointC().set(ComplexMatrix3.DIAG_ONE);
				stackedElements[a].count = 1;
			}
			currentElement = new MatrixTransform(dispatcher);
			currentElement.getPointD().set(ComplexMatrix3.IDENTITY);
			currentElement.getPointC().set(ComplexMatrix3.IDENTITY);
			currentElement.count = 1;
		}
	}

	/**
	 * Puts the working element and every slot back to identity with count 1 before each replay,
	 * without allocating.
	 */
	private void resetElements() {
		if (useFirstMethod) {
			for (int a=0; a<stackedElements.length; a++) {
				stackedElements[a].getPointA().set(ComplexMatrix3.IDENTITY);
				stackedElements[a].getPointB().set(ComplexMatrix3.IDENTITY);
			}
			currentElement.getPointA().set(ComplexMatrix3.IDENTITY);
			currentElement.getPointB().set(ComplexMatrix3.IDENTITY);
		} else if (useSecondMethod) {
			for (int a=0; a<stackedElements.length; a++) {
				stackedElements[a].getPointD().set(ComplexMatrix3.IDENTITY);
				stackedElements[a].getPointC().set(ComplexMatrix3.IDENTITY);
				stackedElements[a].count = 1;
			}
			currentElement.getPointD().set(ComplexMatrix3.IDENTITY);
			currentElement.getPointC().set(ComplexMatrix3.IDENTITY);
			currentElement.count = 1;
		}
	}

	/*
	 * pushes the current state to the stack
	 */
	private void pushState() {
		// Stores the working element's matrices, and in the second method its count, in slot
		// stackDepth, then raises the depth.
		if (useFirstMethod) {
			stackedElements[stackDepth].getPointA().set(currentElement.getPointA());
			stackedElements[stackDepth].getPointB().set(currentElement.getPointB());
			stackDepth++;
		} else if (useSecondMethod) {
			stackedElements[stackDepth].getPointD().set(currentElement.getPointD());
			stackedElements[stackDepth].getPointC().set(currentElement.getPointC());
			stackedElements[stackDepth].count = currentElement.getCount();
			stackDepth++;
		}
	}

	/**
	 * Lowers the depth before reading, so a ']' with no matching '[' reaches index -1 and throws.
	 */
	private void popState() {
		if (useFirstMethod) {
			stackDepth--;
			currentElement.getPointA().set(stackedElements[stackDepth].getPointA());
			currentElement.getPointB().set(stackedElements[stackDepth].getPointB());
		} else if (useSecondMethod) {
			stackDepth--;
			currentElement.getPointD().set(stackedElements[stackDepth].getPointD());
			currentElement.getPointC().set(stackedElements[stackDepth].getPointC());
			currentElement.count = stackedElements[stackDepth].getCount();
		}
	}

	private int vertexCount = 0;

	/**
	 * Reuses an existing Vec and IntValue when earlier runs left one at this slot, and appends new
	 * ones only when the lists are too short.
	 */
	private void addVertex(int index) {
		Vec newVertex;
		boolean sr = vertexCount >= vertices.size();
		IntValue currentVertexIndex;

		if (sr) {
			newVertex = new Vec(0.0,0.0,0.0);
			currentVertexIndex = new IntValue(index);

			vertices.addElement(newVertex);
			vertexLabels.addElement(currentVertexIndex);
		} else {
			newVertex = vertices.elementAt(vertexCount);
			currentVertexIndex = vertexLabels.elementAt(vertexCount);
		}

		if (useFirstMethod) {
			// The vertex is the working element's image of tmpVector, normalized.
			newVertex.assign( currentElement.transformPoint(tmpVector) ).normalize();
		} else if (useSecondMethod) {
			((MatrixTransform) currentElement).initMatrices();
			newVertex.assign( currentElement.transformPoint(tmpVector) ).normalize();
		}

		currentVertexIndex.value = index;
		vertexCount++;
	}

	private ComplexMatrix3 tmpMatrixA = new ComplexMatrix3();
	private ComplexMatrix3 tmpMatrixB = new ComplexMatrix3();
	private ComplexMatrix3 tmpMatrixC = new ComplexMatrix3();
	private ComplexMatrix3 tmpMatrixD = new ComplexMatrix3();
	private ComplexMatrix3 tmpMatrixE = new ComplexMatrix3();

	/**
	 * Composes tool which into the working element in place.
	 */
	private void applyVertexTransform(int which) {
		if (useFirstMethod) {
			// Copies go into temporaries because the working element's matrices are overwritten
			// while their old values are still needed.
			tmpMatrixA.set(currentElement.getPointA());
			tmpMatrixC.set(transformTools[which].getPointA());

			tmpMatrixB.set(currentElement.getPointB());
			tmpMatrixD.set(transformTools[which].getPointB());

			// apply transform to vertex 
			tmpMatrixC.multiply(tmpMatrixA);
			tmpMatrixD.multiply(tmpMatrixB);

			// apply vertex transform back to edit element
			currentElement.getPointA().set(tmpMatrixC);
			currentElement.getPointB().set(tmpMatrixD);
		} else if (useSecondMethod) {

			// For the second method, with cur and tool values: D becomes curD·toolD −
			// c2·curC·toolC, and C becomes curD·toolC + c2·curC·toolD.
			tmpMatrixA.set(currentElement.getPointD());
			tmpMatrixC.set(transformTools[which].getPointD());

			tmpMatrixB.set(currentElement.getPointC());
			tmpMatrixD.set(transformTools[which].getPointC());

			// apply transform to vertex 
			int c1 = currentElement.getCount();
			int c2 = transformTools[which].getCount();
			tmpMatrixE.set(tmpMatrixA).multiply(tmpMatrixC);
			currentElement.getPointD()
			.set(tmpMatrixB).multiply(tmpMatrixD)
			.scale((double) -c2)
			.add(tmpMatrixE);

			tmpMatrixE.set(tmpMatrixA).multiply(tmpMatrixD);
			currentElement.getPointC()
			.set(tmpMatrixB).multiply(tmpMatrixC) 
			.scale((double) c2)
			.add(tmpMatrixE);

			// normalize both parts by their combined norm
			double anorm = currentElement.getPointD().norm();
			// After scaling, the norms of D and C add up to 1.
			double bnorm = currentElement.getPointC().norm();
			currentElement.getPointD().scale(1/(anorm + bnorm));
			currentElement.getPointC().scale(1/(anorm + bnorm));
			((MatrixTransform)currentElement).initMatrices();
			// Counts multiply along a path; counts 2 and 3 give 6.
			currentElement.count = c1 * c2;
		}
	}

	/**
	 * The parameter currentElement shadows the field; this.currentElement is the composed
	 * transform. Brackets are not handled here. Each 'm' writes into the same output a, and
	 * a.algorithm must be an ExtractTransform.
	 */
	public final void applyTransforms(PGElement currentElement, PGElement a, String pattern) {
		stackDepth = 0;
		resetElements();

		for (int i=0; i<pattern.length(); i++) {
			char currentNote = pattern.charAt(i);

			switch (currentNote) {
			case 'm':
				// take previous position as new element
				ExtractTransform tf = (ExtractTransform) a.algorithm;
				Transform t2 = tf.getInnerTransform();
				t2.setFirstElement(this.currentElement);
				t2.setSecondElement(currentElement);
				t2.getOutputs()[0] = a;
				t2.updateGeometry();
				break;
			default:
				if (currentNote - '0' >= 0 && currentNote - '0' <= 9) {
					applyVertexTransform(currentNote - '0');
				}
			}
		}
	}

	/**
	 * Unlike applyTransforms, this honours '[' and ']'. Each 'm' or 'n' fills the next element of
	 * a, so a needs room for countMarkers() elements.
	 */
	public final void applyMTransforms(PGElement currentElement, PGMElement a, String pattern) {
		stackDepth = 0;
		resetElements();

		// Restarts filling at the first element on every replay.
		a.index = 0;

		for (int i=0; i<pattern.length(); i++) {
			char currentNote = pattern.charAt(i);

			switch (currentNote) {
			case '[':
				pushState();
				break;
			case ']':
				popState();
				break;
			case 'm':
				// take previous position as new element
				MTransform tf = (MTransform) a.algorithm;
				Transform t2 = tf.getCreator();
				t2.setFirstElement(this.currentElement);
				t2.setSecondElement(currentElement);
				t2.getOutputs()[0] = a.currentElement();
				t2.updateGeometry();
				a.advance();
				break;
			case 'n':
				// take previous position as new element,
				// but mark it as unused
				MTransform tf2 = (MTransform) a.algorithm;
				Transform t22 = tf2.getCreator();
				t22.setFirstElement(this.currentElement);
				t22.setSecondElement(currentElement);
				t22.getOutputs()[0] = a.currentElement();
				// The flag is cleared for the slot about to be filled, before advance moves on.
				a.usedFlags[a.index] = false;
				t22.updateGeometry();
				a.advance();
				break;
			default:
				if (currentNote - '0' >= 0 && currentNote - '0' <= 9) {
					applyVertexTransform(currentNote - '0');
				}
			}
		}
	}

	/**
	 * One per emitted element; for "0n[1m]" this returns 2. pattern must already be built by
	 * initPattern.
	 */
	public final int countMarkers() {
		int k = 0;
		for (int a=0; a<pattern.length(); a++) {
			if (pattern.charAt(a) == 'm' || pattern.charAt(a) == 'n') ++k;
		}
		return k;
	}

	/**
	 * Applies this pattern to each selected element through a new MTransform whose steps equal the
	 * marker count, then selects the results and commits them as one history step.
	 */
	@Override
	public final boolean isVisibleNow() {
		log.debug("TG ActionPerformed by " + this);
		ElementCollection selection = dispatcher.construction.elements.getSelected();

		ElementCollection args = new ElementCollection();
		ElementCollection newCEs = new ElementCollection();

		for (int i=0; i<selection.size(); i++) {
			args.clear();
			args.add(this);
			args.add(selection.getElementAt(i));

			MTransform transform = new MTransform();
			transform.setSteps(countMarkers());
			transform.setCount(maxIterations);
			transform.setMode(maxOperators);
			transform.repeatTransform = repeatTransform;
			transform.setConnectTheDots(connectTheDots);

			transform.textMode = useTextMode;

			// Elements whose arguments are rejected produce no output and are skipped.
			if (transform.acceptsArguments(args)) {
				transform.createFromArguments(args);
				transform.createElements(dispatcher);
				transform.updateGeometry();
				transform.setTransform(dispatcher.construction.getGeometry());
				transform.storeState();
				transform.computeFlags();

				PGElement[] outputs = transform.getOutputs();
				PGElement e = selection.getElementAt(i);
				// The new element takes a style built from the selected element's appearance.
				PortStyle appearence = new PortStyle(e.appearance);
				outputs[0].setStyle(appearence);
				newCEs.add(dispatcher.insertElement(outputs[0]));
			}
		}
		dispatcher.construction.selectConstruction(newCEs);
		dispatcher.history.commit((UndoOperation) null);
		Application.commandQueue.enqueue(dispatcher);

		return true;
	}

	@Override
	public final String getTypeName() {
		return "TG";
	}

	@Override
	public final ElementPort accept(PrimitiveWrapper v) {
		return v.wrap(this);
	}

}
