package de.telnetec.geometry.formula;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.math.Placeholder;

/**
 * Syntax highlighter for script text in a JTextPane. Styles are applied by selecting ranges with
 * the caret, so every public entry point saves the caret and selection and restores them
 * afterwards.
 */
public final class CindyScriptHighlighter extends ParenHighlighter {

    // ----------------------------------------------------------------------
	//                          Fields
    // ----------------------------------------------------------------------

	public static char QUOTE = '"';

	/** property names that get a special style after a '.' */
	private static HashSet<String> RESERVED_NAMES;
	static {
		// Property names that get stringStyle after a single '.'. Any other name there gets
		// warningStyle. Lookups use the lowercased word, so entries must be lowercase.
		RESERVED_NAMES = new HashSet<String>();
		RESERVED_NAMES.add("x");
		RESERVED_NAMES.add("y");
		RESERVED_NAMES.add("z");
		RESERVED_NAMES.add("xy");
		RESERVED_NAMES.add("homog");
		RESERVED_NAMES.add("coord");
		RESERVED_NAMES.add("trace");
		RESERVED_NAMES.add("tracelength");
		RESERVED_NAMES.add("labelled");
		RESERVED_NAMES.add("fillcolor");
		RESERVED_NAMES.add("color");
		RESERVED_NAMES.add("fillcolorhsb");
		RESERVED_NAMES.add("colorhsb");
		RESERVED_NAMES.add("size");
		RESERVED_NAMES.add("alpha");
		RESERVED_NAMES.add("fillalpha");
		RESERVED_NAMES.add("isshowing");
		RESERVED_NAMES.add("visible");
		RESERVED_NAMES.add("val");
		RESERVED_NAMES.add("label");
		RESERVED_NAMES.add("name");
		RESERVED_NAMES.add("caption");
		RESERVED_NAMES.add("pointer");
		RESERVED_NAMES.add("slope");
		RESERVED_NAMES.add("angle");
		RESERVED_NAMES.add("radius");
		RESERVED_NAMES.add("center");
		RESERVED_NAMES.add("b");
		RESERVED_NAMES.add("simulate");
		RESERVED_NAMES.add("vx");
		RESERVED_NAMES.add("vy");
		RESERVED_NAMES.add("v");
		RESERVED_NAMES.add("posx");
		RESERVED_NAMES.add("posy");
		RESERVED_NAMES.add("pos");
		RESERVED_NAMES.add("fx");
		RESERVED_NAMES.add("fy");
		RESERVED_NAMES.add("f");
		RESERVED_NAMES.add("kinetic");
		RESERVED_NAMES.add("ke");
		RESERVED_NAMES.add("potential");
		RESERVED_NAMES.add("pe");
		RESERVED_NAMES.add("l");
		RESERVED_NAMES.add("lrest");
		RESERVED_NAMES.add("ldiff");
		RESERVED_NAMES.add("inverse");
		RESERVED_NAMES.add("matrix");
		RESERVED_NAMES.add("text");
		RESERVED_NAMES.add("mass");
		RESERVED_NAMES.add("charge");
		RESERVED_NAMES.add("friction");
		RESERVED_NAMES.add("radiusboost");
		RESERVED_NAMES.add("strength");
		RESERVED_NAMES.add("amplitude");
		RESERVED_NAMES.add("phase");
		RESERVED_NAMES.add("factor");
		RESERVED_NAMES.add("xdamp");
		RESERVED_NAMES.add("ydamp");
		RESERVED_NAMES.add("gravity");
		RESERVED_NAMES.add("run");
		RESERVED_NAMES.add("speed");
		RESERVED_NAMES.add("pressed");
		RESERVED_NAMES.add("printlabel");
		RESERVED_NAMES.add("imagerot");
		RESERVED_NAMES.add("begin");
		RESERVED_NAMES.add("end");
		RESERVED_NAMES.add("prob0");
		RESERVED_NAMES.add("prob1");
		RESERVED_NAMES.add("prob2");
		RESERVED_NAMES.add("prob3");
		RESERVED_NAMES.add("prob4");
		RESERVED_NAMES.add("prob5");
		RESERVED_NAMES.add("prob6");
		RESERVED_NAMES.add("prob7");
		RESERVED_NAMES.add("prob8");
		RESERVED_NAMES.add("prob9");
		RESERVED_NAMES.add("selected");
		RESERVED_NAMES.add("linewidth");
		RESERVED_NAMES.add("linesize");
	};

