package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

/**
 * Click mode that adds its step (the argument, e.g. 1 or -1) to the capacity of the clicked edge;
 * capacities are whole numbers.
 */
@Applet
@Application
public class IncreaseCapacity extends AttributeStepAction {

    @Override
    protected final boolean isIntegral() {
	return true;
    }

    @Override
    protected final String getAttributeName() {
	return GraphAlgorithm.ATTR_CAPACITY;
    }
}
