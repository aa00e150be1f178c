/*
 * Creates the fresh PoolablePort instances for PoolablePort's pool.
 */
package de.telnetec.ports;

final class PoolablePortFactory implements CommandFactory {
  @Override
  public final DrawCommand create() {
    return new PoolablePort();
  }
}