	/**
	 * Keys are "name.argcount" for functions defined in the current text with := or ::, for
	 * example "f.2". The map is cleared and rebuilt by every update().
	 */
	private HashMap<String, String> definedNames = new HashMap<String, String>();

	// ----------------------------------------------------------------------
	//                          Highlighter
	// ----------------------------------------------------------------------

	public CindyScriptHighlighter(JTextPane pane) {
		super(pane);
	}

    // ----------------------------------------------------------------------
	//                          findMatchingBracket 
    // ----------------------------------------------------------------------

    /**
     *  Search for a bracket matching the bracket located at offset start.
     */
	@Override
	protected final int findMatchingBracket(int start, char openChar, String text) {		
		// matched, commaCount and arrowCount are side outputs read by callers after the call.
		// Counting starts at depth 1 just after start. Quotes toggle string mode and "//" starts a
		// comment that runs to the newline; brackets inside either are ignored.
		matched = true;
		commaCount = 0;
		arrowCount = 0;

		// If only ')' and whitespace follow the opening bracket, commaCount ends at -1. This makes
		// "f()" count commaCount-arrowCount+1 = 0 arguments.
		boolean onlyClosing = true;
		boolean inVerticalBrackets = false;
		boolean inParenthesis = false;
		boolean inComment = false;
		int brackets = 1;
		int textlen = text.length();
		for (int i = start + 1; i < textlen; i++) {
			
			char k = text.charAt(i);
			if (!(k == ')' || k == newlineChar || k == spaceChar || k == tabChar)) {
				onlyClosing = false;
			}

			if (inComment == false) {
				if (k == QUOTE) {
					inParenthesis = !inParenthesis;
				}
			}
			if (inParenthesis == false && inComment == false && k == '/' && i + 1 < textlen && text.charAt(i + 1) == '/') {
				inComment = true;
			}
			if (inParenthesis == false && inComment == true && k == newlineChar) {
				inComment = false;
			}
			if (inComment == false && inParenthesis == false) {
				if (k != ' ') {
					if (closeBrackets.indexOf(k) != -1) {
						brackets--;
					} else if (openBrackets.indexOf(k) != -1) {
						brackets++;
					}
					// '|' has no distinct opening and closing form, so each occurrence alternately
					// opens and closes a level.
					if (k == '|') {
						if (inVerticalBrackets == false) {
							inVerticalBrackets = true;
							brackets++;
						} else {
							inVerticalBrackets = false;
							brackets--;
						}
					}
					// Only separators at the top level count. In "(a, g(b, c))" commaCount is 1.
					if (brackets == 1 && k == ',') {
						commaCount++;
					}
					// Each top-level "->" lowers the derived argument count by one. "(a, b->1)"
					// gives 1 - 1 + 1 = 1.
					if (brackets == 1 && k == '-' && i + 1 < textlen && text.charAt(i + 1) == '>') {
						arrowCount++;
					}
					if (inParenthesis == false && brackets == 0) {
						// The returned index is the closing position even when the pair is not a
						// known bracket pair; only matched records the mismatch.
						String BK = "" + openChar + k;

						if (!allBrackets.contains(BK)) {
							matched = false;
						}
						if (onlyClosing == true) {
							commaCount--;
						}
						return i;
					}
				}
			}
		}
		// No closing bracket was found before the end of the text.
		return -1;
	}

	// ----------------------------------------------------------------------
	//                          isIdentChar
	// ----------------------------------------------------------------------

	private static boolean isIdentChar(char k) {
		// A space counts as an identifier character. The forward scans skip spaces before calling
		// this, but the backward walk in stop() crosses them.
		if ((k >= 'a' && k <= 'z') || (k >= 'A' && k <= 'Z') || (k >= '0' && k <= '9') || (k >= 'ΰ' && k <= 'ω')
				|| (k >= '\u0390' && k <= 'Ω') || (k == '\'') || (k == ' ')) {
			return true;
		}
		return false;
	}

	/**
     * Return true if the foreground color of the character at the caret position is the keyword color.  
     */
	private static boolean hasForegroundColor(JTextPane pane) {
		
		// Reads the attributes at the current caret position, so callers move the caret before
		// calling this.
		AttributeSet as = pane.getCharacterAttributes();
		Color col = (Color) as.getAttribute(StyleConstants.CharacterConstants.Foreground);
		
		if (col != null && col.equals(keywordColor)) {
			return true;
		}
		
		return false;
	}

	public final HashMap<String, String> getDefinedNames() {
		// Returns the live map, not a copy. It changes on every update().
		return definedNames;
	}
	
