/*
 * Empty class whose instances serve only as the monitor that runBlocking waits on.
 */
package de.telnetec.toolkit;

final class WaitLock {
   WaitLock() {
   }
}
