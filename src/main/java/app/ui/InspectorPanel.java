/*
 * Builds a row of integer controls that all share one IntSetting and forwards changes of that
 * setting to Clickable listeners. The panel observes its own setting. update notifies listeners
 * unless setValue has set the updating flag, and repaints either way.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ValueEditor;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A row of integer controls bound to one IntSetting. Listeners are notified when the selection
 * changes, but not for setValue.
 */
public final class InspectorPanel extends Container implements
    ValueEditor, Observer
{
  IntSetting toolbar;

  private Vector<Clickable> listeners = new Vector<Clickable>();

  private boolean updating;

  private AttributeValue valueSource = new PanelValueSource(
      this);

  public InspectorPanel(String name, int start, int end)
  {
    super();
    setLayout(new ConstraintLayout(0));

    toolbar = new IntSetting(name, 0);
    // Controls cover start through end inclusive, the last one added with its own constraint;
    // start 0 and end 3 give four controls, and a start at or above end gives only the end
    // control.
    for (int i = start; i < end; i++)
    {
      add("*c", (Component) ComponentFactory.createIntControl(
          toolbar, i));
    }
    add("c*n", (Component) ComponentFactory.createIntControl(toolbar,
        end));
    toolbar.addObserver(this);
  }

  @Override
  public final void addListener(Clickable l)
  {
    listeners.add(l);
  }

  @Override
  public final void setValue(Object p)
  {
    updating = true;
    // null maps to Integer.MAX_VALUE; any other argument must be an Integer.
    if (p == null)
    {
      toolbar.setValue(Integer.MAX_VALUE);
    }
    else
    {
      int val = ((Integer) p).intValue();
      toolbar.setValue(val);
    }
    updating = false;
  }

  @Override
  public final void update(Observable obs, Object obj)
  {
    if (!updating)
    {
      for (Iterator<Clickable> iter = listeners.iterator(); iter
          .hasNext();)
      {
        Clickable l = iter.next();
        l.valueChanged(valueSource, false, null);
      }
    }
    repaint();
  }
}
