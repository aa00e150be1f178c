package de.telnetec.toolkit;

/**
 * "a \over b": a fraction of the text before and the group after the command.
 */
public class OverCommand extends SeparatorItem {

    @Override
    public boolean takesArgument() {
        return true;
    }
}
