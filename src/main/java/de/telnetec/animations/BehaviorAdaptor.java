/*
 * Base for simulation elements that act as behaviors: it gives empty defaults for the physics
 * hooks (forces, integration, collision, energy, rendering), so a subclass overrides only what it
 * needs. A "simulate" property is kept as the inverse of the fixed flag. Level ids passed to
 * setMode are recorded, and detach adds the element to each of them again. A script is compiled
 * through the dispatcher set by attachTo, so attachTo must run before addToLevel, compileScript or
 * hit, which all reach it through context.
 */
package de.telnetec.animations;

import de.telnetec.Application;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

@Load
public abstract class BehaviorAdaptor implements SimulationElement
{
  /**
   * True means the element is not simulated; it starts false and changes only through property
   * 100.
   */
  private boolean fixed = false;
  
  /**
   * Set by attachTo and null until then; script compilation, level registration and the redraw
   * after a hit all go through it.
   */
  protected Dispatcher context;
  
  private final Inspectable2[] children = new Inspectable2[] {};
  
  /**
   * Shared by every instance that does not override getAttributes; it is created empty and nothing
   * here adds to it.
   */
  private static Vector attributes = new Vector(0);
  
  public static final Attribute posXAttr = new DoubleRangeAttribute(
      3, 24, 1, 21, 0.0, 1.0, true);

  public static final Attribute posYAttr = new DoubleRangeAttribute(
      3, 24, 2, 22, 0.0, 1.0, true);
  
  /** The script of a mass or bouncer: a text, as the text element's script (id 242). */
  public static final Attribute dragAttr = new AttributeBase(
      0, 0, 303, 290, true);
  
  
  @Override
  public final void unregisterListener(GeometryListener geometryListener)
  {
    pointHandler.removeListener(geometryListener);
  }

  @Override
  public final void registerListener(GeometryListener geometryListener)
  {
    pointHandler.addListener(geometryListener);
  }

  /**
   * Holds the listeners added above; as an instance field initializer it is set during
   * construction, before any listener method can run.
   */
  private ChangeSet pointHandler = new ChangeSet();

