package de.telnetec.toolkit;

/**
 * "\begin{array}{cc}": like a matrix; the column description in braces before the cells is
 * skipped.
 */
public class ArrayEnvironment extends FormulaBlock {

    @Override
    String body(final String key) {
        String s = key.trim();
        if (s.startsWith("{")) {
            int end = s.indexOf('}');
            if (end >= 0) {
                return s.substring(end + 1);
            }
        }
        return s;
    }
}