	/**
	 * Record all defined names in the text by running through the text.
	 * Caution: This uses commaCount and arrowCount!!! 
	 */
	private void collectDefinitions(JTextPane pane) {
		// Uses the same string and comment rules as update(). Every identifier that ends at a
		// non-identifier character goes to recordDefinition, which overwrites commaCount and
		// arrowCount.
		definedNames.clear();
		final String text = pane.getText();
		final int textlen = text.length();

		boolean inParenthesis = false;
		boolean inComment = false;
		boolean inName = false;
		String name = "";
		for (int start = 0; start < textlen; start++) {
			final char k = text.charAt(start);
			if (inComment == false) {
				if (k == QUOTE) {
					inParenthesis = !inParenthesis;
				}
			}
			if (inParenthesis == false && inComment == false && k == '/' && start + 1 < textlen
					&& text.charAt(start + 1) == '/') {
				inComment = true;
			}
			if (inParenthesis == false && inComment == true && k == newlineChar) {
				inComment = false;
			}
			if (inComment == false && inParenthesis == false) {
				if (k != ' ') {
					if (isIdentChar(k)) {
						if (inName == false) {
							inName = true;
						}
						name += k;
					} else {
						if (inName == true) {
							inName = false;
							recordDefinition(text, name, start, k);
							name = "";
						}
					}
				}
			}
		}
	}

	/**
	 * Check if the name is a defined function (something(...) := ... or something(...) :: ...)
	 */
	private void recordDefinition(final String text, String name, int start, char k) {
		name = name.toLowerCase();
		
		// Only a name directly followed by '(' can be a definition. Spaces in between were already
		// skipped by the caller.
		if(k != '(') return;
		
		int end;
		end = findMatchingBracket(start, '(', text);

		// For "f(a,b) := ..." this gives "f.2", the same key form that highlightWord looks up.
		String keyWPar = name + "." + (commaCount-arrowCount+1);
		start = end+1;
		String term = "";
		// Collects the first two non-space characters after the closing bracket, so "f(x) : = 1"
		// still yields ":=".
		while (start < text.length() && term.length() < 2) {
			k = text.charAt(start);
			if(k != ' '){
				term += k;
			}
			start++;
		}

		if (term.equals(":=") || term.equals("::")) {
			definedNames.put(keyWPar, keyWPar);
		}
	}
	
	// ----------------------------------------------------------------------
	//                          update / stop
	// ----------------------------------------------------------------------

