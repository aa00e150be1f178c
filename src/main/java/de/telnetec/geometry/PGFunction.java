/*
 * Turns a compiled script formula into a map of the plane. mapPoint binds one variable of the
 * formula to an incoming homogeneous point, evaluates the formula and converts the value back into
 * a point. It flips the Y sign on the way in and again on the way out. performAction applies that
 * map to the selection and inserts the images. The formula is kept in the TrFunction algorithm:
 * setText compiles text into it, and writeTo emits a setText call so that loading the saved script
 * compiles it again.
 */
package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.PointProjection;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class PGFunction extends InvariantElement {
  private static final Logger log = Logger.getLogger("de.telnetec.geometry.PGFunction");
  /**
   * Copy of the incoming point with Y negated; the formula is fed from it, and its homogeneous
   * form is the second binding tried.
   */
  private Vec transform = new Vec(0.0D, 0.0D, 0.0D);
  /**
   * Dehomogenized x and y of transform, each a complex number split into real and imaginary parts;
   * this pair is the first value bound to the formula's variable.
   */
  private Vec2 inverse = new Vec2();
  /**
   * Output of mapPoint; the same instance comes back on every successful call, so a caller that
   * keeps it has to copy it before the next call.
   */
  private Vec result = new Vec(0.0D, 0.0D, 0.0D);
  private Complex complexPoint = new Complex();
  /**
   * Re-read from the TrFunction algorithm on each mapPoint call, so a formula replaced by setText
   * takes effect on the next mapping.
   */
  private Formula function;

  public PGFunction(Dispatcher dispatcher) {
    super(dispatcher);
    new Vec(0.0D, 0.0D, 0.0D);
    new Complex();
  }

  @Override
  public final Vec mapPoint(Vec point) {
    this.transform.assign(point).negateY();

    this.function = ((TrFunction)this.algorithm).getFormula();

    ArrayList plotVars = new ArrayList();
    this.function.collectVars(plotVars);
    System.out.println("plotVars = " + plotVars);
    Object selected = null;

    // pick the variable the function is evaluated in
    for (Object candidate : plotVars) {
      if (((VariableRef)candidate).getVariableName().equals("#")) {
        selected = candidate;
        break;
      }
    }
    // Without a "#" variable, a formula with exactly one variable uses it. Otherwise the first
    // variable with a missing value wins, then the first named x, y, z, t or v in that order.
    // Failing all of these, the compiler's symbol-table variable is used, which is also what a
    // formula with no variables ends up with.
    if (selected == null) {
      if (plotVars.size() == 1) {
        selected = plotVars.get(0);
      }
      else {
        for (Object candidate : plotVars) {
          // A variable whose current value is missing has no binding yet, so it is taken as the
          // free input.
          if (((VariableRef)candidate).execute().isMissing()) {
            selected = candidate;
            break;
          }
        }
        if (selected == null)
          for (Object candidate : plotVars) {
            if (((VariableRef)candidate).getVariableName().equals("x")) {
              selected = candidate;
              break;
            }
          }
        if (selected == null)
          for (Object candidate : plotVars) {
            if (((VariableRef)candidate).getVariableName().equals("y")) {
              selected = candidate;
              break;
            }
          }
        if (selected == null)
          for (Object candidate : plotVars) {
            if (((VariableRef)candidate).getVariableName().equals("z")) {
              selected = candidate;
              break;
            }
          }
        if (selected == null)
          for (Object candidate : plotVars) {
            if (((VariableRef)candidate).getVariableName().equals("t")) {
              selected = candidate;
              break;
            }
          }
        if (selected == null)
          for (Object candidate : plotVars) {
            if (((VariableRef)candidate).getVariableName().equals("v")) {
              selected = candidate;
              break;
            }
          }
        if (selected == null) {
          selected = ((CindyScriptCompiler)this.dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")).symbolTable.variable;
        }
      }
    }
    VariableRef variable = (VariableRef)selected;

    inverse.re1 = transform.realX; inverse.re2 = transform.realY;
    inverse.im1 = transform.imagX; inverse.im2 = transform.imagY;
    inverse.kind = transform.state;
    double zRe = transform.realZ; double zIm = transform.imagZ;
    double norm;
    // The sum of squares of z's parts is the divisor for complex division; a zero sum sets both
    // coordinates to zero instead. Example: x=2, y=4 and z=2, all real, give norm 4, re1=2·2/4=1
    // and re2=4·2/4=2.
    if ((norm = zRe * zRe + zIm * zIm) == 0.0D) inverse.setZero();
    else {
    // divide both coordinates by the complex z component
    double re1 = (inverse.re1 * zRe + inverse.im1 * zIm) / norm;
    double im1 = (-inverse.re1 * zIm + inverse.im1 * zRe) / norm;
    inverse.re1 = re1; inverse.im1 = im1;
    double re2 = (inverse.re2 * zRe + inverse.im2 * zIm) / norm;
    double im2 = (-inverse.re2 * zIm + inverse.im2 * zRe) / norm;
    inverse.re2 = re2; inverse.im2 = im2;
    }

    // pushDefault keeps the variable's earlier binding so popValue can restore it once evaluation
    // ends, before any result is examined.
    variable.pushDefault(); variable.assign(this.inverse.toList());

    if (this.function != null) {
      MathValue value = this.function.execute();
      // If the pair of complex coordinates yields no value, the homogeneous vector itself is
      // tried, then the complex number re1 + i·re2 built from the real parts only.
      if (value.isMissing()) {
        variable.assign(this.transform.toFormula());
        value = this.function.execute();
        if (value.isMissing()) {
          variable.assign(new Complex(this.inverse.re1, this.inverse.re2));
          value = this.function.execute();
        }
      }
      variable.popValue();
      // When all three bindings fail, the caller's own point comes back unmapped.
      if (value.isMissing()) return point;
      // A complex value w becomes the point (Re w, Im w, 1); a two-entry list is read as plane
      // coordinates and a three-entry list as a homogeneous vector.
      if (value.getType() == COMPLEX) {
        this.result.setXYZ(((Complex)value).re, ((Complex)value).im, 1.0D); } else if ((value.getType() == LIST) && (((ValueList)value).isVec2()))
      {
        this.result.setFromVec2(((ValueList)value).toVec2());
      }
      else if ((value.getType() == LIST) && (((ValueList)value).isVec3()))
      {
        this.result.assign(((ValueList)value).toVec());
      }
      // Undoes the Y flip applied on entry, so input and output share one convention.
      this.result.negateY();
    }
    return this.result;
  }

  @Override
  public final boolean isMapping()
  {
    return true;
  }

  @Override
  public final void writeState(TypeSevenElement state)
  {
    super.writeState(state);

    // Saved after the superclass state; readState reads in the same order.
    state.add(this.complexPoint);
  }

  @Override
  public final void readState(TypeSevenElement state)
  {
    super.readState(state);

    state.remove(this.complexPoint);
  }

  @Override
  public final boolean canAttach(PGElement element)
  {
    return false;
  }

  /**
   * Maps every selected element of the construction that PointProjection accepts together with this
   * function, inserts the images, selects them and queues the kernel.
   */
  @Override
  public final boolean performAction()
  {
    log.debug("ActionPerformed by " + this);

    ElementCollection elements = this.dispatcher.construction.elements.getSelected();

    ElementCollection inputs = new ElementCollection();
    ElementCollection created = new ElementCollection();

    for (int i = 0; i < elements.size(); i++) {
      // Rebuilt per element so each PointProjection sees exactly this function and one selected
      // element; acceptsArguments decides whether that pair can be mapped.
      inputs.clear();
      inputs.add(this);
      inputs.add(elements.getElementAt(i));

      PointProjection projection = new PointProjection();

      if (projection.acceptsArguments(inputs)) {
        projection.createElements(this.dispatcher);
        projection.setTransform(this.dispatcher.construction.getGeometry());
        projection.createFromArguments(inputs);
        projection.updateGeometry();
        projection.computeFlags();

        PGElement[] outputs = projection.getOutputs();

        // insertElement may hand back an element other than the one passed in. That element is
        // still collected for selection, but only a freshly inserted output takes the style of the
        // element it came from.
        PGElement inserted = this.dispatcher.insertElement(outputs[0]);
        created.add(inserted);
        if (inserted == outputs[0])
          inserted.setStyle(new PortStyle(elements.getElementAt(i).appearance));
      }
    }
    // The images replace the current selection, and the dispatcher is queued once, after all
    // elements are handled.
    this.dispatcher.construction.selectConstruction(created);
    this.dispatcher.history.clearSelection();
    Application.commandQueue.enqueue(this.dispatcher);

    return true;
  }

  @Override
  public final String getLabelPrefix() {
    return "F";
  }

  @Override
  public final ElementPort accept(PrimitiveWrapper wrapper) {
    return wrapper.wrap(this);
  }

  @Override
  public final boolean isPlottable() { return true; }

  @Override
  public final void writeTo(PrintWriter writer, ParserHelper helper)
  {
    super.writeTo(writer, helper);
    // Emits a call to the @Load method setText with the quoted source text, so reading the script
    // back recompiles the formula.
    writer.println(this + ".setText(" + ExerciseFiles.quoteString(((TrFunction)this.algorithm).getText()) + ");");
  }

  @Load
  public final void setText(String text)
  {
    // The formula is compiled and stored before the text, so both come from the same string.
    Formula formula = (Formula)this.dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "PGFunction");
    ((TrFunction)this.algorithm).setFormula(formula);
    ((TrFunction)this.algorithm).setText(text);
  }

  @Load
  public final void setText(StringPGPair pair) {
    setText(pair.text);
  }
}
