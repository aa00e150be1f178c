package de.telnetec.toolkit;

/**
 * "\sqrt": the root sign before the following group.
 */
public class SqrtCommand extends Box {

    public SqrtCommand() {
        text = "\u221a";
    }
}
