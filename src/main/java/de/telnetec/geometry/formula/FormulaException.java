/*
 * Carries a formula error message and its cause together with the start, end and line positions of
 * the problem.
 */
package de.telnetec.geometry.formula;

/**
 * Exception for formula problems
 */
final class FormulaException extends RuntimeException {
  int start, end, line;

  public FormulaException(String msg, Throwable cause, int start, int end, int line) {
    super(msg, cause);
    this.start = start;
    this.end = end;
    this.line = line;
  }
}
