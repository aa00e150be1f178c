/*
 * Compiles CindyScript source text into a tree of Formula nodes and serves the runtime calls those
 * nodes make back into the engine: symbol table, draw buffer, plugins, a term stack and UDP
 * listeners. For a document whose script version is not "legacy", compile hands the source to
 * FormulaLog.parse. Otherwise it strips comments and whitespace, and parseExpression then
 * recursively splits the text at its loosest top-level operator, handing bracket groups to
 * parseList and parseFunctionCall and call names to findFunction. Operator precedences, operator
 * classes and function factories sit in static tables filled when the class loads. A parse error
 * returns as a ScriptFormula whose span is shifted at each level of recursion and finally mapped
 * back to raw-source offsets by computeBounds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Reflect;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.UdpListener;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.geometry.Construction2;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.StringSlice;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * Each engine instance owns its own symbol table, plugin registry and UDP listeners. The parser
 * tables and lastError are static, so all instances share them.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CindyScriptCompiler extends ScriptEngine2 {

    // compile itself only tells "legacy" apart from every other version string the document
    // reports.
    public static final String[] supportedVersions  = {"legacy", "3.0"};

    // Created in the constructor with this engine. parseExpression takes variables from it, and
    // findFunction and registerPluginMethod store user functions in it under functionKey keys such
    // as "f.2".
    public Namespace symbolTable;

    /** The variables a cursor's render pass hit, with their values; the dispatcher swaps them per cursor. */
    public final WatchList watchList = new WatchList();

    // Holds pairs of a variable reference and its value. getAll hands out a new ArrayList, so
    // callers cannot change the held entries through it. setAll replaces the whole content rather
    // than merging.
    public static final class WatchList {
        private final ArrayList<de.telnetec.toolkit.ClassArgPair<VariableRef, MathValue>> entries =
            new ArrayList<de.telnetec.toolkit.ClassArgPair<VariableRef, MathValue>>();

        public final void clear() {
            entries.clear();
        }

        public final ArrayList<de.telnetec.toolkit.ClassArgPair<VariableRef, MathValue>> getAll() {
            return new ArrayList<de.telnetec.toolkit.ClassArgPair<VariableRef, MathValue>>(entries);
        }

        /** A null list empties the watches. */
        public final void setAll(ArrayList<de.telnetec.toolkit.ClassArgPair<VariableRef, MathValue>> list) {
            entries.clear();
            if (list != null) {
                entries.addAll(list);
            }
        }
    }

    Hashtable<String, Integer>      slotIndices   = new Hashtable<String, Integer>();

    // Filled by pushTerm and drained by popTerm in last-in, first-out order. A pop on an empty
    // stack throws EmptyStackException, so every pop needs a matching earlier push.
    Stack<Formula> termStack      = new Stack<>();

    // When set, getDrawBuffer returns it; when null, getDrawBuffer asks the document for the
    // buffer at bufferIndex.
    DrawBuffer                      drawBuffer    = null;


    /**
     * Canvas index passed to the document when no draw buffer is set.
     */
    private int                     bufferIndex   = Integer.MIN_VALUE;

    // Keyed by file, so registerPluginFile refuses a second registration of the same file until
    // execute clears the map.
    private HashMap<File, ValueList> pluginFiles  = new HashMap<File, ValueList>(5);

    // The plugin objects taken from the first entry of each registered file, in registration
    // order.
    private ArrayList<CindyScriptPlugin> plugins = new ArrayList<CindyScriptPlugin>(5);

    // Keyed by port number. Entries are added by startUdpListener and removed only by init.
    private HashMap<Integer, UdpListener> udpListeners = new HashMap<>(5);


    private static final Logger                    log                   = Logger.getLogger(CindyScriptCompiler.class);


    // Keyed by functionKey(name, arity), for example "sin.1". Each value builds a fresh node for
    // one call site.
    static HashMap<String, ReflectiveFactory> functionFactories = new HashMap<String, ReflectiveFactory>();

    // Every name mapped here is looked up with arity 0 whatever the number of arguments, so
    // "local(a,b)" resolves to "local.0".
    static HashMap<String, String>            functionAliases   = new HashMap<String, String>();

    // A larger value means the operator binds more loosely: parseExpression splits the text at the
    // top-level operator with the largest value first.
    static HashMap<String, Integer>          operatorPrecedence   = new HashMap<String, Integer>();

    private static HashMap<String, Class>                  operatorClasses = new HashMap<String, Class>();

    // The '|' character is in both the opening and the closing set. Every scanner below uses its
    // own inAmplify flag to decide whether a given '|' opens or closes a norm group.
    private static String openBrackets  = "([{|";

    private static String closeBrackets = ")]}|";

    // Read two characters at a time: a top-of-stack opener plus the current closer, for example
    // "(]", must occur here or the brackets are reported as mismatched.
    private static String bracketPairs  = "()[]{}||";

    private static String digits        = "0123456789";

    private static char decimalPoint  = '.';
    private static char quoteChar     = '"';

    private static char newlineChar   = '\n';
    private static char tabChar       = '\t';
    private static char spaceChar     = ' ';
    private static char carriageReturnChar = '\r';

    // Written by isValidDefinition and by the ":=" branch of parseExpression. Being static, it
    // holds the most recent message from any engine instance.
    static String lastError;

    private static String packageName = CindyScriptCompiler.class.getPackage().getName();

    static {
        // Runs once when the class is loaded, so the tables are ready before any instance parses.
        loadOperators();
        loadFunctions();
    }

    public CindyScriptCompiler() {
        symbolTable = new Namespace(this);
    }

    // Registers every annotated TermOperator service class under its annotation name, together
    // with its precedence. A class without the annotation is reported on stderr and skipped.
    private static void loadOperators () {
        List<Class> operatorClasses = Reflect.findServiceClasses(packageName + ".TermOperator");
        for (Class operatorClass : operatorClasses) {
            CindyScriptOperator operatorAnnotation = (CindyScriptOperator) operatorClass.getAnnotation(CindyScriptOperator.class);
            if (operatorAnnotation == null) {
                System.err.println("Class " + operatorClass.getName() + " lacks annotation of type "
                        + CindyScriptOperator.class.getName() + "!");
                continue;
            }
            operatorPrecedence.put(operatorAnnotation.name(), operatorAnnotation.precedence());
            CindyScriptCompiler.operatorClasses.put(operatorAnnotation.name(), operatorClass);
        }

        // These three names get a precedence but no class here; '.' and '->' have their own
        // branches in parseExpression. Because these puts come after the loop, they override any
        // precedence an annotation gave to the same name.
        operatorPrecedence.put(".", 25);
        operatorPrecedence.put("<>", 300);
        operatorPrecedence.put("->", 400);
    }

    // Aliases go in first. Each annotated Term class is then registered once for every name in its
    // annotation, all with the single arity the annotation gives, and each key gets its own
    // ReflectiveFactory.
    private static void loadFunctions() {
        functionAliases.put("local", "*");
        functionAliases.put("flocal", "*");
        functionAliases.put("regional", "*");
        functionAliases.put("release", "*");
        functionAliases.put("mtlocal", "*");

        List<Class> functions = Reflect.findServiceClasses(packageName + ".Term");
        for (Class function : functions) {
            CindyScriptFunction functionAnnotation = (CindyScriptFunction) function.getAnnotation(CindyScriptFunction.class);
            if (functionAnnotation == null) {
                System.err.println("Class " + function.getName() + " lacks annotation of type "
                        + CindyScriptFunction.class.getName() + "!");
                continue;
            }
            // A class with names {"a","b"} and arity 2 ends up under both "a.2" and "b.2".
            for (String name : functionAnnotation.names()) {
                int arity = functionAnnotation.arity();
                functionFactories.put(functionKey(name, arity), new ReflectiveFactory(function));
            }
        }
    }


    /**
     * hack to include space characters and comment characters in the
     * correct index
     */
    private static void computeBounds(String code, ScriptFormula error) {
        // Maps the span of error from indices in the stripped code that compile builds back to
        // offsets in the raw source. The string, comment and whitespace rules here must stay
        // identical to the stripping loop in compile, or every mapped position drifts.
        int inString  = 0;
        int inComment = 0;
        int start     = error.getStart();
        int end       = error.getEnd();
        int pos1      = 0;
        int pos2      = 0;
        int diff      = 0;
        int line      = 1;
        // diff counts the characters the stripping loop keeps, so diff equal to n means the loop
        // has just passed stripped index n-1. The checks below therefore fire on the raw character
        // before the wanted one, and pos1 = i+1 points at it.
        for (int i=0, sz=code.length(); i<sz; i++) {
            char c = code.charAt(i);
            // Newlines are counted everywhere, including inside strings and comments, so the line
            // number stays a raw-source line.
            if (c==newlineChar) line++;
            if (inComment == 0 && (c == quoteChar)) {
                inString = 1-inString;
            }
            if (inString==0 && inComment==0
                    && c=='/' && i < sz-1 && code.charAt(i+1)=='/') {
                inComment = 1;
            }
            if (inString==0 && inComment!=0 && (c=='\n' || c=='\r')) {
                inComment = 0;
            }
            if (inString!=0 || inComment != 0) {
                // The opening quote and all text inside a string are counted, because compile
                // keeps them; comment text is not.
                if (inComment == 0) diff++;
            } else {
                if (c=='\n'|| c==' '||c=='\t'|| c=='\r') {
                    // whitespace is not counted
                } else {
                    diff++;
                }
            }
            // The last match wins, which skips whitespace. Source "x + y", stripped "x+y", start
            // 2: diff reaches 2 at the '+' (i=2, pos1=3), stays 2 over the space (i=3, pos1=4),
            // then 'y' makes it 3. So pos1 is 4, the raw index of 'y'. A start of 0 with no
            // leading whitespace never matches, so pos1 keeps 0, and the line number is left as it
            // was.
            if (diff == start) {
                pos1 = i+1;
                error.setLineNumber(line);
            }
            if (diff == end) {
                pos2 = i+1;
            }
        }
        error.setStart(pos1);
        error.setEnd(pos2);
    }

    // Walks backward from pos-1 and returns the index of the first opener that has no matching
    // closer after it. level starts at -1 so that this opener brings it to exactly 0. If none is
    // found it returns pos, which is used only for error spans.
    private static int findOpenBracket(int pos, StringSlice code) {
        int level     = -1;
        int inString  = 0;
        int inAmplify = 0;
        for (int i = pos-1; i >= 0; i--) {
            char c = code.charAt(i);
            if (c==quoteChar) inString = 1-inString;
            if (inString == 0) {
                if (openBrackets.indexOf(c) != -1) {
                    // Scanning backward, a '|' raises the level only while no '|' is pending, so a
                    // pair of bars counts as one group.
                    if (c=='|' && inAmplify != 0) {
                        // ok
                    } else {
                        level++;
                        if (c=='|') inAmplify = 1;
                    }
                } else if (closeBrackets.indexOf(c) != -1) {
                    if (c=='|' && inAmplify==0) {
                        // ok
                    } else {
                        level--;
                        if (c=='|') inAmplify = 0;
                    }
                }
                if (level == 0) {
                    return i;
                }
            }
        }
        return pos;
    }

    // Tells parseExpression whether a parenthesised group holds a list such as "a,b" rather than a
    // single grouped expression. "a,(b,c)" returns true at its first comma; "f(a,b)" returns false
    // because its comma sits at depth 1. It also returns true as soon as the depth drops below
    // zero.
    private static boolean hasTopLevelComma(StringSlice code) {
        int level     = 0;
        int inAmplify = 0;
        int inString  = 0;
        int len = code.length();
        for (int i = 0; i < len; i++) {
            char c = code.charAt(i);
            if (c==quoteChar) inString = 1-inString;
            if (inString == 0) {
                if (openBrackets.indexOf(c) != -1 && !(c=='|' && inAmplify != 0)) {
                    if (c=='|' && inAmplify != 0) {
                        // ok
                    } else {
                        level++;
                        if (c=='|') inAmplify = 1;
                    }
                } else if (closeBrackets.indexOf(c) != -1) {
                    if (c=='|' && inAmplify==0) {
                        // ok
                    } else {
                        level--;
                        if (c=='|') inAmplify = 0;
                    }
                }
                if (c==',' && level == 0) return true;
                if (level == -1) return true;
            }
        }
        return false;
    }
    
    // "#" and "#1" to "#9" are the only names allowed to contain '#'; "#10" fails because '#' is
    // not a letter. Any other name may mix ASCII letters, digits, the listed Greek ranges, any
    // Character.isLetter letter and apostrophes, in any order. parseExpression tests number
    // literals before names, so text made only of digits becomes a number.
    static boolean isValidName(String varName) {
    	if("#".equals(varName)) return true;
        if(varName.length()==2) {
            // allow the names #1 .. #9
            char c2=varName.charAt(1);
            if(varName.charAt(0)=='#' && c2>='1' && c2<='9') return true;
        }
        for (int i = 0; i < varName.length(); i++) {
        	char c = varName.charAt(i);
        	if (c<'a'||c>'z') {
        		if (c<'A'||c>'Z') {
        			if (c<'0'||c>'9') {
            			if (c<'\u03b0'||c>'\u03c9') {
                			if (c<'\u0390'||c>'\u03a9') {
                				if (!Character.isLetter(c) && c != '\'') return false;
                			}
                		}
                	}
            	}
            }
        }
        return true;
    }

    private static boolean isDigits(String s) {
      for (int i = 0; i < s.length(); i++){
        char c = s.charAt(i);
        if(digits.indexOf(c) == -1) return false;
      }
      return true;
    }

    // Allows at most one decimal point: "3.5", ".5" and "3." pass, while "1.2.3" fails because the
    // first and last points are at different positions. No sign or exponent is accepted.
    static boolean isNumberLiteral(String c) {
      int p1 = c.indexOf(decimalPoint);
      int p2 = c.lastIndexOf(decimalPoint);
      if (p1 != p2) return false;
      if (p1 == -1) return isDigits(c);
      if (isDigits(c.substring(0, p1))
          && isDigits(c.substring(p1 + 1))) {
        return true;
      }
      return false;
    }

    // Runs both loaders again on top of the static initializer. The puts reuse the same keys, so
    // the tables keep their content.
    public static void main (String[] avet) {
	CindyScriptCompiler.loadOperators();
	CindyScriptCompiler.loadFunctions();
    }

    // Lowercasing makes every lookup case-insensitive: ("Sin", 1) gives "sin.1".
    public static String functionKey(String name, int arity) {
	return name.toLowerCase().concat(".") + arity;
    }

    // Accepts only a user function call whose arguments are all plain variable references, with no
    // object appearing twice; the check uses reference identity. On rejection lastError holds the
    // reason, which the ":=" branch reports.
    static boolean isValidDefinition(Formula returnedTerm) {
        if (!(returnedTerm instanceof UserFunctionCall)) {
            return false;
        }
        UserFunctionCall U = (UserFunctionCall) returnedTerm;
        for (int i = 0; i<U.args.length; i++) {
            Formula p1 = U.args[i];
            if (!(p1 instanceof VariableRef)) {
                if (log.isDebugEnabled()) {
                    log.debug("ERROR: not a variable");
                }
                lastError = "ERROR: not a variable";
                return false;
            }
        }
        for (int i = 0; i < U.args.length-1; i++) {
            Formula item = U.args[i];
            for (int j = i + 1; j < U.args.length; j++) {
                if (item == U.args[j])
                {
                    lastError = "ERROR: variable used twice";
                    if (log.isDebugEnabled()) {
                        log.debug("ERROR: variable used twice");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    // Builds the node through the registered class's constructor that takes this engine. The two
    // operands become its children in source order. If no class is registered, or reflection fails
    // (which is logged), the shared Placeholder is returned instead of a node.
    Formula createOperator(String operator, Formula f1, Formula f2) {
        FormulaContainer f = null;
        Class operatorClass;
	operatorClass = operatorClasses.get(operator);
	if (operatorClass != null) {
	    try {
		f = (FormulaContainer) operatorClass.getConstructor(CindyScriptCompiler.class).newInstance(this);
	    } catch (Exception ex) {
		log.error("failed to initialize operator: " + operator);
	    }
	}
	if (f != null) {
	    ArrayList<Formula> params = new ArrayList<Formula>();
	    params.add(f1);
	    params.add(f2);
	    f.setChildren(params);
	    f.setName(operator);
	    f.setDirty(true);

	    return (Formula) f;
	}
        return Placeholder.INSTANCE;
    }

    @Override
    public final Executable compile(String source, String filename) {

	// Any version other than "legacy" bypasses this whole parser.
	if (!"legacy".equals(document.getCindyScriptVersion())) {
	    return FormulaLog.parse(this, source);
	}

	// Strips "//" comments and all whitespace outside strings. For example, `x = "a b" // c`
	// followed by a newline and `y` becomes `x="a b"y`. String contents, including their quotes,
	// are copied unchanged.
	boolean inString = false;
	boolean inComment  = false;
	int len = source.length();
	StringBuilder out = new StringBuilder(len);
	for (int i = 0; i < len; i++) {
	    char c = source.charAt(i);
	    if (!inComment && (c == quoteChar)) {
		inString = !inString;
	    }
	    if (!inString && !inComment
		    && c=='/' && i < len-1 && source.charAt(i+1)=='/') {
		inComment = true;
	    }
	    if (!inString && inComment
		    && (c=='\n' | c=='\r')) {
		inComment = false;
	    }
	    if (inString || inComment) {
		if (!inComment) out.append(c);
	    } else {
		if (c=='\n'|| c==' '||c=='\t'|| c=='\r') {
		    // skip
		} else {
		    out.append(c);
		}
	    }
	}
	String code = out.toString();
        Formula result;
	// Parsing runs on the stripped text, so every span in the tree refers to stripped indices
	// until computeBounds maps an error span back.
	result = parseExpression(new StringSlice(code), false);
	// The root node keeps the raw source text, not the stripped copy it was parsed from.
	result.attach(new StringSlice(source));
	// type 12 marks an error result
	if (result.getType()==12) {
	    computeBounds(source, (ScriptFormula)result);
	}
	return result;
    }

    @Override
    public final String getName4() {
	// Returns the fully qualified name of this class as a literal string.
	return "de.telnetec.geometry.formula.CindyScriptCompiler";
    }


    // Finds the top-level operator with the largest precedence, then recurses on the text to its
    // left and right. Without such an operator, a single top-level bracket group becomes a list, a
    // grouped expression or a function call, and anything else must be a string, a number or a
    // name. isDefining is true only for the left side of ":=".
    private Formula parseExpression(StringSlice code, boolean isDefining) {
        if (code.isEmpty()) {
            // Empty text yields the shared Placeholder rather than an error. For "-x" the left
            // operand is empty, so the operator node gets Placeholder as its first child.
            return Placeholder.INSTANCE;
        }
        // level and bracketStack track open brackets; operatorPosition, operatorStrength and
        // currentFunctionName record the best top-level operator so far; countBrackets counts
        // groups opened at depth 0; firstBracket and lastBracket remember the first opener and the
        // last closer seen.
        int level                  = 0;
        String bracketStack        = "";
        int operatorPosition       = -1;
        int operatorStrength       = -1;
        String currentFunctionName = "";
        char firstBracket          = ' ';
        int countBrackets          = 0;
        char lastBracket           = ' ';
        boolean inString           = false;
        boolean inAmplify          = false;
        for (int i = 0, ilen=code.length(); i < ilen; i++) {
            char nextChar = ' ';
            char charAfterNext = ' ';
            char c = code.charAt(i);
            if ((i + 1) < ilen) {
                nextChar = code.charAt(i + 1);
            }
            if ((i + 2) < ilen) {
                charAfterNext = code.charAt(i + 2);
            }

            // A quote toggles string mode, and inside a string neither brackets nor operators are
            // examined.
            if (c==quoteChar) inString = !inString;
            if (!inString) {
                // A '|' opens a group only while no '|' group is open; otherwise it falls through
                // to the closing branch, so "|x|" opens and then closes.
                if (openBrackets.indexOf(c) != -1 && !(c=='|' && inAmplify)) {
                    if (c=='|' && inAmplify) {
                        // ok
                    } else {
                        if (c=='|') inAmplify = true;
                        bracketStack += c;
                        level++;
                        if (level == 1) {
                            countBrackets++;
                        }
                        if (firstBracket == ' ') {
                            firstBracket = c;
                        }
                    }
                } else if (closeBrackets.indexOf(c) != -1) {
                    if (c=='|' && !inAmplify) {
                        // ok
                    } else {
                        if (c=='|') inAmplify = false;
                        if (level == 0) {
                            // A closer with nothing open is reported at its own position.
                            return new ScriptFormula(i, i,
                                    "ERROR: close  without open",
                                    this);
                        }
                        String bracketPair = "" + bracketStack.charAt(bracketStack.length() - 1) + c;
                        if (!bracketPairs.contains(bracketPair)) {
                            int open = findOpenBracket(i, code);
                                return new ScriptFormula(open, i,
                                        "ERROR: non matched brackets",
                                        this);
                        }
                        level--;
                        bracketStack = bracketStack.substring(0, bracketStack.length() - 1);
                        lastBracket = c;
                    }
                }
                // Operators are matched only at depth 0, so text inside brackets never splits the
                // current expression.
                if (bracketStack.length() == 0)
                {
                    String currentOperator = null;
                    int step = 0;
                    // The longest operator starting here wins. In "a<>b" the two-character "<>"
                    // matches at '<', and step skips the '>' so it is not read again as a separate
                    // operator.
                    if (operatorPrecedence.containsKey("" + c + nextChar + charAfterNext)) {
                        currentOperator = "" + c + nextChar + charAfterNext;
                        step = 2;
                    } else if (operatorPrecedence.containsKey("" + c + nextChar)) {
                                currentOperator = "" + c + nextChar;
                                step = 1;
                    } else if (operatorPrecedence.containsKey("" + c)) {
                        currentOperator = "" + c;
                    }
                    if (currentOperator != null) {
                        int strength = operatorPrecedence.get(currentOperator);
                        // Ties go to the later occurrence, so a chain such as x op y op z splits
                        // at the second op and groups as (x op y) op z.
                        if (strength >= operatorStrength) {
                            operatorStrength = strength;
                            operatorPosition = i;
                            currentFunctionName = currentOperator;
                        }
                        i += step;
                    }
                }

            }
        }
        if (level != 0) {
            // Reports the innermost opener that never closed, as a zero-width span.
            int nbr = findOpenBracket(code.length(), code);
            return new ScriptFormula(nbr, nbr,
                    "ERROR: open without close",
                    this);
        }
        // p1i is the first bracket and lastClose the last occurrence of the last closing bracket.
        // With no top-level operator, a single top-level group ending at the last character is
        // either a bracket expression (group starts at 0) or a call whose name precedes it. For
        // "f(x)", p1i is 1 and lastClose is 3. "f(x)(y)" has two groups, so it falls through to the
        // atom rules, which reject it.
        int p1i = code.indexOfChar(firstBracket);
        Formula p1;
        // lastIndexOf also searches inside strings, which is why it is compared with the last
        // index rather than trusted as the group's real closer.
        int lastClose = code.toString().lastIndexOf(lastBracket);
        if (level == 0 && operatorStrength >= 0)
        {

      
      
      switch(currentFunctionName)
      {

                // The text left of "->" is taken verbatim as the argument name and is not parsed:
                // "size->3" gives argName "size" with the parsed 3 as its only child.
                // parseFunctionCall sorts such nodes into named arguments.
                case "->":
                    /**
                     * Case 1<Modifier>-Expression.
                     */

          {
            if (log.isDebugEnabled()) {
              log.debug("Modifier: " + currentFunctionName + ':' +
                        code.slice(0, operatorPosition) + " : "
                        + code.from(operatorPosition + currentFunctionName.length()));
            }
            StringSlice left = code.slice(0, operatorPosition);

            Formula content = parseExpression(code.from(
                operatorPosition + currentFunctionName.length()), false);

            if(content.getType()==12) {
               // pass error from subordinate to caller
               return ((ScriptFormula)content).shift(operatorPosition + currentFunctionName.length());
            }

            String name = left.toString();
            NamedArgument RT = new NamedArgument(this);
            ArrayList<Formula> children = new ArrayList<Formula>();
            children.add(content);
            RT.setChildren(children);
            RT.argName = name;
            RT.setName(currentFunctionName);

            RT.attach(code);
            return RT;}

                    /**
                     * Case 2<Definition>-Expression.
                     */
                case ":=":
          {
            if (log.isDebugEnabled()) {
              log.debug("Definition: " + currentFunctionName + ':' +
                        code.slice(0, operatorPosition) + " : "
                        + code.from(operatorPosition + currentFunctionName.length()));
            }

                        // Parsing the left side with isDefining set lets findFunction create a
                        // user function even when a built-in exists under the same key.
                        Formula f1 = parseExpression(code.slice(0, operatorPosition), true);

                        if(f1.getType()==12) {
                            // pass error from subordinate to caller
                            return f1;
                        }

                        // Set before the check so that the error below carries the left-hand text.
                        lastError = "ERROR: not definable --> " + code.slice(0,operatorPosition);
            // The exact class is compared, so a subclass of VariableRef is not accepted as a plain
            // variable here.
            if (f1.getClass() == VariableRef.class
                    || f1 instanceof AssignOperator3
                    || isValidDefinition(f1)) {
              if(log.isDebugEnabled()) log.debug(">>> Defining " + f1.code);
            } else {
              return new ScriptFormula(0, operatorPosition - 1, lastError,
                                       this);
            }

            Formula f2 = parseExpression(code.from(
                operatorPosition + currentFunctionName.length()), false);
            if(f2.getType()==12) {
               // pass error from subordinate to caller
               return ((ScriptFormula)f2).shift(operatorPosition + currentFunctionName.length());
            }

            Formula RT = createOperator(currentFunctionName, f1, f2);
            RT.attach(code);
            return RT;}

                            /**
                             * Case 3<Dot>-Expression.
                             */
        case ".":
                {
                    if (log.isDebugEnabled()) {
                      log.debug("Dot: " + currentFunctionName + ':' +
                                  code.slice(0, operatorPosition) + " : "
                                + code.from(operatorPosition + currentFunctionName.length()));
                    }
                    // '.' is also the decimal point, so the whole text is first tried as a number:
                    // "3.5" becomes a NumberLiteral instead of a property access.
                    String l1 = code.toString();
                    if (isNumberLiteral(l1)) {
                      if (log.isDebugEnabled()) {
                        log.debug("Number: " + code);
                      }

                      NumberLiteral RT = new NumberLiteral(this);
                                    RT.setValue(l1);
                      RT.attach(code);
                      p1 = RT;

                    } else {
                      p1 = Placeholder.INSTANCE;
                    }

                    if (!p1.isMissing()) {
                      return p1;
                    } else {

                      // Term.x (where x is any valid function name)
                        StringSlice part1 = code.slice(0, operatorPosition);
                        // For "A.x" the left side is parsed as an expression, while the right side
                        // stays text: it is lowercased and stored as the property key "x".
                        StringSlice part2 = code.from(operatorPosition+currentFunctionName.length());

                      Formula arg=parseExpression(part1, false);
                        if(arg.getType()==12) {
                           // pass error from subordinate to caller
                           return arg;
                        }

                        String a2=part2.toString().toLowerCase();
                        PointPropertyFunction f = new PointPropertyFunction(this);
                        ArrayList<Formula> params = new ArrayList<Formula>();
                        params.add(arg);
                        f.setChildren(params);

                        f.key = a2;
                        f.attach(code);
                        return f;
                    }
                }

                            /**
                             * Case 4Standard-Operator.
                             */
                  default:
                    {
                      // Log-Meldung wegen erkanntem Operator zum Debuggen
                      if(log.isDebugEnabled()) {
                         log.debug("Operator: " + currentFunctionName + ':' +
                                   code.slice(0, operatorPosition) + " : "
                                   + code.from(operatorPosition + currentFunctionName.length()));
                      }
            // Both sides are parsed before either is checked, and an error on the left is reported
            // first.
            Formula f1 = parseExpression(code.slice(0, operatorPosition), false);
                        Formula f2 = parseExpression(code.from(
                                operatorPosition + currentFunctionName.length()), false);

                        if(f1.getType()==12) {
                           // pass error from subordinate to caller
                           return f1;
                        }
                        if(f2.getType()==12) {
                           // pass error from subordinate to caller
                           return ((ScriptFormula)f2).shift(operatorPosition + currentFunctionName.length());
                        }

                      Formula RT = createOperator(currentFunctionName, f1, f2);
                      RT.attach(code);
                      return RT;
                    }
                }
            }
        else if (level == 0 && countBrackets == 1 && lastClose == code.length() - 1) {
          if (p1i == 0) {

      if(log.isDebugEnabled()){
            log.debug("Klammer: " + code.slice(1, code.length() - 1));
                }

            // "|x|" becomes a VectorNorm whose single child is the list parsed from the inside
            // text, so the child is always a list or an error.
            if (code.charAt(0) == '|') {
              Formula t = parseList(code.slice(1, code.length() - 1), this);
              if (t.getType()==12) {
                 return ((ScriptFormula)t).shift(1);
              }
              VectorNorm RT = new VectorNorm(this);
              ArrayList<Formula> params=new ArrayList<Formula>();
              params.add(t);
              RT.attach(code);
              RT.setChildren(params);
              return RT;
            }            

            // Empty brackets are returned directly: "()" and "[]" give an empty list, and "{}"
            // gives an empty VariableMap.
            if (code.contentEquals("()") || code.contentEquals("[]")) {
              return new ListFunction(this);
            } else if (code.contentEquals("{}")) {
        
              return new VariableMap(this);
            }

            // Square brackets always make a list, so "[x]" is a one-element list, whereas "(x)"
            // below is just x.
            if (code.charAt(0) == '[') {
              Formula l = parseList(code.slice(1, code.length() - 1), this);
              if (l.getType()==12) {
                 return ((ScriptFormula)l).shift(1);
              }
              return l;
            }
            else if (code.charAt(0) == '(' 
                    && hasTopLevelComma(code.slice(1, code.length() - 1))) {
              Formula l = parseList(code.slice(1, code.length() - 1), this);
              if (l.getType()==12) {
                 return ((ScriptFormula)l).shift(1);
              }
              return l;
            } else {

                Formula f1=parseExpression(code.slice(1, code.length() - 1),false);

                if(f1.getType()==12) {
                   // pass error from subordinate to caller
                   return ((ScriptFormula)f1).shift(1);
                }

              return f1;
            }
          } else {
            // Text before the bracket is the function name: for "f(x)", p1i is 1 and the name is
            // "f".
            return parseFunctionCall(code, p1i, isDefining);
          }
        }

        // Atoms are tried in order: a quoted string, a number, then a variable name. Anything else
        // is a parse error over the whole text.
        Formula X = Placeholder.INSTANCE;

    if (code.charAt(0) == '"' &&
                 code.charAt(code.length() - 1) == '"') {
        if(log.isDebugEnabled()) log.debug("String: " + code);
        StringValue RT = new StringValue(this);
        // The text between the outer quotes is stored as it stands; no escape processing is done
        // here.
        RT.value = code.slice(1,code.length()-1).toString();
        X = RT;
    
      } else if (isNumberLiteral(code.toString())) {
        if(log.isDebugEnabled()) log.debug("Number: " + code.toString());
        NumberLiteral RT = new NumberLiteral(this);
        RT.setValue(code.toString());
        X = RT;
      } else if (isValidName(code.toString())) {
    
      if(log.isDebugEnabled()) log.debug("Create Variable: " + code.toString());

        // Variables come from the symbol table rather than being created here, so all references
        // to a name go through the namespace.
        VariableRef RT = symbolTable.getVariable(code.toString());
        RT.attach(code);
        X = RT;
      } else {
        X = Placeholder.INSTANCE;
      }
        X.attach(code);
      if (X.isMissing()) {
        if(log.isDebugEnabled()) log.debug("Irgendwas: " + code);
        return new ScriptFormula(0, code.length() - 1,
                           "ERROR: not parsable",
                           this);
      }
      
    return X;
}

    // Splits the text after the opening bracket at nbr into top-level arguments and parses each
    // one. Offsets are kept so that an error in an argument is shifted into this text's
    // coordinates. The final closer drives the level to -1, which flushes the last argument.
    private Formula parseFunctionCall(StringSlice code, int nbr, boolean isDefining) {
      ArrayList<Formula> children = new ArrayList<>();
      ArrayList<NamedArgument> namedArgs = new ArrayList<NamedArgument>();
      ArrayList<String> parameterTerms= new ArrayList<>();
      ArrayList<Integer> parameterOffsets= new ArrayList<>();
      StringSlice functionName = code.slice(0, nbr);


      if (log.isDebugEnabled()){
        log.debug("Funktion: " + functionName + ':' +
                  "  " + code.slice(nbr+1, code.length() - 1));
      }

      int level          = 0;
      boolean inString   = false;
      boolean inAmplify  = false;
      int text           = nbr+1;
      int p1             = nbr+1;
      for (int i = p1, sz=code.length(); i < sz; i++) {
          char c = code.charAt(i);
          if (c==quoteChar) inString = !inString;
          if (inString == false) {
              if (openBrackets.indexOf(c) != -1 && !(c=='|' && inAmplify)) {
                  if (c=='|' && inAmplify) {
                      // ok
                  } else {
                      level++;
                      if (c=='|') inAmplify = true;
                  }
              } else if (closeBrackets.indexOf(c) != -1) {
                  if (c=='|' && !inAmplify) {
                      // ok
                  } else {
                      level--;
                      if (c=='|') inAmplify = false;
                  }
              }
              // For "f(a,b)": nbr is 1 and text starts at 2. The comma at 3 yields "a" at offset
              // 2, and the closer at 5 yields "b" at offset 4.
              if ((c == ',' && level == 0) || level == -1) {
                  parameterTerms.add(code.slice(text, i).toString());
                  parameterOffsets.add(Integer.valueOf(text));
                  // For "f()" the only term is empty and is dropped, so the call has arity 0
                  // instead of one empty argument.
                  if (parameterTerms.size() == 1 && level == -1 && parameterTerms.get(0).isEmpty()) {
                      parameterTerms.clear();
                      parameterOffsets.clear();
                  }
                  text = i + 1;
              }
          }
      }

      for (int i = 0; i < parameterTerms.size(); i++) {
          String item = parameterTerms.get(i);
          Formula p=parseExpression(new StringSlice(item), false);
          if(p.getType()==12) {
             return ((ScriptFormula)p).shift(parameterOffsets.get(i).intValue());
          }
          // Arguments written as name->value go to namedArgs and do not count toward the arity used
          // for lookup, so "f(a, size->3)" looks up "f.1".
          if(p instanceof NamedArgument) { // Zuweisung/Definition param=value
              NamedArgument na=(NamedArgument)p;
              namedArgs.add(na);
          } else { // normale default Argumente (ohne param=)
              children.add(p);
          }
      }

      FormulaNode res;
      // findFunction returns null only when no user function applies and no built-in factory
      // exists for the key; the error then has a zero span.
      if ((res = (FormulaNode)findFunction(functionName, children, namedArgs, isDefining)) == null) {
        return new ScriptFormula(0, 0, 
                          " malformed expression ",
                                    this);
      }
        
    return res;
}

    // Splits item at top-level commas and parses each element into a ListFunction built with
    // engine A. The span attached to the result is item, not the comma-extended copy.
    private Formula parseList(StringSlice item, CindyScriptCompiler A) {
      StringSlice code = new StringSlice(item);
      Vector<StringSlice> terms = new Vector<StringSlice>();
      Vector<Integer> offsets = new Vector<Integer>();
      Vector<Formula> results = new Vector<Formula>();
      if (log.isDebugEnabled()) {
        log.debug("List: " + code);
      }
      int level         = 0;
      boolean inString  = false;
      boolean inAmplify = false;
      int text          = 0;
      // The appended comma lets the same comma rule flush the last element, so no separate
      // end-of-text step is needed.
      code = new StringSlice(code.toString() + ',');
      int lenClean = code.length();

      for (int i = 0; i < lenClean; i++) {
          char c = code.charAt(i);
          if (c==quoteChar) inString = !inString;
          if (inString == false) {
              if (openBrackets.indexOf(c) != -1 && !(c=='|' && inAmplify)) {
                  if (c=='|' && inAmplify) {
                      // ok
                  } else {
                      level++;
                      if (c=='|') inAmplify = true;
                  }
              } else if (closeBrackets.indexOf(c) != -1) {
                  if (c=='|' && !inAmplify) {
                      // ok
                  } else {
                      level--;
                      if (c=='|') inAmplify = false;
                  }
              }
              if ((c==',' && level==0) || level==-1) {
                  StringSlice ani = code.slice(text, i);
                  // Empty elements keep their place and their offset: "1,,2" gives three entries,
                  // the middle one empty.
                  if (!ani.isEmpty()) {
                      terms.addElement(ani);
                      offsets.addElement(Integer.valueOf(text));
                  } else {
                      terms.addElement(new StringSlice(""));
                      offsets.addElement(Integer.valueOf(text));
                  }
                  text = i + 1;
              }
          }
      }
      for (int i = 0; i < terms.size(); i++) {

          StringSlice partial = terms.elementAt(i);
        // Empty elements become Placeholder entries instead of parse errors, so "1,,2" yields [1,
        // Placeholder, 2].
        if (partial != null && partial.isEmpty()) {
          results.addElement(Placeholder.INSTANCE);
        } else {
          Formula p=parseExpression(partial, false);
          if(p.getType()==12) {
             return ((ScriptFormula)p).shift(offsets.get(i).intValue());
          }
          results.addElement(p);
        }
      }


    ListFunction RT = new ListFunction(A);
        RT.setChildren(results);
    RT.attach(item);
    return RT;
}

    // Resolves a call name to either a UserFunctionCall or a built-in node. The key uses the
    // lowercase name and the count of positional arguments, with arity 0 for aliased names. A user
    // function registered under the key takes precedence over a built-in even when not defining.
    FormulaContainer findFunction(StringSlice fname, ArrayList<Formula> items, ArrayList<NamedArgument> keyValues, boolean isDefining) {
        UserFunction ownFunction = null;
        String tCode = fname.toString();
        String tCodeLow = tCode.toLowerCase();
        String name = functionKey(tCodeLow, items.size());

        String alias = functionAliases.get(tCodeLow);
        if (alias != null) {
            name = functionKey(tCodeLow, 0);
        }
        ownFunction = symbolTable.getFunction(name);
        // A user function is created when no built-in matches or when a definition is being
        // parsed, and only if none is already stored. Calling an unknown but valid name therefore
        // registers a new user function with an empty argument list, so a call can appear before
        // its definition.
        if (functionFactories.get(name) == null || isDefining) {
            if (ownFunction == null) {

      if(isValidName(tCodeLow)){
      if(log.isDebugEnabled()) log.debug("Create Function: " +name);
      UserFunction RT          = new UserFunction(this);

      RT.arity=items.size();

            RT.setArguments(new ArrayList<Formula>());
            symbolTable.addFunction(name, RT);
      ownFunction=RT;
      Formula arg=Placeholder.INSTANCE;
      
      // Only reachable while defining over a built-in: the new user function starts with a fresh
      // built-in node as its result.
      if(functionFactories.get(name) != null && ownFunction!=null) {
            if (functionAliases.get(tCodeLow) != null) {
                name = functionKey(tCodeLow, 0);
            } else {
                    name = functionKey(tCodeLow, items.size());
            }
                try {
                    arg = (FormulaNode) functionFactories.get(name).create(this);
                } catch (Exception ex) {
                    log.error("could not find function " + name, ex);
                }
                ownFunction.setResult(arg);
                ownFunction.attach(fname);
      }
      } else ownFunction=null;
            }
        }
        if (ownFunction != null) {
            if (log.isDebugEnabled()) {
                log.debug("found ownFunction " + name + " >>> using it with" + items);
            }
            // The call node points to the shared definition, and gets this site's positional and
            // named arguments.
            UserFunctionCall RT = new UserFunctionCall(this);
            RT.definition = ownFunction;
            RT.setChildren(items);
            RT.setNamedArgs(keyValues);

            RT.attach(fname);
            ownFunction.attach(fname);
            return RT;
        }

    
    FormulaContainer RT = null;
        String key;
    
		alias = functionAliases.get(tCodeLow);

		if(alias!=null) {
			key = functionKey(tCodeLow, 0);
		} else {
			key = functionKey(tCodeLow, items.size());
		}

	      try{

                ReflectiveFactory factory;
                // With no factory the result is null, which parseFunctionCall turns into a
                // "malformed expression" error.
                if ((factory = functionFactories.get(key)) == null) {
                    return null;
                }

            RT = (FormulaNode) factory.create(this);

		} catch (Exception ex) {
			// A factory failure is logged and leaves RT null, so the caller sees the same null as
			// for an unknown function.
			log.error("could not find function " + key, ex);
        }

    if(RT!=null) {
            RT.setChildren(items);
        RT.setNamedArgs(keyValues);
        RT.setName(fname.toString());
    RT.attach(fname);
    }
    return RT;
}

    @Override
    public final void init() {
       log.debug("stopAllUDPListeners");
       // Listeners are stopped and removed from udpListeners; getUdpData starts a new one on access.
       for (Integer i : this.udpListeners.keySet()) {
           this.stopUdpListener(i);
       }
       this.udpListeners.clear();
    }

    @Override
    public final String getExtension() {
	return "CindyScript";
    }

    @Override
    public final void execute() {
	// Resets script state before a run. bufferIndex goes back to its sentinel, so getDrawBuffer
	// falls back to the document until setBufferIndex is called.
	symbolTable.clearLocals();
	symbolTable.resetVariables();
	bufferIndex = Integer.MIN_VALUE;

        for (Map.Entry<File,ValueList> entry : pluginFiles.entrySet()) {
            ValueList pluginFile = entry.getValue();

            // Every list element of each file is treated as a plugin entry whose first item wraps
            // a CindyScriptPlugin. Each one is unregistered before the maps are cleared.
            for (MathValue mathValue : pluginFile) {

                if (!(mathValue instanceof ValueList))
                    continue;

                ValueList plugin = (ValueList) mathValue;

                ObjectValue objectPluginImpl = (ObjectValue) plugin.get(0);
                CindyScriptPlugin pluginImpl = (CindyScriptPlugin) objectPluginImpl.getWrapped();
                pluginImpl.unregister();
            }
        }
        // Clearing both maps lets the same files be registered again on the next run.
        pluginFiles.clear();
        plugins.clear();

    }

    public final ScriptTreeModel getSettings() {
	return document.getScriptAssignments();
    }

    public final Construction2 getDrawingModel() {
	return document.construction;
    }

    public final void setDrawBuffer(DrawBuffer drawBuffer) {
	this.drawBuffer = drawBuffer;
    }

    public final void clearDrawBuffer() {
	drawBuffer = null;
    }

    public final DrawBuffer getDrawBuffer() {
    if (drawBuffer != null) {
        return drawBuffer;
    } else {
        // With no buffer set, the document is asked for the buffer at bufferIndex, which is
        // Integer.MIN_VALUE after execute.
        return document.getDrawBuffer(bufferIndex);
    }
}

    @Override
    public final Dispatcher getDocument() {
	return document;
    }

    @Override
    public final ParenHighlighter createHighlighter(JTextPane editor) {
	// The highlighter is tied to this engine instance.
	CindyScriptHighlighter p = new CindyScriptHighlighter(editor);
	p.setEngine(this);
	return p;
    }

    public final void setBufferIndex(int bufferIndex) {

        this.bufferIndex = bufferIndex;
    }

    // Exposes a Java method as a script function under functionKey(name, parameter count): a
    // two-parameter method named "foo" becomes "foo.2", which findFunction then finds through the
    // symbol table. A user function already stored under that key is reused and overwritten rather
    // than duplicated.
    public final void registerPluginMethod(String name, CindyScriptPlugin plugin, Method method) {

        String n = functionKey(name, method.getParameterTypes().length);
        UserFunction f = symbolTable.getFunction(n);

        if (f == null)
            f = new UserFunction(this);

        f.arity = method.getParameterTypes().length;


        ArrayList<Formula> arguments = new ArrayList<Formula>();
        // One placeholder variable on a fresh "<java>" slot per Java parameter, so the function's
        // arity matches the method's.
        for (int i = 0; i < method.getParameterTypes().length; i++)
            arguments.add(new VariableRef(this, new VariableSlot("<java>")));
        f.setArguments(arguments);


        f.setName(n);
        f.setPluginName(plugin.getName());
        f.setScope(Scope.Plugin);

        PluginMethodFunction pluginMethod = new PluginMethodFunction(this, method, plugin);
        // The plugin call node serves as both body and result.
        f.setBody(pluginMethod);
        f.setResult(pluginMethod);

        symbolTable.addFunction(n, f);
    }

    // Returns false and changes nothing if the file is already registered. Otherwise it stores the
    // file and, when the file's first element is a list, takes that list's first item as the
    // wrapped plugin, registers it, gives it the document context and adds it to plugins.
    public final boolean registerPluginFile(ValueList pluginFile, File file) {

        if (pluginFiles.containsKey(file))
            return false;

        pluginFiles.put(file, pluginFile);

        MathValue mathValue = pluginFile.get(0);

        if (mathValue instanceof ValueList) {

            ValueList plugin = (ValueList) mathValue;

            ObjectValue objectPluginImpl = (ObjectValue) plugin.get(0);
            CindyScriptPlugin pluginImpl = (CindyScriptPlugin) objectPluginImpl.getWrapped();
            pluginImpl.register();
            pluginImpl.setContext(document);

            plugins.add(pluginImpl);

        }

        return true;
    }


    // Returns the engine's own list, not a copy, so changes made by a caller also change what the
    // engine holds.
    public final ArrayList<CindyScriptPlugin> getPlugins() {
        return this.plugins;
    }

    public final boolean isPluginLoaded(File file) {

        return pluginFiles.containsKey(file);
    }

    public final MathValue getPluginFile(File file) {
        return pluginFiles.get(file);
    }

    public final void pushTerm(Formula sub) {
	termStack.add(sub);
    }

    public final Formula popTerm() {
    return termStack.pop();
}

    public final void setLayerEnabled(int layer, boolean enable) {
	document.setLayerEnabled(layer, enable);
    }

    public final URL getBaseUrl() {
        return document.getDocumentURL();
    }

    // Stops the listener but leaves it in the map; only init removes entries.
    public final void stopUdpListener(int port) {
        System.err.println("stop UDP listening on " + port);
        UdpListener u = udpListeners.get(port);
        if (u != null) {
            u.stop();
        }
    }

    // Any listener already on the port is stopped first, then replaced in the map by a new
    // UdpListener for that port.
    public final void startUdpListener(int port) {
        stopUdpListener(port);
        System.err.println("start UDP listening on " + port);
        UdpListener u = new UdpListener(port);
        udpListeners.put(port,u);
    }

    // Creates a listener on first request for a port, so callers need not start one beforehand.
    // Returns null only if the map still has no listener after that attempt.
    public final String getUdpData(int port) {
        UdpListener u = udpListeners.get(port);
        if (u == null) {
            System.err.println("udpListener for port " +port+" not running, restarting it");
            startUdpListener(port);
            u = udpListeners.get(port);
        }
        if (u != null) {
            return u.getData();
        } else {
            System.err.println("I still cannot get a UDPListener, why?");
        }
        return null;
    }

    @Override
    public final String getSource() {
        // Returns the short tag "cs" for this engine.
        return "cs";
    }
}
