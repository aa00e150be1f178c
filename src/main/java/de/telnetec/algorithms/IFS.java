/*
 * Generates an iterated-function-system point cloud: updateGeometry plays a random-iteration game
 * in which each step picks one of the input transformations by weight and applies it to the
 * previous point. setProbabilities turns raw weights into a normalized table and a cumulative
 * table, setElements stores the input transformations, and createElements makes the single PGIFS
 * output whose points array receives the results. Weights may arrive before the output exists, in
 * which case createElements forwards them to it. write later reads the weights back to persist
 * probabilities and per-transformation color choices.
 */
package de.telnetec.algorithms;

import app.ui.ParserHelper;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.math.DoubleValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class IFS extends Algorithm implements DefinableSequence, DrawableAlgorithm {

  private static final Logger log = Logger.getLogger("de.telnetec.algorithms.IFS");

  /**
   * Running sums of the normalized weights; the first entry not below a uniform random number
   * picks the transformation. The array is one entry longer than the weight count.
   */
  public double cumulativeProbs[];
  public double probs[];
  public int pointCount;
  public Vector probabilityList;
  private double probSum;
  private PGIFS fractal;
  public InvariantElement points2[];
  private Vec currentPoint = new Vec(0, 0, 0);

  /**
   * Does nothing until setProbabilities has run. Each of the fractal.capacity iterations starts
   * from the previous result, so point i depends on every earlier choice; the chain restarts at
   * (0,0,1) on each call.
   */
  public final void updateGeometry() {
    if (cumulativeProbs != null) {
      currentPoint.setXYZ(0.0, 0.0, 1.0);
      double r;
      for (int i = 0; i < fractal.capacity; i++) {
        r = Math.random();
        int n = 0;
        // Linear search for the first cumulative bound not below r; with the table 0.25, 0.5, 1.0
        // a draw of 0.6 stops at n = 2.
        while (cumulativeProbs[n] < r)
          n++;
        // apply a randomly chosen transformation in each step
        currentPoint.assign(((InvariantElement) inputs[n]).transformPoint(currentPoint))
          .normalizeLength();
        fractal.points[i].assign(currentPoint);
      }
    }
  }

  /**
   * Weights 1, 1, 2 give probSum 4, probs 0.25, 0.25, 0.5 and cumulativeProbs 0.25, 0.5, 1.0.
   * pointCount is reset to the weight count, overriding any value left by setElements.
   */
  public final void setProbabilities(Vector vect) {
    this.probabilityList = vect;
    cumulativeProbs = new double[vect.size() + 1];
    probs = new double[vect.size() + 1];
    pointCount = vect.size();
    probSum = 0.0;
    for (int i = 0; i < pointCount; i++) {
      cumulativeProbs[i] = ((DoubleValue) vect.elementAt(i)).value;
      probSum += cumulativeProbs[i];
    }
    for (int i = 0; i < pointCount; i++)
      probs[i] = ((DoubleValue) vect.elementAt(i)).value / probSum;
    cumulativeProbs[0] /= probSum;
    for (int i = 1; i < pointCount; i++) {
      cumulativeProbs[i] /= probSum;
      cumulativeProbs[i] += cumulativeProbs[i - 1];
    }
  }

  public final void setElements(PGElement[] e) {
    super.setElements(e);
    // One slot larger than the input list; the last slot stays null.
    points2 = new InvariantElement[e.length + 1];
    for (int i = 0; i < e.length; i++)
      points2[i] = (InvariantElement) inputs[i];
    pointCount = e.length;
  }

  public final void addArgument(ElementCollection col) {
    setElements(col.toArray());
  }

  public final PGElement[] createElements(Dispatcher disp) {
    points = new PGElement[] { new PGIFS(disp) };
    points[0].algorithm = this;
    fractal = (PGIFS) points[0];
    if (probabilityList != null)
      fractal.setProbabilities(probabilityList);

    return points;
  }

  /**
   * True for exactly one invariant element, or for a non-empty collection made only of segments.
   */
  public static boolean isValidIFS(ElementCollection a) {
    if (a.countInvariants() == 1)
      return true;
    if (a.countSegments() > 0) {
      if (a.countSegments() == a.size())
        return true;
    }
    return false;
  }

  public final void write(PrintWriter w, boolean saveColors, ParserHelper helper,
    ArrayList<PGElement> hiddenPoints) {
    super.write(w, saveColors, helper, hiddenPoints);
    w.println(fractal + ".setColors(" + fractal.firstColor + "," + fractal.secondColor + ");");

    // Relies on probabilityList being set and on fractal.pointColors having at least as many
    // entries as there are weights.
    for (int i = 0; i < probabilityList.size(); i++) {
      double prob = ((DoubleValue) (probabilityList.elementAt(i))).value;
      int ch = fractal.pointColors.elementAt(i).value;
      w.println(fractal + ".setprob(" + i + "," + prob + ");");
      w.println(fractal + ".setifscolorchoice(" + i + "," + ch + ");");
    }
  }

  public final void draw(Graphics g, int number, int name, ViewPort port) {
    log.debug("DRAW IFS");
    ColorTable vs = port.viewSettings;
    g.setColor(vs.black);
    // The current font is saved and restored so the tiny label font does not carry over into later
    // drawing.
    Font fo = g.getFont();
    g.setFont(AlgorithmUtil.tinyFont);
    g.drawString(fractal.toString(), number + 10, name + 10);
    g.setFont(fo);

  }

}
