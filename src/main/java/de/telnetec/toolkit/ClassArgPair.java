package de.telnetec.toolkit;

/**
 * Two values kept together: in the formula tables a class and the argument its instances get.
 */
public class ClassArgPair<A, B> {

    public A first;

    public B second;

    public ClassArgPair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
