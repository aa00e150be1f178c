package de.telnetec.actions.scripting;

/**
 * Callback that takes one string.
 */
interface StringCallback
{
    void accept(String s);
}
