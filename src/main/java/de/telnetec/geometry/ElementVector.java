/*
 * A Vector of PGElement that scans its own backing array, up to elementCount, to clear selection
 * or to collect elements by state. getSelected and getSelectedList both gather the selected
 * elements, as an ElementCollection and as an ArrayList, while getActiveList gathers the marked
 * ones. Each getter builds a new collection, which is empty when nothing matches.
 */
package de.telnetec.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A special vector for holding PGElements.
 *
 * This is same as Vector, except that it provides:
 * <ul>
 * <li>methods for handling selection and activation state
 * </ul>
 */

public final class ElementVector extends Vector<PGElement>
{
  public final void clearSelection()
  {
    for(int i = 0; i < elementCount; ++i)
    {
      ( (PGElement) elementData[i]).setSelected(false);
    }
  }

  public final ElementCollection getSelected()
  {
    ElementCollection tempv = new ElementCollection(5);

    for(int i = 0; i < elementCount; ++i)
    {
      if( ( (PGElement) elementData[i]).isSelected())
      {
        tempv.add( (PGElement) elementData[i]);
      }
    }
    return tempv;
  }

  /**
   * This tests isMarked, not isSelected, so its result can differ from the two selected lists.
   */
  public final ArrayList<PGElement> getActiveList()
  {
    final ArrayList<PGElement> tempv = new ArrayList<PGElement>(5);

    for(int i = 0; i < elementCount; ++i)
    {
      if( ( (PGElement) elementData[i]).isMarked())
      {
        tempv.add( (PGElement) elementData[i]);
      }
    }
    return tempv;
  }

  public final AbstractList
      getSelectedList()
  {
    final ArrayList<PGElement> tempv = new ArrayList<PGElement>(5);

    for(int i = 0; i < elementCount; ++i)
    {
      PGElement element;
      if( (element = (PGElement) elementData[i]).isSelected())
      {
        tempv.add(element);
      }
    }
    return tempv;
  }
}
