package de.telnetec.toolkit;

/**
 * A toggle button bound to a setting: a tab, mode or colour choice, or an on/off flag.
 */
public interface ToolkitButton extends ActionComponent {
}
