/*
 * Draws the straight line through two homogeneous points as a sampled curve on the Poincaré disk.
 * drawLine takes the line as the cross product of the points and parametrises its points inside
 * the disk by par in [−1,1]. It clamps the parameters of start and end to that range and projects
 * samples through the disk's projectInto. The sample count grows with the on-screen length of the
 * curve and is capped at 100 steps, matching the 101-slot arrays.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public final class HyperbolicSegmentPort2 extends GraphicsPort {

	private HyperbolicPort hyperbolicPort = null;

    public HyperbolicSegmentPort2(HyperbolicPort port) {
        super(port);
        this.hyperbolicPort = port;
    }
    

    

    /* 
     * rendering of transformed lines
     * -------------------------------------------------------------------------
     */
    @Override
    public final void drawLine(Graphics2D g, Vec start, Vec end, boolean cutStart, ImageSource image) {

        int[] xs = new int[101];
        int[] ys = new int[101];
		
        Vec a = new Vec(0.0, 0.0, 0.0);
        a.setCrossProduct(start, end);
        Vec b = new Vec(start);
        Vec c = new Vec(end);
        Vec resultPoint = new Vec(0.0, 0.0, 0.0);
        Point2D2 integerPoint = new Point2D2();
        // q² = ax² + ay² − az² is negative when the line misses the disk; the square root is then
        // NaN and nothing is drawn.
        double q = Math.sqrt(a.realX * a.realX + a.realY * a.realY - a.realZ * a.realZ);
        if (Double.isNaN(q)) {
            return;
        }
        // Each parametrised point has w = ax² + ay², so start and end are scaled by it before the
        // parameter is read back from their x or y formula.
        b.scale(a.realX * a.realX + a.realY * a.realY);
        c.scale(a.realX * a.realX + a.realY * a.realY);

				double min, max;
				// The parameter is solved from the coordinate whose a component has the larger
				// magnitude, which keeps the divisor away from zero.
				if (a.realX * a.realX > a.realY * a.realY) {
					min = (b.realY + a.realY * a.realZ) / (-a.realX * q);
					max = (c.realY + a.realY * a.realZ) / (-a.realX * q);
				} else {
					min = (b.realX + a.realX * a.realZ) / (a.realY * q);
					max = (c.realX + a.realX * a.realZ) / (a.realY * q);
				}
				double v;

				if (max < min) {
					v = min;
					min = max;
					max = v;
				}
				// At par = ±1, x² + y² = (ax² + ay²)(az² + q²) = w², so those ends lie on the rim;
				// clamping keeps the samples inside the disk.
				if (min < -1.0)
					min = -1.0;
				if (max > 1.0)
					max = 1.0;
				resultPoint.setXYZ(-a.realX * a.realZ + min * a.realY * q, -a.realY * a.realZ
						- min * a.realX * q, a.realX * a.realX + a.realY * a.realY);
				hyperbolicPort.disk.projectInto(resultPoint, integerPoint);

				double x0 = integerPoint.x;
				double y0 = integerPoint.y;

				resultPoint.setXYZ(-a.realX * a.realZ + max * a.realY * q, -a.realY * a.realZ
						- max * a.realX * q, a.realX * a.realX + a.realY * a.realY);
				hyperbolicPort.disk.projectInto(resultPoint, integerPoint);

				double distantX = x0 - integerPoint.x;
				double distantY = y0 - integerPoint.y;
				double diameter = Math.sqrt(distantX * distantX + distantY * distantY);
				// One step per 4 pixels between the clamped ends, with at least 4 and at most 100
				// steps: ends 200 px apart give 50 steps.
				int resolver = (int) Math.max(diameter / 4, 4);
				resolver = Math.min(resolver, 100);

				double delta = (max - min) / resolver;

				double par = min;
				for (int i = 0; i <= resolver; i++) {
					resultPoint.setXYZ(-a.realX * a.realZ + par
							* a.realY * q, -a.realY * a.realZ - par * a.realX
							* q, a.realX * a.realX + a.realY * a.realY);
					hyperbolicPort.disk.projectInto(resultPoint, integerPoint);
					xs[i] = (int) integerPoint.x;
					ys[i] = (int) integerPoint.y;
					par += delta;
				}
				// The point count is one more than the step count, because the loop includes both
				// ends.
				resolver++;

				Color lineColor = hyperbolicPort.viewSettings.black;

		g.setColor(style.getLineColor());
        g.drawPolyline(xs, ys, resolver);


    }
}
