package de.telnetec.geometry;

/**
 * A name or text as read from a construction file, paired with the element it refers to when
 * there is one.
 */
public class StringPGPair {

    public String text;
    public PGElement element;

    public StringPGPair(String text) {
        this.text = text;
    }

    public StringPGPair(String text, PGElement element) {
        this.text = text;
        this.element = element;
    }

    @Override
    public String toString() {
        return text;
    }
}
