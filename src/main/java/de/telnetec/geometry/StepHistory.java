/*
 * Holds live objects and stored copies of them in a grid of columns, where the last column holds
 * the live objects and every other column holds one copy per live object. Rows stay aligned by
 * index because add and remove change every column at the same position. copyRow copies one column
 * into another element by element, which lets callers save the live state into a column or restore
 * it from one.
 */
package de.telnetec.geometry;

import de.telnetec.math.Copyable;

import java.util.Vector;

/**
 * Keeps a current set of elements plus a number of stored copies of them.
 */

public abstract class StepHistory
{

    private int size = 0;

    private Vector[] columns;

    private int last;

    public StepHistory(int maxsteps)
    {
        // One column per stored step plus the live column, e.g. maxsteps 3 gives four columns, and
        // index 3 is live.
        columns = new Vector[maxsteps + 1];
        last = maxsteps;
        for (int i = 0; i <= last; i++)
        {
            columns[i] = new Vector<>(100);
        }
    }

    public final void copyLastTo(int to)
    {
        copyRow(last, to);
    }

    public final void copyRow(int from, int to)
    {
        for (int i = 0; i < size; i++)
        {
            Copyable dest = (Copyable) columns[to].elementAt(i);
            Copyable source = (Copyable) columns[from].elementAt(i);
            dest.copyFrom(source);
        }
    }

    public final void restoreFrom(int from)
    {
        copyRow(from, last);
        // After the copy, afterRestore runs on the elements of the source column, not on the live
        // ones.
        for (int i = 0; i < size; i++)
        {
            Copyable element = (Copyable) columns[from].elementAt(i);
            element.afterRestore();
        }
    }

    public final void add(Copyable el)
    {
        // An object already present is ignored, so a duplicate add makes no new copies; otherwise
        // each stored column gets its own copy.
        if (!columns[last].contains(el))
        {
            for (int i = 0; i < last; i++)
            {
                columns[i].addElement(el.copy());
            }
            columns[last].addElement(el);
            size++;
        }
    }

    public final void remove(Copyable el)
    {
        if (columns[last].contains(el))
        {
            int row = columns[last].indexOf(el);
            // The same row index is removed from every column, including the live one, so the rows
            // stay aligned.
            for (int i = 0; i <= last; i++)
            {
                columns[i].removeElementAt(row);
            }
            size--;
        }
    }

    public final Vector column(int i)
    {
        return columns[i];
    }

}