  /**
   * Text-based attribute setting is rejected for every behavior; subclasses that edit attributes
   * override setAttributeValue instead.
   */
  @Override
  public void setAttribute(StringPGPair attName, StringPGPair text)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void setAttributeString(String id, String value)
  {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public final boolean isFixed()
  {
    return fixed;
  }

  @Override
  public void step()
  {
  }
  
  @Override
  public void update()
  {  
  }
    
  @Override
  public void initialize()
  {  
  }
  
  @Override
  public void writeState(PrintWriter out, PhysicsSimulation sim)
  {
  }

  @Override
  public final void attachTo(Dispatcher c)
  {
    context = c;
  }

  /**
   * Writes one addToLevel(i) line for each list in sim.elementsByType that contains se, with the
   * list index as the level: an element in lists 0 and 2 writes addToLevel(0) and addToLevel(2),
   * which addToLevel replays on load.
   */
  public static void writeLevels(PrintWriter out, SimulationElement se,
      PhysicsSimulation sim)
  {
    for (int i = 0; i < sim.elementsByType.length; i++)
    {
      if (sim.elementsByType[i].contains(se))
      {
        out.println("          addToLevel(" + i + ");");
      }
    }
  }
  
  /**
   * The level comes in as a Complex from loaded text; only its real part is used, truncated toward
   * zero, so 2.7 becomes level 2.
   */
  @Load
  public void addToLevel(Complex level)
  {
    context.animator.addElement(this, (int) level.re);
  }
  
  
  // level ids registered through setMode, re-applied in detach
  private Vector levelIds = new Vector(2);

  @Override
  public final Inspectable2[] getChildren()
  {
    return children;
  }

  /**
   * No attributes are readable at this level; subclasses handle their own ids and fall back here,
   * which throws for any id they do not know.
   */
  @Override
  public Object getAttributeValue(Attribute a)
  {
    throw new UnsupportedAttributeException(this, a, null);
  }
  
  @Override
  public Vector<Attribute> getAttributes() {
    return attributes;
  }

  @Override
  public void setAttributeValue(Attribute a, AttributeValue o)
      throws InspectorException
  {
    throw new UnsupportedAttributeException(this, a, o);
  }
  
  @Override
  public void setTimeStep(double step)
  {
  }

  @Override
  public void setDamping(double d)
  {
  }
  
  @Override
  public void computeForces()
  {
  }

  @Override
  public void integrate()
  {
  }

  @Override
  public void revert()
  {
  }

  @Override
  public void render()
  {
  }

  @Override
  public void accumulateForces(double d, int i, double gravity, Point2D2 offset, Point2D2 scale)
  {  
  }

  @Override
  public void applyStep(int step)
  {
  }

  @Override
  public void setSamples(int i, double[] samples)
  {
  }

  @Override
  public void selectElement(int i)
  {
  }

  @Override
  public void setElementState(int state)
  {
  }

  @Override
  public void collide()
  {
  }

  @Override
  public void setForce(Vec force, Vec point)
  {
  }

  @Override
  public double getEntry(int n, int component)
  {
    return 0;
  }

  @Override
  public void limitVelocity()
  {
  }

  @Override
  public double getKineticEnergy()
  {
    return 0;
  }

  @Override
  public double getPotentialEnergy()
  {
    return 0;
  }

  /**
   * Only "simulate" is known here and maps to 100; any other name gives 0, which reads back as the
   * Placeholder and is ignored on write.
   */
  @Override
  public int getPropertyId(String id)
  {
    int result = 0;

    if (id.equals("simulate"))
    {
      result = 100;
    } 
    
    return result;
  }
  
  /**
   * Id 100 reports the inverse of fixed, so a fixed element reads simulate=false; other ids return
   * the shared Placeholder.
   */
  @Override
  public MathValue getPropertyValue(int id)
  {
    MathValue result = Placeholder.INSTANCE;

    switch (id)
    {
      case 100:
        result = new Bool(!fixed);
    } 
    
    return result;
  }

  /**
   * Only a Bool changes fixed; null or a value of another type is ignored without an error.
   */
  @Override
  public void setPropertyValue(int id, MathValue val, Construction2 gl)
  {
    switch (id)
    {
      case 100:
        if ((val != null) && (val.getType() == MathValue.BOOL))
        {
          Bool bool = (Bool) val;
          fixed = !bool.value;
        } 
        break;
    }
  }

  /**
   * A mode already recorded is not added twice, so calling this with 3 twice leaves a single
   * entry.
   */
  @Override
  public final void setMode(int mode)
  {
    Integer a = mode;
    if (!levelIds.contains(a))
    {
      levelIds.add(a);
    }
  }

  /**
   * Adds the element to the given dispatcher's animator once per recorded id, in the order setMode
   * recorded them.
   */
  @Override
  public final void detach(Dispatcher c)
  {
    for (int i = 0; i < levelIds.size(); i++)
    {
      Integer levelId = (Integer) levelIds.elementAt(i);
      c.animator.addElement(this, levelId.intValue());
    }
  }
  
  private String script = "";
  
  private ScriptEngine2 compiler;

  private Executable program;

  static
  {
    new ArrayList(0);
  }
  
  /**
   * Falls back to "Dummy" when the subclass has no element; hit uses this name to bind the hitter
   * variable.
   */
  @Override
  public final String getName()
  {
    PGElement element = getElement();
    return element != null ? element.name : "Dummy";
  }
  
  @Override
  public List<PGElement> getElements()
  {
    PGElement element = getElement();
    return element == null ? Collections.<PGElement>emptyList() : Collections.singletonList(element);
  }
  
  /**
   * Called when saved text is loaded; the script is compiled at once, so context must already be
   * attached.
   */
  @Load
  public void setScript(StringPGPair aScript)
  {
    compileScript(aScript.text);
  }
  
  /**
   * The text is stored before compiling, so getScript returns it even if compile throws.
   */
  public final void compileScript(String aScript)
  {
    script = aScript;
    compiler = context.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    program = compiler.compile(script, "CindyApplet");
  }

  public final String getScript()
  {
    return script;
  }
  
  /**
   * Runs only when a script is set. For a mass named M it compiles
   * createvar(hitter);hitter=M;<script>;removevar(hitter); so the script can refer to the hitting
   * element, then executes it at once.
   */
  public final void hit(SimulationElement hitter)
  {
    if ((script == null) || (script == null) || script.isEmpty()) return;
    
    String aScript = 
        "createvar(hitter);" +
        "hitter=" + hitter.getName() + ";" +
        script +
        ";removevar(hitter);";
    
    // compiled without replacing the stored script
    compiler = context.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    program = compiler.compile(aScript, "CindyApplet");
    program.execute();
    
    // After the script has run, the view is redrawn and the dispatcher is queued on the
    // application's command queue.
    context.render(3);
    Application.commandQueue.enqueue(context);
  }

}
