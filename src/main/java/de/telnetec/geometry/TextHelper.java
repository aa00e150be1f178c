/*
 * Turns a marked-up string into two parallel sequences: pieces, the rendered parts that render
 * turns into text, and texts, the source parts that getText joins back into markup. Markers start
 * with "@" and may insert element names, values, algorithm output, inline scripts or Greek
 * letters. parse returns the elements the text depends on. attach must come before parse, because
 * element lookup and script compiling go through the port, and before rendering with a null
 * formatter. The three public methods that read or replace the arrays share this object's lock.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses and renders mixed text/algorithm strings.
 */
@Load
public class TextHelper
{
    /**
     * Replaced by every parse; render skips null entries.
     */
    private Object[] pieces = EMPTY;

    /**
     * Holds source strings and referenced elements, whose string forms getText joins.
     */
    private Object[] texts = EMPTY;

    private int pieceCount;

    private int textCount;

    /**
     * Only sizes the builders; it never changes from 10.
     */
    private int capacity = 10;

    private Vector<Object> pieceList;

    private Vector<Object> textList;

    /**
     * Used as a set: each key maps to itself, and the keys become the array that parse returns.
     */
    private Hashtable<PGElement, PGElement> elementsByKey;

    private StringTokenizer tokenizer;

    private Dispatcher port;

    private ExpressionFormatter view;

    private static Hashtable<String, String> greekLetters = new Hashtable<>();

    private static final Object[] EMPTY  = new Object[0];

    /**
     * Set after a Greek marker so that one following space is left out of the rendering.
     */
    private boolean lastWasSymbol;

    private boolean hasScript;

    static
    {
        greekLetters.put("alpha", "\u03B1");
        greekLetters.put("beta", "\u03B2");
        greekLetters.put("gamma", "\u03B3");
        greekLetters.put("delta", "\u03B4");
        greekLetters.put("epsilon", "\u03B5");
        greekLetters.put("zeta", "\u03B6");
        greekLetters.put("eta", "\u03B7");
        greekLetters.put("theta", "\u03B8");
        greekLetters.put("iota", "\u03B9");
        greekLetters.put("kappa", "\u03BA");
        greekLetters.put("lambda", "\u03BB");
        greekLetters.put("lamda", "\u03BB");
        greekLetters.put("mu", "\u03BC");
        greekLetters.put("my", "\u03BC");
        greekLetters.put("nu", "\u03BD");
        greekLetters.put("ny", "\u03BD");
        greekLetters.put("xi", "\u03BE");
        greekLetters.put("omicron", "\u03BF");
        greekLetters.put("pi", "\u03C0");
        greekLetters.put("rho", "\u03C1");
        greekLetters.put("sigma", "\u03C3");
        greekLetters.put("tau", "\u03C4");
        greekLetters.put("upsilon", "\u03C5");
        greekLetters.put("ypsilon", "\u03C5");
        greekLetters.put("phi", "\u03C6");
        greekLetters.put("chi", "\u03C7");
        greekLetters.put("psi", "\u03C8");
        greekLetters.put("omega", "\u03C9");

        greekLetters.put("Alpha", "\u0391");
        greekLetters.put("Beta", "\u0392");
        greekLetters.put("Gamma", "\u0393");
        greekLetters.put("Delta", "\u0394");
        greekLetters.put("Epsilon", "\u0395");
        greekLetters.put("Zeta", "\u0396");
        greekLetters.put("Eta", "\u0397");
        greekLetters.put("Theta", "\u0398");
        greekLetters.put("Oota", "\u0399");
        greekLetters.put("Iota", "\u0399");
        greekLetters.put("Kappa", "\u039A");
        greekLetters.put("Lambda", "\u039B");
        greekLetters.put("Lamda", "\u039B");
        greekLetters.put("Mu", "\u039C");
        greekLetters.put("My", "\u039C");
        greekLetters.put("Nu", "\u039D");
        greekLetters.put("Ny", "\u039D");
        greekLetters.put("Xi", "\u039E");
        greekLetters.put("Omicron", "\u039F");
        greekLetters.put("Pi", "\u03A0");
        greekLetters.put("Rho", "\u03A1");
        greekLetters.put("Sigma", "\u03A3");
        greekLetters.put("Tau", "\u03A4");
        greekLetters.put("Upsilon", "\u03A5");
        greekLetters.put("Ypsilon", "\u03A5");
        greekLetters.put("Phi", "\u03A6");
        greekLetters.put("Chi", "\u03A7");
        greekLetters.put("Psi", "\u03A8");
        greekLetters.put("Omega", "\u03A9");
    }

    /**
     * The port's observers become the default formatter for render.
     */
    public final void attach(Dispatcher inport)
    {
        port = inport;
        view = port.observers;
    }

