package de.telnetec.api;

import de.telnetec.ports.DrawCommand;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the commands of a PortList in list order without changing the list.
 */
final class PortListIterator implements Iterator<DrawCommand> {

	private DrawCommand current;

	PortListIterator(PortList list) {
		current = list.head;
	}

	@Override
	public final boolean hasNext() {
		return current != null;
	}

	@Override
	public final DrawCommand next() {
		if (current == null)
			throw new NoSuchElementException();
		DrawCommand result = current;
		current = current.next;
		return result;
	}
}
