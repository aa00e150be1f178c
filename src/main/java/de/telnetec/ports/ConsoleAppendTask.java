/*
 * Runnable that appends its stored message to the console's console component when run.
 */
package de.telnetec.ports;

import de.telnetec.comm.ExerciseEvent;

final class ConsoleAppendTask implements Runnable {
  private String message;
  private ExerciseConsole console;

  ConsoleAppendTask(ExerciseConsole console, String message, ExerciseEvent e) {
    this.console = console;
    this.message = message;
  }

  @Override
  public final void run() {
    console.console.append(message);
  }
}
