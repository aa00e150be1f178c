/*
 * Bracketed block whose delimiters are square brackets, starting from single-space text.
 */
package de.telnetec.toolkit;

public class BracketGroup extends BracketedBlock implements Wrappable {
   public BracketGroup() {
      this.text = " ";
   }

   final String getOpening() {
      return "[";
   }

   final String getClosing() {
      return "]";
   }
}
