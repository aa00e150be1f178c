/*
 * Runnable that clears the console's console component text when run.
 */
package de.telnetec.ports;

final class ConsoleClearTask implements Runnable {
  private ExerciseConsole console;

  ConsoleClearTask(ExerciseConsole console) {
    this.console = console;
  }

  @Override
  public final void run() {
    console.console.setText("");
  }
}
