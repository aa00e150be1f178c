/*
 * Removes a fixed list of elements from a Dispatcher as one undoable step. duplicate() returns a
 * DeleteElementsCommand over the same list, whose execute() inserts the elements again, and
 * reset() fires an AddElementsEvent.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.comm.AddElementsEvent;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Undoable command for adding new elements.
 */
public final class AddElementsCommand extends UndoOperation
{
  private ArrayList<PGElement> elements;
  private Dispatcher context;

  public AddElementsCommand(Dispatcher context,
                            ArrayList<PGElement> elements)
  {
    this.context = context;
    this.elements = elements;
  }

  @Override
  public final boolean execute()
  {
    int count = elements.size();
    // An empty list returns false before any selection, text, graph or render refresh takes place.
    if(count == 0)
      return false;
    // Removal runs from last to first, the reverse of the first-to-last insertion in
    // DeleteElementsCommand.
    for(int i = count - 1; i >= 0; --i)
    {
      PGElement el = elements.get(i);
      context.removeElement(el);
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
    return new DeleteElementsCommand(context, elements);
  }

  @Override
  public final String toString()
  {
    return "Added: " + elements;
  }

  @Override
  public final void reset()
  {
    Application.fireEvent(new AddElementsEvent(context, elements));
  }
}
