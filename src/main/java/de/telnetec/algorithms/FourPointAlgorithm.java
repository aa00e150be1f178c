/*
 * Keeps four PGFlat outputs attached to four moving positions. computeFlags matches the new
 * positions in points3 to the positions saved by storeState or syncFromPoints, writes them into
 * the outputs in matched order, and returns flags describing the move. Value 2 marks a pair of
 * points that were apart and now coincide; bit 1 marks a move that is large compared with the gaps
 * between points. The pair flags stay set until resetState, and addToContext registers them and
 * the saved positions with the context and the undo operation. points must hold at least four
 * PGFlat elements before these methods run.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;

public abstract class FourPointAlgorithm
extends Algorithm
{

  /**
   * New positions read by computeFlags; sortedPoints stores references to these Vec objects, not
   * copies.
   */
  public Vec points3[] = { new Vec(0.0, 0.0, 0.0), new Vec(0.0, 0.0, 0.0),
                           new Vec(0.0, 0.0, 0.0), new Vec(0.0, 0.0, 0.0) };

  private Vec sortedPoints[] = new Vec[4];
  /**
   * Positions saved by storeState or syncFromPoints. computeFlags measures the old pair distances
   * and the movement against them.
   */
  private Vec startPoints[] = { new Vec(0.0, 0.0, 0.0), new Vec(0.0, 0.0, 0.0),
                                new Vec(0.0, 0.0, 0.0), new Vec(0.0, 0.0, 0.0) };
  /**
   * order[i] is the points3 index matched to output i; it is reset to identity on every
   * computeFlags call.
   */
  private int order[] = { 0, 1, 2, 3 };
  /**
   * Pair flags are 0, or 2 once that pair has collapsed; computeFlags only ever raises them.
   */
  private IntValue edge01 = new IntValue();
  private IntValue edge02 = new IntValue();
  private IntValue edge03 = new IntValue();
  private IntValue edge12 = new IntValue();
  private IntValue edge13 = new IntValue();
  private IntValue edge23 = new IntValue();
  /**
   * Total distance between each saved position and its matched new position.
   */
  private double lengthSum;

  @Override
  public final void resetState() {
    edge01.value = 0;
    edge02.value = 0;
    edge03.value = 0;
    edge12.value = 0;
    edge13.value = 0;
    edge23.value = 0;
  }

  @Override
  public final int computeFlags() {
    double dd01 = startPoints[0].distance(startPoints[1]);
    double dd02 = startPoints[0].distance(startPoints[2]);
    double dd03 = startPoints[0].distance(startPoints[3]);
    double dd12 = startPoints[1].distance(startPoints[2]);
    double dd13 = startPoints[1].distance(startPoints[3]);
    double dd23 = startPoints[2].distance(startPoints[3]);

    order[0] = 0;
    order[1] = 1;
    order[2] = 2;
    order[3] = 3;
    
    // greedily assign each previous position its nearest remaining new point
    double elen01 = startPoints[0].distance(points3[0]);
    double elen02 = startPoints[0].distance(points3[1]);
    double elen03 = startPoints[0].distance(points3[2]);
    double elen04 = startPoints[0].distance(points3[3]);
    lengthSum = elen01;
    // Example: saved (0,0,0),(10,0,0),(0,10,0),(10,10,0) with points3
    // (10,0,0),(0,0,0),(0,10,0),(10,10,0) gives elen02 = 0, so slot 0 takes index 1. The later
    // slots keep their nearest candidates at distance 0, order ends as 1,0,2,3, and lengthSum is
    // 0. Because the tests use <=, a tie with elen01 hands slot 0 another index.
    if (elen02 <= elen01 && elen02 <= elen03 && elen02 <= elen04) {
      order[0] = order[1];
      order[1] = 0;
      lengthSum = elen02;
    } else if (elen03 <= elen01 && elen03 <= elen02 && elen03 <= elen04) {
      order[0] = order[2];
      order[2] = 0;
      lengthSum = elen03;
    } else if (elen04 <= elen01 && elen04 <= elen02 && elen04 <= elen03) {
      order[0] = order[3];
      order[3] = 0;
      lengthSum = elen04;
    }

    // Slot 1 chooses among the indices still in slots 1 to 3 and swaps the winner into place, so
    // later slots only see unused indices.
    elen02 = startPoints[1].distance(points3[order[1]]);
    elen03 = startPoints[1].distance(points3[order[2]]);
    elen04 = startPoints[1].distance(points3[order[3]]);
    if (elen03 <= elen02 && elen03 <= elen04) {
      int tmp = order[1];
      order[1] = order[2];
      order[2] = tmp;
      lengthSum += elen03;
    } else if (elen04 <= elen02 && elen04 <= elen03) {
      int tmp = order[1];
      order[1] = order[3];
      order[3] = tmp;
      lengthSum += elen04;
    } else lengthSum += elen02;

    elen03 = startPoints[2].distance(points3[order[2]]);
    elen04 = startPoints[2].distance(points3[order[3]]);
    if (elen04 <= elen03) {
      int tmp = order[2];
      order[2] = order[3];
      order[3] = tmp;
      lengthSum += elen04;
    } else lengthSum += elen03;

    elen04 = startPoints[3].distance(points3[order[3]]);
    lengthSum += elen04;

    // Output i receives the new position greedily nearest to its own saved position.
    sortedPoints[0] = points3[order[0]];
    sortedPoints[1] = points3[order[1]];
    sortedPoints[2] = points3[order[2]];
    sortedPoints[3] = points3[order[3]];

    ((PGFlat)points[0]).coord.assign(sortedPoints[0]);
    ((PGFlat)points[1]).coord.assign(sortedPoints[1]);
    ((PGFlat)points[2]).coord.assign(sortedPoints[2]);
    ((PGFlat)points[3]).coord.assign(sortedPoints[3]);
    double nd01 = sortedPoints[0].distance(sortedPoints[1]);
    double nd02 = sortedPoints[0].distance(sortedPoints[2]);
    double nd03 = sortedPoints[0].distance(sortedPoints[3]);
    double nd12 = sortedPoints[1].distance(sortedPoints[2]);
    double nd13 = sortedPoints[1].distance(sortedPoints[3]);
    double nd23 = sortedPoints[2].distance(sortedPoints[3]);

    // A pair counts as collapsed when it was more than 0.001 apart and is now under 0.001; pairs
    // that already coincided are never flagged.
    if (dd01 > 0.001 && nd01 < 0.001)
      edge01.value = 2;
    if (dd02 > 0.001 && nd02 < 0.001)
      edge02.value = 2;
    if (dd03 > 0.001 && nd03 < 0.001)
      edge03.value = 2;
    if (dd12 > 0.001 && nd12 < 0.001)
      edge12.value = 2;
    if (dd13 > 0.001 && nd13 < 0.001)
      edge13.value = 2;
    if (dd23 > 0.001 && nd23 < 0.001)
      edge23.value = 2;

    // pathLength becomes a third of the smallest new distance among pairs that were apart and have
    // not collapsed. 1000 caps it when no pair qualifies, giving 333.3. In the example it is 10 /
    // 3 ≈ 3.33.
    double pathLength = 1000;
    if (dd01 > 0.001 && edge01.value==0) {
      double enew = sortedPoints[0].distance(sortedPoints[1]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    if (dd02 > 0.001 && edge02.value==0) {
      double enew = sortedPoints[0].distance(sortedPoints[2]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    if (dd03 > 0.001 && edge03.value==0) {
      double enew = sortedPoints[0].distance(sortedPoints[3]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    if (dd12 > 0.001 && edge12.value==0) {
      double enew = sortedPoints[1].distance(sortedPoints[2]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    if (dd13 > 0.001 && edge13.value==0) {
      double enew = sortedPoints[1].distance(sortedPoints[3]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    if (dd23 > 0.001 && edge23.value==0) {
      double enew = sortedPoints[2].distance(sortedPoints[3]);
      pathLength = pathLength < enew ? pathLength : enew;
    }
    pathLength/=3;

    // Bit 1 is set when lengthSum is at least pathLength; the example returns 0 because 3.33 > 0.
    if (pathLength > lengthSum) return edge01.value | edge02.value |
                                       edge03.value | edge12.value |
                                       edge13.value | edge23.value;
    else return 1 | edge01.value | edge02.value | edge03.value | edge12.value |
                edge13.value | edge23.value;
  }

  @Override
  public final void storeState() {
    // Saves the current output coordinates as the reference for the next computeFlags call.
    startPoints[0].assign(((PGFlat) points[0]).coord);
    startPoints[1].assign(((PGFlat) points[1]).coord);
    startPoints[2].assign(((PGFlat) points[2]).coord);
    startPoints[3].assign(((PGFlat) points[3]).coord);
  }

  @Override
  public final void syncFromPoints() {
    // Performs the same copy as storeState.
    startPoints[0].assign(((PGFlat) points[0]).coord);
    startPoints[1].assign(((PGFlat) points[1]).coord);
    startPoints[2].assign(((PGFlat) points[2]).coord);
    startPoints[3].assign(((PGFlat) points[3]).coord);
  }

  @Override
  public final void addToContext(TypeSevenElement ts,
                                 DefaultUndoOperation undo) {
    // Edge flags and start positions are registered with both the context and undo.
    // removeFromContext withdraws them from both.
    super.addToContext(ts, undo);
    ts.add(edge01);
    ts.add(edge02);
    ts.add(edge03);
    ts.add(edge12);
    ts.add(edge13);
    ts.add(edge23);
    ts.add(startPoints[0]);
    ts.add(startPoints[1]);
    ts.add(startPoints[2]);
    ts.add(startPoints[3]);
    undo.add(edge01);
    undo.add(edge02);
    undo.add(edge03);
    undo.add(edge12);
    undo.add(edge13);
    undo.add(edge23);
    undo.add(startPoints[0]);
    undo.add(startPoints[1]);
    undo.add(startPoints[2]);
    undo.add(startPoints[3]);
  }

  @Override
  public final void removeFromContext(TypeSevenElement ts,
                                      DefaultUndoOperation undo) {
    super.removeFromContext(ts, undo);
    ts.remove(edge01);
    ts.remove(edge02);
    ts.remove(edge03);
    ts.remove(edge12);
    ts.remove(edge13);
    ts.remove(edge23);
    ts.remove(startPoints[0]);
    ts.remove(startPoints[1]);
    ts.remove(startPoints[2]);
    ts.remove(startPoints[3]);
    undo.remove(edge01);
    undo.remove(edge02);
    undo.remove(edge03);
    undo.remove(edge12);
    undo.remove(edge13);
    undo.remove(edge23);
    undo.remove(startPoints[0]);
    undo.remove(startPoints[1]);
    undo.remove(startPoints[2]);
    undo.remove(startPoints[3]);
  }

  @Override
  public final int getDegree() {
    return 1;
  }

}