    /**
     * Update the style of the word at the cursor.
     */
	@Override
	public final void stop() {
		// Called after an edit. If the caret sits where keyword-colored text meets uncolored text,
		// the whole text is restyled; otherwise only the word around the caret is.
		int save = pane.getCaretPosition();
		int selectionStart = pane.getSelectionStart();
		int selectionEnd = pane.getSelectionEnd();

		// add a dollar as end marker while running over the text
		String text = pane.getText() + "$";
		
		int textlen = text.length();
		JTextPane pane = this.pane;
		int caretpos = pane.getCaretPosition();

		// caretpos indicates the position of the caret... the cursor is between
		//
		//   "?????.??????????" is a string which is at the position of the cursor
		//          |
		//         caret
		// 
		// the start position of the word is determined by the first position of a character
		// which is not an ident char (= a char which could be in an identifier).
		
		// caretpos stores the position of the cursor
		boolean afterIsColored = false;
		char afterIs = 0;
		boolean beforeIsColored = false;
		char beforeIs = ' ';
		
		if (caretpos < pane.getText().length()) {
			afterIsColored = hasForegroundColor(pane);
			afterIs = pane.getText().charAt(pane.getCaretPosition());
		}
		if (caretpos > 0) {
			// The caret is moved back one position to read the attributes of the preceding
			// character, then restored.
			pane.setCaretPosition(caretpos - 1);
			beforeIsColored = hasForegroundColor(pane);
			beforeIs = pane.getText().charAt(pane.getCaretPosition());
			pane.setCaretPosition(caretpos);
		}

		// Entering or leaving a colored region (other than at a quote) can change the styling of
		// all following text, so a full update is needed.
		if ((afterIsColored && !beforeIsColored && afterIs != QUOTE)
				|| (beforeIsColored && !afterIsColored && beforeIs != QUOTE)) {
			
			update();
			pane.setCaretPosition(save);
			pane.setSelectionStart(selectionStart);
			pane.setSelectionEnd(selectionEnd);

		} else {

			if (!hasForegroundColor(pane)) {
				
				Color col;
				AttributeSet as = pane.getCharacterAttributes();
				col = (Color) as.getAttribute(StyleConstants.CharacterConstants.Foreground);

				// Gray text is left untouched.
				if (col != null && col.equals(grayColor)) {	} 
				else {

					int start = save;
					
					// move backward until start is the position of the first char which
					// is not an ident char.
					while (start > 0 && isIdentChar(text.charAt(start - 1))) {
						start--;
					}
					
					// store the char before start and the char two positions before start
					char beforeWordStart = ' ';
					char beforeBeforeWordStart = ' ';
					char afterWordStart = ' ';
					if (start != 0) {
						beforeWordStart = text.charAt(start - 1);
					}
					if (start > 1) {
						beforeBeforeWordStart = text.charAt(start - 2);
					}
					if (start < text.length() - 1) {
						afterWordStart = text.charAt(start + 1);
					}

					// move forward to the end of the word
					char afterWord = ' ';

					boolean inName = false;
					boolean finished = false;
					int nameStart = 0;
					int nstart = start;
					String name = "";
					
					// The first non-identifier character ends the word. The word is reset to
					// plainStyle, restyled, and the method returns early after restoring caret and
					// selection.
					for (start=nstart; start < textlen && !finished; start++) {
						char k = text.charAt(start);
						if (k != ' ') {
							if (!isIdentChar(k)) {
								afterWord = k;
								if (inName) {
									applyStyle(nameStart, start, plainStyle, false);
									highlightWord(name, nameStart, start, beforeWordStart, beforeBeforeWordStart,
											afterWord);
								}
								pane.setCaretPosition(save);
								pane.setSelectionStart(selectionStart);
								pane.setSelectionEnd(selectionEnd);
								return;
							}
							else {
								if (!inName || start == 0) {
									nameStart = start;
									inName = true;
								}
								name += k;
								
								if (start == textlen) {
									finished = true;
									applyStyle(nameStart, start, plainStyle, false);
									highlightWord(name, nameStart, start, beforeWordStart, beforeBeforeWordStart,
											afterWordStart);
									name = "";
								}
							}
						}
					}
				}
			
			}
			
			pane.setCaretPosition(save);
			pane.setSelectionStart(selectionStart);
			pane.setSelectionEnd(selectionEnd);
		}
	}
    
    /**
     * Refresh the styles of the whole text.
     */
	@Override
	public final void update() {
		int save = pane.getCaretPosition();
		int selectionStart = pane.getSelectionStart();
		int selectionEnd = pane.getSelectionEnd();

		// add a dollar as end marker while running over the text
		
		// 1) set default style for the length of the text
		// 2) scan through the whole text, searching for strings, names and comments.
		//    every name found is passed to highlightWord
		String text = pane.getText() + "$";
		int textlen = text.length();

		// Definitions must be collected before the scan so highlightWord can see functions defined
		// later in the text.
		collectDefinitions(pane);
		
		// set default style
		applyStyle(0, pane.getDocument().getLength(), plainStyle, true);
		int start = 0;

		char beforeWordStart = ' ';
		char beforeBeforeWordStart = ' ';
		
		boolean inParenthesis = false;
		boolean inComment = false;
		boolean inName = false;
		String name = "";
		
		for (int k = 0; k < textlen; k++) {
			
			char r = text.charAt(k);

			if (inComment == false) { // if not in comment:
				if (r == QUOTE) { 
					inParenthesis = !inParenthesis; // switch quote mode
					if (inParenthesis) { // remember start
						start = k;
					} else { // string style for area between quotes
						applyStyle(start, k + 1, keywordStyle, false);
					}
				}
			}
			// The appended '$' makes charAt(k + 1) safe here, because a '/' can never be the final
			// character.
			if (inParenthesis == false && inComment == false && r == '/' && k < textlen && text.charAt(k + 1) == '/') {
				if (inName == true) {
					inName = false;
					highlightWord(name, start, k, beforeWordStart, beforeBeforeWordStart, r);
					name = "";
				}
				inComment = true; // start of comment
				start = k;
			}
			if (inParenthesis == false && inComment == true && r == newlineChar) {
				inComment = false; // end of comment
				// The comment style covers everything from "//" through the newline.
				applyStyle(start, k + 1, disabledStyle, false);
			}
			if (inComment == false && inParenthesis == false) {
				if (r != ' ') {
					if (isIdentChar(r)) {
						if (inName == false) {
							start = k;
							inName = true;
						}
						name += r;
					} else {
						if (inName == true) {
							inName = false;
							highlightWord(name, start, k, beforeWordStart, beforeBeforeWordStart, r);
							name = "";
						}

						// These track the last two non-space, non-identifier characters. In "a.x",
						// x is passed with '.' before it.
						beforeBeforeWordStart = beforeWordStart;
						beforeWordStart = r;
					}
				}
			}
		}
		pane.setCaretPosition(save);
		pane.setSelectionStart(selectionStart);
		pane.setSelectionEnd(selectionEnd);
	}

