/*
 * A file-button attribute that is never editable and passes fixed arguments to its superclass,
 * using only the caller's label.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.FileButtonAttribute;

final class TextInspector extends FileButtonAttribute
{
  TextInspector(int kind, int column, int row, int id, String label, boolean flag)
  {
    super(22, 11, 6, 288, label, true);
  }

  @Override
  public final boolean isEditable()
  {
    return false;
  }
}
