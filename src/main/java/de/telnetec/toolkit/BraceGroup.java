/*
 * Bracketed block whose delimiters are curly braces, starting from single-space text.
 */
package de.telnetec.toolkit;

public class BraceGroup extends BracketedBlock implements Wrappable {
   public BraceGroup() {
      this.text = " ";
   }

   final String getOpening() {
      return "{";
   }

   final String getClosing() {
      return "}";
   }
}
