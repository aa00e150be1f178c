package de.telnetec.controls;

import de.telnetec.toolkit.BooleanFlag;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps flags that depend on each other consistent: whenever the watched flag changes, each rule
 * whose conditions all hold sets its target flag. A rule reads "if a is x and b is y (and c is z),
 * then set t to v", e.g. "snap on, axes off, no grid: turn the grid on".
 */
public final class ControlLinker implements Observer {

    private final ArrayList<Object[]> rules = new ArrayList<Object[]>();

    public ControlLinker(final BooleanFlag watched) {
        watched.addObserver(this);
    }

    /** If a == av, b == bv and c == cv, sets target to value. */
    public void addRule(final BooleanFlag a, final boolean av, final BooleanFlag b,
            final boolean bv, final BooleanFlag c, final boolean cv, final BooleanFlag target,
            final boolean value) {
        rules.add(new Object[] {a, av, b, bv, c, cv, target, value});
    }

    /** If a == av and b == bv, sets target to value. */
    public void addShortRule(final BooleanFlag a, final boolean av, final BooleanFlag b,
            final boolean bv, final BooleanFlag target, final boolean value) {
        rules.add(new Object[] {a, av, b, bv, target, value});
    }

    @Override
    public void update(final Observable o, final Object arg) {
        for (Object[] rule : rules) {
            boolean holds = true;
            for (int i = 0; i + 2 < rule.length; i += 2) {
                holds &= ((BooleanFlag) rule[i]).value == (Boolean) rule[i + 1];
            }
            if (holds) {
                ((BooleanFlag) rule[rule.length - 2]).setValue((Boolean) rule[rule.length - 1]);
            }
        }
    }
}
