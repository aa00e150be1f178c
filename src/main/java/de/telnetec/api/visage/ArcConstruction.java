/*
 * Builds a curved edge between two points. It constructs their midpoint, the line joining them and
 * their distance, then a circle of one eighth of that distance around the midpoint. It intersects
 * that circle with the perpendicular through the midpoint and draws an arc from the first point
 * through the intersection to the second. The arc becomes result and is tagged with the name of
 * the hidden intersection point.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.api.ComputeTask;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;

final class ArcConstruction extends ComputeTask {

    private Dispatcher dispatcher;
    private PGElement point1, point2;
    private Color color;

    ArcConstruction(Dispatcher cmd, PGElement p1, PGElement p2, Color color) {
        dispatcher = cmd;
        point1 = p1;
        point2 = p2;
        this.color = color;
    }

    @Override
    public final void compute() {
        PGElement mp = dispatcher.runAlgorithm(new Mid(), new PGElement[] {point1, point2}, false);
        // Each name takes a fresh value from the shared AnimatedAlgorithm.nextId counter, which is
        // incremented on use.
        mp.setName("hidden_mp"+AnimatedAlgorithm.nextId++);
        mp.appearance.dashed = false;

	PGElement l = dispatcher.runAlgorithm(new Join(), new PGElement[] {point1, point2}, false);

	// Both inputs must be PGPoint instances, otherwise these casts throw ClassCastException.
	Vec v1 = ((PGPoint)point1).coord;
	Vec v2 = ((PGPoint)point2).coord;
        Complex z = new Complex(1.0);
	Construction3.EUCLIDEAN.squaredDistance(v1, v2, z);
        z.sqrt();

        CircleByFixedRadius cbfr = new CircleByFixedRadius();
        // Example: if z holds 64 after squaredDistance, sqrt gives 8 and the radius is 8 / 8 = 1,
        // so the arc's middle point lies one unit off the chord.
        cbfr.setValue(new Complex().assign(z.divideByReal(8.0)));
        PGElement circle = dispatcher.runAlgorithm(cbfr, new PGElement[]{mp}, false);
        circle.algorithm.update();

        PGElement perp = dispatcher.runAlgorithm(new Orthogonal(), new PGElement[] {l, mp}, false);

        PGElement p = dispatcher.runAlgorithm(new IntersectionConicLine(), new PGElement[] {circle, perp}, true);
        p.appearance.thickness = 0;
        p.appearance.setFillColor(Color.black);
        p.appearance.dashed = false;
        p.setName("hidden_int"+(AnimatedAlgorithm.nextId++));
        p.algorithm.update();

	PGElement arc = dispatcher.runAlgorithm(new Arc(), new PGElement[] {point1, p, point2}, true);
	arc.appearance.setFillColor(color);
        arc.appearance.dashed = false;
	arc.algorithm.update();
        
        // The "attach" attribute links the arc to the intersection point it passes through, by
        // that point's name.
        arc.setUserAttribute("attach", p.name);

	result = arc;
    }
}
