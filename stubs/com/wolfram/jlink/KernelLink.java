// Stand-in for com.wolfram.jlink.KernelLink of the J/Link library that ships only with the
// Mathematica host program: the members mathematica() uses.
package com.wolfram.jlink;

public interface KernelLink {
    void discardAnswer() throws MathLinkException;

    void connect() throws MathLinkException;

    String evaluateToInputForm(String input, int pageWidth);
}
