/*
 * Undoable change of one value through a ValueAccessor. execute() applies the stored value and
 * then runs the RefreshableUndo step. isUndoable() returns false when the accessor already holds
 * that value.
 */
package de.telnetec.geometry;

import app.ui.Refresher;
import app.ui.RefreshableUndo;
import app.ui.ValueAccessor;

public final class ObjectCommand
    extends RefreshableUndo
{
  private ValueAccessor accessor;
  private Object value;

  public ObjectCommand(Refresher refresher,
                       ValueAccessor accessor,
                       Object value,
                       Object target,
                       String label)
  {
    super(refresher, target);
    this.value = value;
    this.accessor = accessor;
    this.name = label;
  }

  @Override
  public final boolean execute()
  {
    accessor.apply(this.value);
    return super.execute();
  }

  @Override
  public final boolean isUndoable()
  {
    return super.isUndoable() && !accessor.isCurrent(value);
  }

  @Override
  public final UndoOperation duplicate()
  {
    // The copy comes from a snapshot of the accessor with the value restored into it; the new
    // command keeps the same value, target and name.
    ValueAccessor copy = accessor.snapshot();

    copy.restore(value);

    return new ObjectCommand(refresher, copy, value, target, name);
  }
}
