/*
 * Tree node for the events branch, labelled with a localized string.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Messages;

final class EventsNode {
  EventsNode(final ScriptTreeModel model) {
  }

  @Override
  public String toString() {
    return Messages.getString("scripts.eventslabel");
  }

}
