/*
 * Walks a grid over the view, moves each grid point by a fixed pseudo-random jitter and maps it to
 * world coordinates. It then asks the transform for the field there and draws a needle centred on
 * the point, scaled and coloured by the field strength. The transform is activated once for the
 * whole walk and deactivated in finally, even when drawing throws.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

/**
 * Draws a vector field as needles on a grid of the view: each needle points along the field,
 * its length and colour (colorFrom to colorTo) follow the field strength times the speed.
 */
final class ParticleAnimation {

    private final Vec world = new Vec(0.0, 0.0, 1.0);

    final void paint(PortTransform transform, Graphics g, ParticleSettings settings, ViewPort view) {
        // Cells smaller than 2 pixels are raised to 2, so a cellSize of 0 still moves the loops
        // forward.
        double cell = Math.max(settings.cellSize, 2.0);
        int width = view.getWidth();
        int height = view.getHeight();
        // the same jitter on every repaint, so the picture stands still
        Random random = new Random(width * 31L + height);
        // noise is a percentage of the cell: noise 10 with cell 10 gives a jitter of 1, so each
        // offset lies between -0.5 and 0.5 pixels.
        double jitter = settings.noise * cell / 100.0;
        transform.activate();
        try {
            for (double sy = cell / 2; sy < height; sy += cell) {
                for (double sx = cell / 2; sx < width; sx += cell) {
                    double x = sx + (random.nextDouble() - 0.5) * jitter;
                    double y = sy + (random.nextDouble() - 0.5) * jitter;
                    view.toWorld(x, y, world);
                    Point2D2 f = transform.toScreen(world);
                    if (f == null) {
                        continue;
                    }
                    double len = Math.sqrt(f.x * f.x + f.y * f.y);
                    // Zero, NaN and infinite lengths are skipped, since dividing by them below
                    // would give no direction.
                    if (len == 0.0 || Double.isNaN(len) || Double.isInfinite(len)) {
                        continue;
                    }
                    // With speed 1, a field of length 0.4 gives t 0.4, and the needle spans
                    // maxLength times 0.4, split evenly on each side of the point; strengths of 1
                    // and above all give the full maxLength.
                    double t = Math.min(1.0, len * settings.speed);
                    double half = settings.maxLength * t / 2.0;
                    double dx = f.x / len * half;
                    double dy = f.y / len * half;
                    g.setColor(colorAt(transform, settings, t, world));
                    g.drawLine((int) (x - dx), (int) (y - dy), (int) (x + dx), (int) (y + dy));
                }
            }
        } finally {
            transform.deactivate();
        }
    }

    static Color colorAt(PortTransform transform, ParticleSettings settings, double t, Vec world) {
        // A formula colour wins only when useFormula is set and the transform returns a value;
        // otherwise the gradient is used.
        if (settings.useFormula) {
            ValueList c = transform.getFormulaAt(world);
            if (c != null) {
                return Colors.colorOfFormula(c);
            }
        }
        return mix(settings.colorFrom, settings.colorTo, t);
    }

    static Color mix(Color a, Color b, double t) {
        // Clamping t keeps the mix between the two colours: t 0.5 from red (255,0,0) to blue
        // (0,0,255) gives (127,0,127). The result is always opaque, because alpha is not carried
        // over.
        t = Math.max(0.0, Math.min(1.0, t));
        return new Color((int) (a.getRed() + (b.getRed() - a.getRed()) * t),
                (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t));
    }
}
