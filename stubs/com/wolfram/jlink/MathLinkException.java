// Stand-in for com.wolfram.jlink.MathLinkException of the J/Link library that ships only with the
// Mathematica host program: the error every operation of the stand-in link reports.
package com.wolfram.jlink;

public class MathLinkException extends Exception {
    public MathLinkException(String message) {
        super(message);
    }
}