	// ----------------------------------------------------------------------
	//                          highlightWord
	// ----------------------------------------------------------------------
	
    /**
     * The start of word at [start, end) plus the char before and after are passed.
     * Decides which word-style should be applied.
     */
	private void highlightWord(String originalName, int start, int end, char beforeWordStart, char beforeBeforeWordStart, char afterWordStart) {
		
		// Lookups are case-insensitive: "Draw(" and "draw(" resolve to the same key.
		String name = originalName.toLowerCase();

		// name is the word found in the text at [start, end)
		
		String keyWPar = ""; // "tip.1"
		
		// end is the position of the '(' itself, so the bracket scan starts there.
		if (afterWordStart == '(') {
			// counts the arguments into commaCount and arrowCount
			findMatchingBracket(end, '(', pane.getText());

			keyWPar = CindyScriptCompiler.functionKey(name, (commaCount - arrowCount + 1));
			
			// Names found in functionAliases always use the count-0 key, whatever the number of
			// arguments.
			if(CindyScriptCompiler.functionAliases.get(name) != null) {
				keyWPar = CindyScriptCompiler.functionKey(name, 0);
			}
			
		}

		if (afterWordStart == '(') {

			// Style order: defined in the text and built in, then defined only, then built in
			// only, then the compiler's symbol table. A table entry without a body, or with a
			// Placeholder body, gets errorStyle.
			if (definedNames.get(keyWPar) != null && CindyScriptCompiler.functionFactories.get(keyWPar) != null ) {
				applyStyle(start, end, numberStyle, false);
				return;
			} else if (definedNames.get(keyWPar) != null) {
				applyStyle(start, end, operatorStyle, false);
				return;
			} else if (CindyScriptCompiler.functionFactories.get(keyWPar) != null) {
				applyStyle(start, end, commentStyle, false);
				return;

			} else if(engine != null && engine instanceof CindyScriptCompiler) {
				
				Namespace table = ((CindyScriptCompiler) engine).symbolTable;
				if(table == null) {}
				else {
					
					UserFunction result = table.getFunction(keyWPar);

					if(result != null) {
						if(result.body == null || result.body == Placeholder.INSTANCE) {
							applyStyle(start, end, errorStyle, false);
						} else {
							applyStyle(start, end, operatorStyle, false);
						}
						return;
					}
				}
			} else {
				System.out.println("Internal problem in CindyScriptHighlighter");
			}
			
			// There is no return here, so a name after a single '.' can still be restyled by the
			// check below.
			applyStyle(start, end, errorStyle, false);
		}
	
		// ".." does not count as a field access. "a.x" gives stringStyle, "a.foo" gives
		// warningStyle, and "4.5" leaves the digits unchanged.
		if (beforeWordStart == '.' && beforeBeforeWordStart != '.') {
			// could be a field access like a.x,
			// or the digits after the point of a number like 4.5

			// check if the name is a number
			int k = 0;
			boolean isnumber = true;
			while (k < name.length()) {
				if (digits.indexOf(name.charAt(k)) == -1) {
					isnumber = false;
					break;
				}
				k++;
			}
			if (isnumber) {
			} else {
				if (RESERVED_NAMES.contains(name)) {
					applyStyle(start, end, stringStyle, false);
				} else {
					applyStyle(start, end, warningStyle, false);
				}
			}
		}

	}

	// ----------------------------------------------------------------------
	//                          applyStyle
	// ----------------------------------------------------------------------

    /**
     * Apply a style.
     *
     * @param start Start offset.
     * @param end  End offset.
     * @param style Style to apply.
     */	
	private void applyStyle(int start, int end, Style style, boolean replace) {
		// Selects [start, end) and styles the selection. This moves the caret, which is why
		// callers restore the caret and selection.
		pane.setCaretPosition(start);
		pane.moveCaretPosition(end);
		pane.setCharacterAttributes(style, replace);
	}
	
	public final Map<String, UserFunction> getFunctions() {
		// Requires engine to be a CindyScriptCompiler whose symbolTable is set.
		return ((CindyScriptCompiler)engine).symbolTable.getFunctions();
	}

}
