/*
 * Implemented by objects that ComponentFactory.notifyListeners refreshes on the event thread.
 */
package de.telnetec.toolkit;

public interface Refreshable {
   void refresh();
}
