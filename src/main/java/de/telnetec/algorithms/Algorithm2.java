/*
 * Declares what an algorithm object must offer on top of Inspectable2. It takes input elements,
 * creates output elements through a Dispatcher, recomputes them, names and describes itself,
 * writes itself as text or JSON, and registers its state with a context and an undo operation. In
 * the algorithms in these files, createElements allocates the outputs and points each output's
 * algorithm field back at the algorithm, and updateGeometry rewrites the outputs from the inputs.
 */
package de.telnetec.algorithms;

import app.ui.ParserHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public interface Algorithm2 extends Inspectable2
{
  /**
   * The seven nonzero vectors whose three coordinates are each 0 or 1, ordered by how many ones
   * they hold. Every implementer shares this array, and both the array and its Vec entries can be
   * changed in place (Vec has assign), so a caller that needs to alter one should copy it first.
   */
  public static final Vec[] BASIS_VECTORS = new Vec[] { new Vec(1, 0, 0),
      new Vec(0, 1, 0), new Vec(0, 0, 1), new Vec(1, 1, 0), new Vec(1, 0, 1),
      new Vec(0, 1, 1), new Vec(1, 1, 1) };

  public abstract void setElements(PGElement[] elements);

  public abstract boolean accepts(Vector elements);

  public abstract void labelPoints(Vector<String> names, Vec v,
      Hashtable<String, String> mapping, Construction2 comp);

  public abstract void assignNames(Vector<String> names,
      Hashtable<String, String> mapping, Construction2 comp);

  public abstract PGElement[] getInputs();

  public abstract PGElement[] getOutputs();

  public abstract void reset();

  PGElement[] createElements(Dispatcher d);

  boolean isFinished();

  void resetState();

  void updateGeometry();

  void write(PrintWriter pw, boolean onTop, ParserHelper parserHelper,
      ArrayList<PGElement> transitiveElements);

  void setComplexValue(String name, Complex value);

  String getLabel();

  String getDescription(ExpressionFormatter formatter);

  String getDescription();

  /**
   * Paired with removeFromContext. In FourPointAlgorithm the two methods register and withdraw
   * exactly the same values with both the context and the undo operation.
   */
  void addToContext(TypeSevenElement c, DefaultUndoOperation undo);

  void removeFromContext(TypeSevenElement c, DefaultUndoOperation undo);

  int computeFlags();

  int getDegree();

  void addRelatedElements(Vector<TwoElementAlgorithm> dest,
      PGElement related);

  void syncFromPoints();

  void storeState();

  public abstract boolean isConstructed();

  public abstract boolean isAcceptable(Vec mousePos);

  boolean isDirty();

  Construction3 getStyle();

  BasisElement getBasis();

  void setTransform(Construction3 comp);

  void update();

  public int getUpdateCount();


  public void setSelected(boolean selected);

  public boolean isSelected();

  public void setDirty(boolean dirty);

  public boolean isMarkedDirty();

  public boolean isLocked();

  public void showAll(boolean showAll, Construction2 comp);

  public void activateInputs(boolean active);

  public void setInputsModified(boolean modified);

  public void clearCache();

  public String describe(PGElement e, Construction3 comp);

  public boolean isReady();

  public void initialize(Construction2 comp);

  public void prepare();

  public boolean isValid();

  public boolean isComplete();

  public void rebuild();

  public void finish();

  String getSimpleClassName();

  void collectArguments(Collection<Object> dest);

  void collectFromStack(Stack<Object> dest);

  public void writeJson(JsonObject json, JsonSerializationContext context);

  void replaceElement(PGElement oldElement, PGElement substitute);

}
