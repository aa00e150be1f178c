package de.telnetec.ports;

/**
 * Read-only text attribute with fixed bounds.
 */
final class ControlPanel
    extends
        de.telnetec.inspector.ReadOnlyTextAttribute {
  
  // The arguments are ignored; fixed bounds are used.
  ControlPanel(final int editx, final int edity, final int editwidth,
      final int editheight) {
    super(
        15,
        71,
        10,
        299
    );
  }

  @Override
  public final boolean isEnabled() {
    // Always reports enabled, whatever the state.
    return true;
  }
}
