/*
 * Inserts elements into a Dispatcher as one undoable step, with each element paired with the name
 * it should carry. execute() writes every name back and inserts the elements first to last,
 * detaching any behavior. It then runs the same clear-selection, text, graph, render and queue
 * sequence as AddElementsCommand. duplicate() returns an AddElementsCommand that removes the same
 * elements again.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.animations.SimulationElement;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.DeleteElementsEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Undoable class for deleting elements.
 */
public final class DeleteElementsCommand extends UndoOperation
{
  private ArrayList<StringPGPair> pairs;
  private Dispatcher context;

  public DeleteElementsCommand(Dispatcher context,
                               ArrayList<PGElement> elements, ArrayList<String>
                               names)
  {
    // names is read by index alongside elements, so it needs at least as many entries; a shorter
    // list throws IndexOutOfBoundsException.
    pairs = new ArrayList<StringPGPair>(elements.size());
    for(int i = 0; i < elements.size(); ++i)
    {
      pairs.add(new StringPGPair(names.get(i),
                                elements.get(i)));
    }
    this.context = context;
  }

  public DeleteElementsCommand(Dispatcher context,
                               ArrayList<PGElement> elements)
  {
    pairs = new ArrayList<StringPGPair>(elements.size());
    for(PGElement element : elements)
    {
      // Each element's name is captured here, so a rename made after construction is undone when
      // execute() runs.
      pairs.add(new StringPGPair(element.name, element));
    }
    this.context = context;
  }

  public DeleteElementsCommand(ArrayList<StringPGPair> pairs,
                               Dispatcher context)
  {
    // The caller's list is stored as is, so later changes to it change what execute() inserts.
    this.pairs = pairs;
    this.context = context;
  }

  @Override
  public final boolean execute()
  {
    int count = pairs.size();
    // An empty pair list returns false with nothing refreshed.
    if(count == 0)
      return false;
    for(int i = 0; i < count; ++i)
    {
      StringPGPair pair;
      (pair = pairs.get(i)).element.name = pair.text;
      context.insertElement(pair.element);
      SimulationElement sim;
      if( (sim = pair.element.getBehavior()) != null)
      {
        sim.detach(context);
      }
    }
    context.history.clearSelection();
    context.construction.updateTexts();
    GraphAlgorithm graph;
    if( (graph = context.getGraphAlgorithm()) != null)
    {
      graph.reloadGraph();
    }
    context.render(3);
    Application.commandQueue.enqueue(context);
    return true;
  }

  @Override
  public final UndoOperation duplicate()
  {
    ArrayList<PGElement> plain = new ArrayList<PGElement>(pairs.size());
    Iterator<StringPGPair> it = pairs.iterator();
    while(it.hasNext())
    {
      plain.add(it.next().element);
    }
    System.out.println("===========");
    return new AddElementsCommand(context, plain);
  }

  @Override
  public final String toString()
  {
    return "Deleted: " + pairs;
  }

  @Override
  public final void reset()
  {
    Application.fireEvent(new DeleteElementsEvent(context, pairs));
  }
}
