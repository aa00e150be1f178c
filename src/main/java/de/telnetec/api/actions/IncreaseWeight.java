package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

/**
 * Click mode that adds its step (the argument, e.g. 1 or -1) to the weight of the clicked edge.
 */
@Applet
@Application
public class IncreaseWeight extends AttributeStepAction {

    @Override
    protected final String getAttributeName() {
	return GraphAlgorithm.ATTR_WEIGHT;
    }
}
