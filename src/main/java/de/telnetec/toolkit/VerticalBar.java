/*
 * A bracketed block whose opening and closing marks are both "|", starting with a single space as
 * text.
 */
package de.telnetec.toolkit;

public class VerticalBar extends BracketedBlock implements Wrappable {
  public VerticalBar() {
    super.text = " ";
  }

  @Override
  final String getOpening() {
    return "|";
  }
  
  @Override
  final String getClosing() {
    return "|";
  }
}
