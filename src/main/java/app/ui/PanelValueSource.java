/*
 * Lets listeners read an InspectorPanel's current setting as an int, fetched from the panel on
 * every call.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;

final class PanelValueSource extends AttributeValue
{
  private InspectorPanel panel;

  PanelValueSource(InspectorPanel p)
  {
    panel = p;
  }

  @Override
  public final int asInt()
  {
    return panel.toolbar.value;
  }
}
