package de.telnetec.controls;

import de.telnetec.inspector.Inspectable2;

/**
 * Makes filters that keep the elements of one class.
 */
final class ClassFilterFactory {

    ClassFilterFactory(final Defaults defaults, final byte unused) {
    }

    ElementFilter forClass(final Class<?> type) {
        return new ClassFilter(type);
    }

    /** Keeps the elements of the class and its subclasses. */
    private static final class ClassFilter implements ElementFilter {

        private final Class<?> type;

        ClassFilter(final Class<?> type) {
            this.type = type;
        }

        @Override
        public Inspectable2 filter(final Inspectable2 obj) {
            return type.isInstance(obj) ? obj : null;
        }
    }
}
