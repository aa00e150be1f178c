package de.telnetec.toolkit;

/**
 * "n \choose k": a binomial coefficient of the text before and the group after the command.
 */
public class ChooseCommand extends FractionBox {

    @Override
    public boolean takesArgument() {
        return true;
    }
}
