package de.telnetec.inspector;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * An AttributeValue which provides all formats from a String backing. If the value can't be
 * converted to a given type, an InspectorException is thrown.
 */
public final class StringAdapter extends AttributeValue {

    /** String representation */
    private String text;

    /**
     * Set the internal text representation
     *
     * @param s The String value of the adapted attribute
     */
    public void setText(final String s) {
        text = s;
    }

    @Override
    public String asString() {
        return text;
    }

    @Override
    public int asInt() {
        // Parsed as a double and truncated toward zero: "2.9" gives 2 and "-2.9" gives -2. A
        // NumberFormatException is not wrapped.
        return (int) Double.parseDouble(text);
    }

    @Override
    public double asDouble() {
        return Double.parseDouble(text);
    }

    @Override
    public boolean asBoolean() {
        // Only "true", in any case, gives true. Any other text, including null, gives false.
        return Boolean.valueOf(text);
    }

    @Override
    public Color asColor() throws InspectorException {
        // Expects "[r,g,b]", e.g. "[255,0,0]" for red. Tokens after the third are ignored.
        if (text.startsWith("[") && text.endsWith("]")) {

            try {
                String str = text.substring(1, text.length() - 1);
                StringTokenizer tokenizer = new StringTokenizer(str, ",");

                // Spaces such as "[1, 2, 3]" make parseInt fail, which becomes an
                // InspectorException. Values outside 0..255 make Color throw an unwrapped
                // IllegalArgumentException.
                int r = Integer.parseInt(tokenizer.nextToken());
                int g = Integer.parseInt(tokenizer.nextToken());
                int b = Integer.parseInt(tokenizer.nextToken());
                return new Color(r, g, b);

            } catch (NumberFormatException e) {
                throw new InspectorException("String unsuitable for Color: " + text);
            } catch (NoSuchElementException e) {
                throw new InspectorException("String unsuitable for Color: " + text);
            }

        }
        throw new InspectorException("String unsuitable for Color: " + text);
    }

    /**
     * For testing/debugging purposes only.
     *
     * @return A short String describing the conversion features of this AttributeValue
     */
    @Override
    public String toString() {
        return "StringAVAdapter string=" + text;
    }
}
