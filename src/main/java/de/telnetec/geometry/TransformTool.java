/*
 * Invariant element that applies itself to the current selection. execute() builds a Transform
 * from this tool and each selected element and inserts its first output. It copies the source's
 * style and pointer handler onto that output, then selects the inserted elements, commits the
 * history and queues the dispatcher. Its four ComplexMatrix3 slots are created on first access
 * through their getters.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.Transform;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;

public abstract class TransformTool extends InvariantElement
{
  public ComplexMatrix3 pointA = null;
  public ComplexMatrix3 pointB = null;
  public ComplexMatrix3 pointC = null;
  public ComplexMatrix3 pointD = null;
  public int count = 1;
  public boolean flipped = false;
  public boolean dirty = false;
  public boolean locked = false;
  public boolean hidden = false;

  public TransformTool(Dispatcher dispatcher)
  {
    super(dispatcher);
  }

  public int getCount()
  {
    return count;
  }

  public ComplexMatrix3 getPointC()
  {
    if(pointC == null)
      pointC = new ComplexMatrix3();
    return pointC;
  }

  public ComplexMatrix3 getPointD()
  {
    if(pointD == null)
      pointD = new ComplexMatrix3();
    return pointD;
  }

  public final ComplexMatrix3 getPointA()
  {
    if(pointA == null)
      pointA = new ComplexMatrix3();
    return pointA;
  }

  public final ComplexMatrix3 getPointB()
  {
    if(pointB == null)
      pointB = new ComplexMatrix3();
    return pointB;
  }

  @Override
  public final boolean isCopyable()
  {
    return true;
  }

  @Override
  public final boolean execute()
  {
    ElementCollection selection = dispatcher.construction.elements.
        getSelected();
    ElementCollection arguments = new ElementCollection();
    ElementCollection constraints = new ElementCollection();
    for(int i = 0; i < selection.size(); ++i)
    {
      // The argument collection is reused, so on each pass it is cleared and refilled with this
      // tool followed by the selected element.
      arguments.clear();
      arguments.add(this);
      arguments.add(selection.getElementAt(i));

      Transform trans = new Transform();
      // Selected elements that Transform does not accept are skipped.
      if(trans.acceptsArguments(arguments))
      {
        trans.createFromArguments(arguments);
        trans.createElements(dispatcher);
        trans.setTransform(dispatcher.construction.getGeometry());
        trans.updateGeometry();
        trans.storeState();
        trans.computeFlags();
        PGElement[] outputs = trans.getOutputs();
        PGElement inserted;
        // insertElement may return another element. Style and pointer handler are copied only when
        // it returns the new output itself, but either element is added to the new selection.
        constraints.add(inserted = dispatcher.insertElement(outputs[0]));
        if(inserted == outputs[0])
        {
          inserted.setStyle(new de.telnetec.ports.PortStyle(selection.getElementAt(i).appearance));
          if(inserted instanceof LineSegment || inserted instanceof ArrowConic)
          {
            // The arrow takes the source element together with its current pointer handler.
            inserted.setPointerHandler(new ArrowType(selection.getElementAt(i),
                                  selection.getElementAt(i).getPointerHandlerOrNull()));
          }
        }
      }
    }
    dispatcher.construction.selectConstruction(constraints);
    dispatcher.history.commit(null);
    Application.commandQueue.enqueue(dispatcher);
    return true;
  }

  @Override
  public final String getLabelPrefix()
  {
    return "Tr";
  }
}
