package de.telnetec.toolkit;

/**
 * The closing bracket of a group.
 */
public class RightDelimiter extends LeftDelimiter {
}
