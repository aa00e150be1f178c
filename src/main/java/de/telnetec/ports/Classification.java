package de.telnetec.ports;

/**
 * What a selection offers to snap to: the kind of case and the indices of the one or two
 * selected elements involved.
 */
final class Classification {

    final int kind;
    final int first;
    final int second;

    Classification(int kind) {
        this(kind, 0, 0);
    }

    Classification(int kind, int first) {
        this(kind, first, 0);
    }

    Classification(int kind, int first, int second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
