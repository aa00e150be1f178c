/*
 * Inspector for the attributes of a graph algorithm and its graph elements, following whichever
 * window is active. The port listener is handed to the application on rebuild and withdrawn on
 * hide; it queues jobs that swap activePort. The algorithm listener queues jobs that swap
 * algorithm, and those jobs read and write the package-visible fields directly. Every control it
 * builds reports changes through an AttributeChangeListener.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.math.MathValue;
import de.telnetec.ports.ControlListener;
import de.telnetec.ports.Dispatcher;

import java.util.HashMap;

public final class GainInspector extends AbstractInspector {

	de.telnetec.api.ConstructionObserver graphListener = new GraphConstructionListener(
			this, (byte) 0);

	HashMap<MathValue, GraphElementInspectable> elementInspectables = new HashMap<MathValue, GraphElementInspectable>();

	Dispatcher activePort;

	private Application application;

	GraphAlgorithm algorithm;

	de.telnetec.ports.GraphAlgorithmListener algorithmListener = new GraphAlgorithmListener(this);

	private ControlListener portListener = new ActivePortListener(this);

	public GainInspector(Application application) {
		super(new int[]{
				7, 17}, "gainspector");
		this.application = application;
	}

	@Override
	protected final void buildControl(ControlWidget widget, AttributeIndex idx,
			Attribute attribute) {
		widget.addListener(new AttributeChangeListener(this, idx, attribute));
	}

	@Override
	public final void scheduleRebuild() {
		this.application.notifyPortAdded(this.portListener);
		super.scheduleRebuild();
	}

	@Override
	protected final void hide() {
		super.hide();
		this.activePort = null;
		this.application.notifyPortRemoved(this.portListener);
	}

}
