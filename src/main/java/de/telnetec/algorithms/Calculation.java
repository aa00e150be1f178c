/*
 * Keeps one editable text element whose label shows a script formula compiled from the stored
 * text. The mode decides how the text is wrapped before compiling and how the result is printed.
 * setText and setFormulaText store the text, compile it and call update. updateGeometry only marks
 * the state dirty, and setGeometry rebuilds the label once for each dirty mark. Compiling reads
 * the output shape's dispatcher, so createElements must run before any text is set.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.Executable;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextElement2;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import org.apache.log4j.Logger;

@Load
public class Calculation extends Algorithm implements InputHandler {
  private static final Logger LOG = Logger.getLogger("de.telnetec.algorithms.Calculation");

  /**
   * Output element created in createElements; compileFormula reads its dispatcher and mode 3
   * scripts use its name.
   */
  private TextElement2 shape;

  private Executable formula;

  /**
   * Compiled only in mode 3, where it moves the shape to the evaluated text; it is run after the
   * label is set.
   */
  private Executable moveFormula;

  private String text;

  /**
   * Wrapping and label style, 0 to 5, set through setIndex. Changing it takes effect only at the
   * next compile, in setFormulaText or finish.
   */
  private int mode;

  /**
   * Set by updateGeometry and consumed by setGeometry, so each update produces one label rebuild.
   */
  private boolean dirty;

  public Calculation() {
    this.text = "";
  }

  @Override
  public final void initialize(Construction2 construction) {
    setGeometry((ExpressionFormatter)null);
  }

  @Override
  public final boolean isReady() {
    // Not ready without a compiled formula, or in plot mode 5.
    if (this.formula == null || this.mode == 5) {
      return false;
    }
    return true;
  }

  public final int getMode() {
    return this.mode;
  }

  @Override
  public final void setIndex(int textMode) {
    this.mode = textMode;
  }

  @Override
  public final void setText(String text) {
    // Clears the inputs and prepares before compiling, then compiles the new text and updates.
    setElements(PGElement.EMPTY);
    this.shape.getPoint();
    prepare();
    setFormulaText(text);
  }

  @Override
  public final String getText() {
    return this.text;
  }

  public final String getFormulaText() {
    return this.text;
  }

  public final void setFormulaText(String text) {
    this.text = text;
    this.formula = compileFormula(this.text);
    update();
  }

  @Override
  public final PGElement[] createElements(Dispatcher dispatcher) {
    this.shape = new TextElement2(dispatcher);
    this.shape.editable = true;
    this.points = new PGElement[] { this.shape };
    this.shape.algorithm = this;
    return this.points;
  }

  @Override
  public final void updateGeometry() {
    // With type code 1, the shape's floating position follows its point.
    if (this.shape.getTypeCode() == 1)
      this.shape.floatPosition.assign(this.shape.getPoint()); 
    this.shape.label.length();
    this.dirty = true;
  }

  @Override
  public final void finish() {
    // Recompiles with the current mode, picking up any mode change made since the last compile.
    this.formula = compileFormula(this.text);
  }

  @Override
  public final void setGeometry(ExpressionFormatter formatter) {
    if (!this.dirty) {
      return;
    }
    // The flag is cleared before the null checks, so a missing shape or formula still uses up the
    // dirty mark.
    this.dirty = false;
    if (this.shape == null) {
      return;
    }
    if (this.formula == null) {
      this.shape.label = this.text + " = ?????";
      return;
    } 
    // Executed in every mode, even the ones that ignore the result. With text "1+2" and result 3:
    // mode 0 shows "3", mode 1 shows "1+2 = 3", mode 2 shows "1+2", and mode 3 shows the shape's
    // name, " = ", then "1+2". A null result shows underscores.
    MathValue res = this.formula.execute();
    switch (this.mode) {
      case 5:
        this.shape.label = this.text;
        return;
      case 4:
        LOG.warn("Transformation?");

        return;
      case 3:
        if (res == null) {
          this.shape.label = this.shape.name + " = _____";
        } else {
          this.shape.label = this.shape.name + " = " + this.text;
        }
        this.moveFormula.execute();
        return;
      case 2:
        this.shape.label = this.text;
        return;
      case 1:
        if (res == null) {
          this.shape.label = this.text + " = _____";
        } else {
          this.shape.label = this.text + " = " + res.format(formatter);
        } 
        return;
      case 0:
        if (res == null) {
          this.shape.label = this.text + " = _____";
        } else {
          this.shape.label = res.format(formatter);
        } 
        return;
    } 
  }

  private Executable compileFormula(String text) {
    // Wraps the text per mode before compiling. For "x+1", modes 0, 1 and 3 compile "eval(x+1)",
    // mode 5 compiles "eval(plot(x+1))", and modes 2 and 4 compile it as given. Any other mode
    // yields null.
    Executable formula = null;
    Dispatcher dispatcher = this.shape.dispatcher;
    switch (this.mode) {
      case 5:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(plot(" + text + "))", "ParseFormula Plot");

        return formula;
      case 4:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "ParseFormula Transformation");

        LOG.debug("Transformation"); 
        return formula;
      case 3:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + text + ")", "ParseFormula MOVE EVAL");

        this.moveFormula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("moveto(" + this.shape.name + "," + text + ")", "ParseFormula MOVE MOVETO");

        return formula;
      case 2:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "ParseFormula Evaluate");

        return formula;
      case 1:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + text + ")", "ParseFormula EQN");

        return formula;
      case 0:
        formula = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile("eval(" + text + ")", "ParseFormula TEXT");

        return formula;
    } 
    return formula;
  }

  @Override
  public final String getDescription() {
    // The description is the raw formula text, not the label.
    return this.text;
  }
}
