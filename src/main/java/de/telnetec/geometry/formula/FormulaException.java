package de.telnetec.geometry.formula;

/**
 * Exception for formula problems
 */
final class FormulaException extends RuntimeException {
  /**
   * Source position of the problem, kept alongside the message and cause.
   */
  int line, column, offset;

  public FormulaException(String msg, Throwable cause, int line, int column, int offset) {
    super(msg, cause);
    this.line = line;
    this.column = column;
    this.offset = offset;
  }
}
