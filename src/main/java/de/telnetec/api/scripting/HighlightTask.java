/*
 * Runnable that hands a highlighter's update call to whichever thread runs it; the timer thread
 * passes it to the Swing event thread.
 */
package de.telnetec.api.scripting;

final class HighlightTask implements Runnable {
  private ParenHighlighter target;

  HighlightTask(ParenHighlighter highlighter) {
    this.target = highlighter;
  }

  @Override
  public final void run() {
    target.update();
  }
}
