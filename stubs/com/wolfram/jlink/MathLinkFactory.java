// Stand-in for com.wolfram.jlink.MathLinkFactory of the J/Link library that ships only with the
// Mathematica host program. No kernel is reachable here, so creating a link always fails.
package com.wolfram.jlink;

public class MathLinkFactory {
    public static KernelLink createKernelLink(String[] args) throws MathLinkException {
        throw new MathLinkException("no Mathematica kernel available");
    }
}
