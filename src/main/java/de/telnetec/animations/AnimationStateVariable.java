package de.telnetec.animations;

import de.telnetec.Application;
import de.telnetec.toolkit.StateVariable;

/**
 * State of an animation collection. Setting the state to 0 schedules the
 * owner on the command queue if it has animations and is not already pending.
 */
public final class AnimationStateVariable extends StateVariable {

    private AnimationCollection owner;

    public AnimationStateVariable(AnimationCollection owner, String l,
            int value) {
        super(l, 2);
        this.owner = owner;
    }

    /**
     * Schedules the owner only when the new state is 0, animations is non-empty and the owner is
     * not already pending. Pending stays true until the owner's getDelay returns -1.
     */
    @Override
    public final synchronized void setValue(int state) {
        super.setValue(state);
        if ((state == 0) && (!owner.animations.isEmpty())
                && (!owner.pending)) {
            owner.pending = true;
            Application.commandQueue.schedule(owner, 1L);
        }
    }
}
