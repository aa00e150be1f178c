/*
 * Records which elements were added: the constructor copies each element's name into a label list,
 * getLabels hands out a shallow copy so callers cannot change that list, and toString writes the
 * time and labels.
 */
package de.telnetec.comm;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.ArrayList;

@API
public class AddElementsEvent extends CinderellaEvent {
	private ArrayList<String> labels = new ArrayList<String>(3);

	public AddElementsEvent(Dispatcher kernel, ArrayList<PGElement> elements) {
		super(kernel);
		for (PGElement element : elements) {
			labels.add(element.name);
		}
	}

	@API
	public ArrayList<String> getLabels() {

		return (ArrayList<String>) labels.clone();
	}

	@Override
	public String toString() {

		return "type=addelements;when=" + eventTime + ";elements=" + labels;
	}

}
