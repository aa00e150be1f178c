/*
 * Object whose string form is the localized text under the key scripts.shelllabel.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Messages;

public final class ShellLabel {

  @Override
  public final String toString() {
    return Messages.getString("scripts.shelllabel");
  }
}
