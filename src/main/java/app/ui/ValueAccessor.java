/*
 * Access to one changeable value, used by ValueCommand to apply, test and snapshot it.
 */
package app.ui;

public interface ValueAccessor {
    boolean isCurrent(Object value);

    void apply(Object value);

    void restore(Object value);

    ValueAccessor snapshot();
}
