/*
 * Records which elements were deleted: the constructor takes each pair's text as a label and sets
 * the type to deleteelements, getLabels returns a shallow copy, and toString writes the type, time
 * and labels.
 */
package de.telnetec.comm;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.ArrayList;

@API
public class DeleteElementsEvent extends CinderellaEvent {
	private static String deleteType="deleteelements";
	private ArrayList<String> labels = new ArrayList<String>(3);

	public DeleteElementsEvent(Dispatcher kernel, ArrayList<StringPGPair> elements) {
		super(kernel);
		for (StringPGPair e : elements) {
			labels.add(e.text);
		}
		type = deleteType;
	}

	@API
	public ArrayList getLabels() {

		return (ArrayList<String>) labels.clone();
	}

	@Override
	public String toString() {

		return "type="+type+";when=" + eventTime + ";elements=" + labels;
	}

}
