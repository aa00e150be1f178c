/*
 * Runnable that calls refresh on every listener held in ComponentFactory's shared list.
 */
package de.telnetec.toolkit;

import java.util.Iterator;

final class CallbackNotifier implements Runnable {
   public final void run() {
      Iterator<Refreshable> iter = ComponentFactory.listeners.iterator();

      while(iter.hasNext()) {
         iter.next().refresh();
      }

   }
}
