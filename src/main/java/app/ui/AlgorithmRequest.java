package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

/**
 * What the parser hands to {@link ParserHelper#runAlgorithm}: the document to build in, the map
 * from names in the file to the names given in the construction, the elements read so far by
 * their names, and whether new elements are inserted as they are or copied under fresh names.
 */
public final class AlgorithmRequest {
	public Dispatcher dispatcher;
	public Hashtable<String, String> labels;
	public Hashtable<String, PGElement> elementsByName;
	public boolean insertElements;

	public AlgorithmRequest(Dispatcher dispatcher, Hashtable<String, String> labels,
			Hashtable<String, PGElement> elementsByName, boolean insertElements) {
		this.dispatcher = dispatcher;
		this.labels = labels;
		this.elementsByName = elementsByName;
		this.insertElements = insertElements;
	}
}
