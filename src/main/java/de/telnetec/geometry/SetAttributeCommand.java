/*
 * Sets one Attribute to one value on a list of Inspectable2 targets. execute() wraps the value
 * with the attribute and applies it to each target in order. Either inspector exception is logged
 * and makes it return false, with earlier targets already changed. duplicate() reads what the
 * targets hold now and builds commands that set those values.
 */
package de.telnetec.geometry;

import app.ui.UndoGroup;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Undoable command for setting attribute values.
 */
public final class SetAttributeCommand extends UndoOperation
{
  public SetAttributeCommand(ArrayList targets, Object value,
                             Attribute option)
  {
    this.targets = targets;
    this.value = value;
    this.option = option;
  }

  @Override
  public final boolean execute()
  {
    try
    {
      for(int i = 0; i < targets.size(); ++i)
      {
        ((Inspectable2) targets.get(i)).setAttributeValue(option,
        option.wrap(value));
      }
      return true;
    }
    catch(InspectorException e)
    {
      logger.error("programming error 791", e);
    }
    catch(UnsupportedAttributeException e)
    {
      logger.error("programming error 792", e);
    }
    return false;
  }

  @Override
  public final UndoOperation duplicate()
  {
    // Targets are grouped by their current value. For targets a, b and c holding red, red and
    // blue, this yields one command setting red on a and b, and one setting blue on c. A target
    // whose read fails is left out of every group.
    HashMap valueToElements = new HashMap();
    for(int i = 0; i < targets.size(); ++i)
    {
      Inspectable2 elem = (Inspectable2) targets.get(i);
      try
      {
        Object curval = elem.getAttributeValue(option);
        ArrayList outer;
        if( (outer = (ArrayList) valueToElements.get(curval)) == null)
        {
          outer = new ArrayList();
          valueToElements.put(curval, outer);
        }
        outer.add(elem);
      }
      catch(UnsupportedAttributeException e)
      {
        logger.error("programming error 793", e);
      }
    }
    UndoGroup delegate = new UndoGroup("Attribute (inner)");
    boolean singleton = valueToElements.keySet().size() == 1;
    Iterator it = valueToElements.keySet().iterator();
    while(it.hasNext())
    {
      Object curvalue = it.next();
      ArrayList outer = (ArrayList) valueToElements.get(curvalue);
      SetAttributeCommand command = new SetAttributeCommand(outer,
                                        curvalue, option);
      // A single distinct value returns its command directly; several values go into an UndoGroup,
      // and an empty target list returns an empty group.
      if(singleton)
      {
        return command;
      }
      else
      {
        delegate.add(command);
      }
    }
    return delegate;
  }

  @Override
  public final String toString()
  {
    return "setting " + targets + "/" + option + " to " + value;
  }

  /**
   * Kept by reference from the constructor, not copied.
   */
  private ArrayList targets;
  private Object value;
  private Attribute option;
}
