/*
 * A singly linked FIFO of DrawCommands chained through each command's own next field. addLast
 * appends at the tail, removeFirst detaches from the head, and paintAll draws from head to tail.
 * head and tail are null together exactly when the list is empty.
 */
package de.telnetec.api;

import de.telnetec.ports.DrawCommand;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;

/**
 * Implements a list of commands.
 *
 */
public final class PortList {
	DrawCommand head;

	private DrawCommand tail;

	public final DrawCommand removeFirst() {
		DrawCommand result;

		result = head;
		if (result == null)
			return null;

		head = head.next;
		// Clearing next lets the removed command pass addLast's check when it is appended again.
		result.next = null;

		if(head==null)
			tail=null;

		return result;
	}

	public final boolean isEmpty() {
		return head == null;
	}

	public final void addLast(DrawCommand dc) {
		// A command whose next is still set is reported on standard error and unlinked before
		// appending, so a stale chain is never spliced in.
		if(dc.next != null) {
			System.err.println("internal list adding problem adding "+dc+" because of "+dc.next);
			System.err.println("trying to recover");
			dc.next = null;
		}

		if(tail == null) {
			tail = dc;
			tail.next = null;
			head = dc;
		} else {
			tail.next = dc;
			tail = dc;
			tail.next = null;
		}
	}

	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder();

		DrawCommand runner = head;

		while (runner != null) {
			result.append(runner);
			runner = runner.next;
		}

		return result.toString();
	}

	final void paintAll(Renderer renderer, Graphics2D sink) {
		DrawCommand runner = head;

		while(runner != null) {
			runner.draw(sink, renderer);
			runner = runner.next;
		}
	}
}
