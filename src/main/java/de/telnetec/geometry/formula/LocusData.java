/*
 * Script function locusdata traces a locus and returns its points as a list of complex coordinate
 * pairs. It reads the optional named arguments delta and maxpoints. It then grows a reusable
 * buffer of homogeneous vectors to maxpoints and steps the locus algorithm until it signals the
 * end or the buffer is full. Each stored point is dehomogenized by dividing x and -y by z, and
 * points with z near zero are left out. An argument that is not a DraftingLocus of type 11 yields
 * an empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Locus;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.geometry.DraftingLocus;

@CindyScriptFunction(names="locusdata", arity=1)
public class LocusData extends FormulaNode {
    public LocusData(CindyScriptCompiler cs) {
      super(cs);
      // Field initializers run before this loop despite appearing below it, so points is already
      // allocated here.
      for (int i=0; i<points.length; i++) {
        points[i] = new Vec(0,0,0);
      }    
    }
	
	/**
	 * Buffer entries are overwritten with assign and never replaced, so every slot must hold a
	 * vector.
	 */
	private Vec points[] = new Vec[1000];
	private Vec tempPoint = new Vec(0,0,0);
    private Vec2 tempVec2 = new Vec2();
    private Complex tempComplex = new Complex();
	/**
	 * Named arguments overwrite these, and the new values persist for later calls on this node.
	 */
	private double delta = 0.02;
	private int maxPoints = 1000;
	
	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
        MathValue first = args[0].execute();
        compiler.getDrawingModel();
        ValueList pointsList = new ValueList();
        if (first.getType() == 11 && first instanceof DraftingLocus) {
            for (int i = 0; i < getNamedArgs().size(); i++) {
                NamedArgument n = getNamedArgs().get(i);
                String p = n.argName;
                MathValue e = n.args[0].execute();
                if ((p.equals("delta")) && (e.getType() == COMPLEX)) {
                    delta = ((Complex) e).re;
                  }
                if ((p.equals("maxpoints")) && (e.getType() == COMPLEX)) {
                  // The value is truncated, so maxpoints 250.7 allows 250 points.
                  maxPoints = (int) ((Complex) e).re;
                }
              }
            final DraftingLocus dl = (DraftingLocus) first;
            {
                int maxpoints = maxPoints;
                // The buffer only grows; a smaller maxpoints keeps the larger buffer and just
                // stops tracing earlier.
                if (points.length < maxpoints) {
                    Vec[] grown = new Vec[maxpoints];
                    System.arraycopy(points, 0, grown, 0, points.length);
                    for (int j = points.length; j < maxpoints; j++) {
                        grown[j] = new Vec(0, 0, 0);
                    }
                    points = grown;
                }
                double delta = this.delta;
                Vec[] plist = points;
                  final Vec temppoint = new Vec(0, 0, 0);
                  final Locus locus = (Locus) dl.algorithm;
                  // When initPosition returns 1, no step is taken, but endUpdate still runs.
                  dl.labelled = locus.initPosition() != 1;
                  int counter = 0;
                  if (dl.labelled) {
                      int done = 0;
                      // A nonzero result from stepAndCheckEnd ends the loop, but the point from
                      // that final step is still stored; maxpoints 3 stores at most 3 points.
                      while (done == 0 && counter < maxpoints) {
                          done = locus.stepAndCheckEnd(delta);
                          temppoint.assign(locus.targetPoint.coord);
                          temppoint.normalizeLength();
                          plist[counter++].assign(temppoint);
                      }
                  }
                  locus.endUpdate();
                  // Dehomogenize each traced point; points at infinity are skipped.
                  for (int i = 0; i < counter; i++) {
                      this.tempPoint.assign(plist[i]);
                      tempComplex.set(tempPoint.realZ, tempPoint.imagZ);
                      if (!tempComplex.isNearZero()) {
                    	  	// A point with real coordinates (2, 4, 2) becomes the pair (1, -2).
                    	  	tempComplex.set(tempPoint.realX, tempPoint.imagX);
                         	tempComplex.divideBy(tempPoint.realZ, tempPoint.imagZ);
                         	tempVec2.re1 = tempComplex.re;
                         	tempVec2.im1 = tempComplex.im;
                          tempComplex.set(-tempPoint.realY, -tempPoint.imagY);
                         	tempComplex.divideBy(tempPoint.realZ, tempPoint.imagZ);
                        	tempVec2.re2 = tempComplex.re;
                        	tempVec2.im2 = tempComplex.im;
                        	pointsList.add(tempVec2.toList());
                      }
                  }
            }
        }
        return pointsList;
	}
}