    /**
     * A null formatter falls back to the one taken from the port in attach(). A view may render on
     * the event thread while the command queue reparses, so both hold this helper's lock.
     */
    public final synchronized String render(ExpressionFormatter cv)
    {
        ExpressionFormatter nonNull = view;
        if (cv != null)
        {
            nonNull = cv;
        }
        StringBuilder  result = new StringBuilder(capacity + 10);
        // Each piece renders itself through the chosen formatter, in parse order.
        for (int i = 0; i < pieceCount; i++)
        {
            if (pieces[i] != null)
            {
                result.append(((AlgorithmUtil) pieces[i]).toText(nonNull));
            }
        }
        return result.toString();
    }

    public final synchronized String getText()
    {
        StringBuilder  result = new StringBuilder(capacity + 10);
        for (int i = 0; i < textCount; i++)
        {
            // Elements stored in texts contribute their string form here.
            result.append(texts[i]);
        }
        return result.toString();
    }

    public final PGElement[] parse(String text)
    {
        return parse(text, null);
    }

    public final synchronized PGElement[] parse(String text, PGElement label)
    {
        // A null text parses like an empty one and gives an empty result, or just the label when
        // one is passed.
        if (text == null)
        {
            text = "";
        }
        hasScript = false;

        // The label is stored first, so when given it is always among the returned elements.
        elementsByKey = new Hashtable<>();
        PGElement element;
        if (label != null)
        {
            elementsByKey.put(label, label);
        }

        // Delimiters come back as tokens of their own, e.g. "@$A b" gives "@", "$", "A", " ", "b",
        // and plain tokens collect in constantText until a marker or the end.
        tokenizer = new StringTokenizer(text, " \"@%#$+-*/^.,!;:=|{}", true);
        pieceList = new Vector<>();
        textList = new Vector<>();
        StringBuffer constantText = new StringBuffer(10);

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            if ("@".equals(token))
            {
                // End accumulation.
                if (constantText.length() > 0)
                {
                    addText(constantText.toString());
                    textList.addElement(constantText.toString());
                    constantText = new StringBuffer(10);
                }
                lastWasSymbol = false;
                if (!tokenizer.hasMoreTokens())
                {
                    // A trailing "@" renders as "@?" but is saved as "@".
                    addText("@?");
                    textList.addElement("@");
                    continue;
                }
                String symbol = tokenizer.nextToken();
                if (symbol.equals("."))
                {
                    // "@." yields a literal "@"
                    addText("@");
                    // The source keeps "@.", so getText rebuilds the marker and not the bare "@".
                    textList.addElement("@.");
                    continue;
                }
                if (symbol.equals("$"))
                {
                    if (!tokenizer.hasMoreTokens())
                    {
                        addText("@$??");
                        textList.addElement("@$");
                        continue;
                    }
                    // "@$" copies the element's name into the rendering at parse time and does not
                    // add it to the dependencies.
                    element = readElementRef("@$");
                    if (element != null)
                    {
                        addText(element.name);
                        textList.addElement("@$");
                        textList.addElement(element);
                    }
                    continue;
                }
                if (symbol.equals("#"))
                {
                    if (!tokenizer.hasMoreTokens())
                    {
                        addText("@#??");
                        textList.addElement("@#");
                        continue;
                    }
                    element = readElementRef("@#");
                    if (element != null)
                    {
                        // "@#" stores a kind-4 piece for the element itself.
                        pieceList.addElement(element != null ? new AlgorithmUtil(4, element) : null);
                        textList.addElement("@#");
                        textList.addElement(element);
                        // The referenced element is returned as a dependency
                        elementsByKey.put(element, element);
                    }
                    continue;
                }
                if (symbol.equals("%"))
                {
                    if (!tokenizer.hasMoreTokens())
                    {
                        addText("@%??");
                        textList.addElement("@%");
                        continue;
                    }
                    element = readElementRef("@%");
                    if (element != null)
                    {
                        // "@%" shows the coordinates, conic matrix or value, depending on the
                        // element's type; any other type gives a null piece, which render skips,
                        // while texts still records the reference.
                        pieceList.addElement(element instanceof PGFlat ? new AlgorithmUtil(0, ((PGFlat) element).coord) : element instanceof PGConic ? new AlgorithmUtil(0, ((PGConic) element).conicMatrix)
                                : element instanceof PGNumber ? new AlgorithmUtil(0, ((PGNumber) element).value) : null);
                        textList.addElement("@%");
                        textList.addElement(element);
                        // The referenced element is returned as a dependency
                        elementsByKey.put(element, element);
                    }
                    continue;
                }
                if (symbol.equals("@"))
                {
                    if (!tokenizer.hasMoreTokens())
                    {
                        addText("@@??");
                        textList.addElement("@@");
                        continue;
                    }
                    element = readElementRef("@@");
                    if (element != null)
                    {
                        Algorithm2 instruction = element.algorithm;
                        // "@@" renders the element's algorithm; the element becomes a dependency
                        // only when that algorithm is a PointSetAlgorithm.
                        pieceList.addElement(instruction != null ? new AlgorithmUtil(5, instruction) : null);
                        textList.addElement("@@");
                        textList.addElement(element);
                        // The referenced element is returned as a dependency
                        if (element.algorithm instanceof PointSetAlgorithm)
                        {
                            elementsByKey.put(element, element);
                        }
                    }
                    continue;
                }
                if (symbol.equals("{"))
                {
                    if (!tokenizer.hasMoreTokens())
                    {
                        addText("@{??");
                        textList.addElement("@{");
                        continue;
                    }
                    // "@{" reads source up to "}", and a compiled result is stored as a kind-6
                    // piece with the compiler; the closing brace is saved again in texts.
                    Executable algorithm = readScript("@{");
                    if (algorithm != null)
                    {
                        ScriptEngine2 compiler = port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
                        pieceList.addElement(algorithm != null ? new AlgorithmUtil(6,
                                algorithm, compiler) : null);
                        textList.addElement("@{");
                        textList.addElement(algorithm);
                        textList.addElement("}");
                        hasScript = true;
                    }
                    continue;
                }
                // Names that are not known stay literal, e.g. "@foo" renders "@foo".
                String activeLetter = greekLetters.get(symbol);
                if (activeLetter != null)
                {
                    addText(activeLetter);
                    textList.addElement("@" + symbol);
                    lastWasSymbol = true;
                    continue;
                }
                addText("@" + symbol);
                textList.addElement("@" + symbol);
                continue;
            }

            // For "@alpha x", the space after the letter adds an empty piece but " " stays in
            // texts, so the rendering is the Greek letter followed by "x", while getText gives
            // back the original string.
            if (lastWasSymbol && token.equals(" "))
            {
                // ignore white space after symbols.
                addText("");
                textList.addElement(" ");
            }
            else
            {
                constantText.append(token);
            }
            lastWasSymbol = false;
        }
        if (constantText.length() > 0)
        {
            addText(constantText.toString());
            textList.addElement(constantText.toString());
        }
        // Built from Hashtable keys, so the order of the result does not follow the order in the
        // text.
        PGElement[] required = new PGElement[elementsByKey.size()];
        Enumeration k = elementsByKey.keys();
        int i = 0;
        while (k.hasMoreElements())
        {
            required[i] = (PGElement) k.nextElement();
            i++;
        }
        // The arrays are replaced only at the end, while the lock is held, so render and getText
        // never see a half-built parse.
        pieceCount = pieceList.size();
        pieces = new Object[pieceCount];
        for (int j = 0; j < pieceCount; j++)
        {
            pieces[j] = pieceList.elementAt(j);
        }
        textCount = textList.size();
        texts = new Object[textCount];
        for (int j = 0; j < textCount; j++)
        {
            texts[j] = textList.elementAt(j);
        }

