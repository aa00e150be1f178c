package de.telnetec.geometry.formula;

/**
 * Where a script function comes from: built in, defined by the user, or added by a plugin.
 */
public enum Scope {
    Core,
    User,
    Plugin
}
