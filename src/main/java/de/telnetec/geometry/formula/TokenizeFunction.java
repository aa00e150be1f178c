/*
 * Splits a string into nested lists. The second argument gives one delimiter or a list of them,
 * and each delimiter adds one level of nesting. split recurses level by level until parseToken
 * turns each leaf into a number or a string. The fields delimiters and autoConvert carry state
 * from execute into these recursive helpers, so execute sets them before split runs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Vector;

@CindyScriptFunction(names = "tokenize", arity = 2)
public class TokenizeFunction extends FormulaNode {
    public TokenizeFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vector();
    }

    private String[] delimiters;
    /**
     * Kept across calls: it changes only when a boolean "autoconvert" named argument is given, so
     * a value set false stays false for later calls that omit it.
     */
    private boolean autoConvert = true;

    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        
        // Named arguments other than a boolean "autoconvert" are evaluated and then ignored.
        for (int i = 0; i < getNamedArgs().size(); i++) {
            NamedArgument arg = getNamedArgs().get(i);
            String name = arg.argName;
            MathValue e = evaluateArg(arg.args[0]);
            if (e.getType() == BOOL && name.equals("autoconvert")) {
                autoConvert = ((Bool) e).value;
            }
        }

        /*
         * delimiters muss da sein...
         */
        delimiters = null;
        if (!args[1].isMissing()) {
            MathValue e = args[1].execute();
            // A value of type code 13 is cast to StringValue and gives a single level of
            // splitting.
            if (e.getType() == 13) {
                delimiters = new String[1];
                delimiters[0] = ((StringValue) e).value;
            }
            if (e.getType() == LIST) {
                ValueList l = (ValueList) e;
                delimiters = new String[l.size()];
                for (int i = 0; i < l.size(); i++) {
                    MathValue ee = l.get(i);
                    // A list entry that is not a string becomes the literal delimiter "#" plus its
                    // index, for example "#2" for the third entry.
                    if (ee.getType() == 13) {
                        delimiters[i] = ((StringValue) ee).value;
                    } else {
                        // error
                        delimiters[i] = "#" + i;
                    }
                }
            }
        }
        MathValue arg = args[0].execute();

        MathValue erg;
        // An empty delimiter list is not null, so it passes this check, and split returns the
        // parsed whole string.
        if (delimiters == null || arg.getType() != 13) {
            erg = Placeholder.INSTANCE;

            // handle error in macro
            reportTypeMismatch();

        } else {
            erg = split(0, arg.toText());
        }

        return erg;
    }

    private MathValue split(int level, String token) {
        // Recursion stops after the last delimiter. With delimiters [",", ":"], the string "1:2,3"
        // splits at level 0 into "1:2" and "3", then at level 1 into [1, 2] and [3], which gives
        // [[1, 2], [3]].
        if (level == delimiters.length) {
            return parseToken(token);
        }
        ValueList l = new ValueList();
        String delim = delimiters[level];
        int last = 0;
        int nlast;
        // An empty delimiter splits the token into single characters, so "ab" gives ["a", "b"],
        // and an empty token gives an empty list.
        if ((nlast = delim.length()) == 0) {
            // trenne alle Zeichen
            for (int i = 0; i < token.length(); i++) {
                addSplit(level, l, token.substring(i, i + 1));
            }
        } else {
            int pos;
            // Leading, trailing and adjacent delimiters produce empty pieces: "a,,b" split at ","
            // gives "a", "", "b". The remainder after the last match is always added.
            while ((pos = token.indexOf(delim, last)) != -1) {
                addSplit(level, l, token.substring(last, pos));
                last = pos + nlast;
            }
            addSplit(level, l, token.substring(last, token.length()));
        }
        return l;
    }

    private void addSplit(int level, ValueList l, String string) {
        l.add(split(level + 1, string));
    }

    private MathValue parseToken(String token) {
        if (autoConvert) {
            try {
                // Any text that Double's constructor rejects falls through to a string. With
                // autoconvert on, "2.5" becomes the complex number 2.5 while "x" stays text.
                Double d = new Double(token);
                return new Complex(d.doubleValue());
            } catch (Exception e) {
            }
        }
        StringValue result = new StringValue(compiler);
        result.value = token;
        return result;
    }
}
