package de.telnetec.toolkit;

/**
 * A choice among items (a combo box).
 */
public interface ChoiceControl extends Widget {
}