        return required;
    }

    private PGElement readElementRef(String prefix)
    {
        String name = tokenizer.nextToken();
        // A quoted name is built from every token up to the closing quote, e.g. "\"my point\""
        // gives "my point"; a missing closing quote ends the name at the end of input, and
        // backslash escapes are then removed.
        if (name.equals("\""))
        {
            StringBuilder b = new StringBuilder(10);
            String n2 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
            for (; !n2.equals("\""); n2 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"")
                b.append(n2);
            name = ExerciseFiles.unescapeBackslashes(b.toString());
        }
        PGElement ref = port.construction.getElement(name);
        // A name with no match renders as prefix?name? and is saved quoted, so a later parse can
        // look it up again.
        if (ref == null)
        {
            addText(prefix + "?" + name + "?");
            textList.addElement(prefix + "\"" + name + "\"");
        }
        return ref;
    }

    public final boolean hasScript()
    {
        return hasScript;
    }

    private Executable readScript(String prefix)
    {
        StringBuilder stuff = new StringBuilder(10);
        // The first token is read without a check, because every caller has checked for one; a
        // missing "}" runs the script to the end of input.
        String s2 = tokenizer.nextToken();
        for (; !s2.equals("}"); s2 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "}")
            stuff.append(s2);
        String code = stuff.toString();
        Executable algorithm = port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(code, "Inline Text");
        if (algorithm == null)
        {
            // When compiling fails, the source is shown between "?{" and "}?" and kept in texts,
            // so it comes back on the next parse.
            addText(prefix + "?{" + code + "}?");
            textList.addElement(prefix + code + "}");
        }
        return algorithm;
    }

    private void addText(String s)
    {
        // Plain text becomes a kind-0 piece holding the string.
        AlgorithmUtil t = new AlgorithmUtil(0, s);
        pieceList.addElement(t);
    }

}
