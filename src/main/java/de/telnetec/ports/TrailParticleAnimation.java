package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.util.Random;

/**
 * Draws a vector field as particles that move along it: one particle per grid cell, each
 * repaint moves it by the field times speed and step size and draws the piece of its trail.
 * A particle that leaves the view or has lived its duration starts anew at a random place.
 */
final class TrailParticleAnimation {

    private final Vec world = new Vec(0.0, 0.0, 1.0);

    private final Vec other = new Vec(0.0, 0.0, 1.0);

    private final Random random = new Random(1);

    private double[] px = new double[0];

    private double[] py = new double[0];

    private int[] age = new int[0];

    final void paint(PortTransform transform, Graphics g, ParticleSettings settings, ViewPort view) {
        double cell = Math.max(settings.cellSize, 2.0);
        int width = view.getWidth();
        int height = view.getHeight();
        int count = (int) (width / cell) * (int) (height / cell);
        if (count != px.length) {
            px = new double[count];
            py = new double[count];
            age = new int[count];
            for (int i = 0; i < count; i++) {
                place(i, width, height);
                age[i] = random.nextInt(Math.max(1, life(settings)));
            }
        }
        // world units per pixel, to move the particles in pixels
        view.toWorld(0.0, 0.0, world);
        view.toWorld(1.0, 0.0, other);
        double unit = Math.abs(other.realX / other.realZ - world.realX / world.realZ);
        if (unit == 0.0 || Double.isNaN(unit)) {
            return;
        }
        transform.activate();
        try {
            for (int i = 0; i < count; i++) {
                view.toWorld(px[i], py[i], world);
                Point2D2 f = transform.toScreen(world);
                double len = f == null ? Double.NaN : Math.sqrt(f.x * f.x + f.y * f.y);
                if (Double.isNaN(len) || Double.isInfinite(len) || age[i] >= life(settings)
                        || px[i] < 0 || py[i] < 0 || px[i] > width || py[i] > height) {
                    place(i, width, height);
                    age[i] = 0;
                    continue;
                }
                double nx = px[i] + f.x * settings.speed * settings.stepSize / unit;
                double ny = py[i] + f.y * settings.speed * settings.stepSize / unit;
                g.setColor(ParticleAnimation.colorAt(transform, settings,
                        (double) age[i] / life(settings), world));
                g.drawLine((int) px[i], (int) py[i], (int) nx, (int) ny);
                px[i] = nx;
                py[i] = ny;
                age[i]++;
            }
        } finally {
            transform.deactivate();
        }
    }

    private int life(ParticleSettings settings) {
        return (int) Math.max(1.0, settings.duration > 0 ? settings.duration : settings.maxLength);
    }

    private void place(int i, int width, int height) {
        px[i] = random.nextDouble() * width;
        py[i] = random.nextDouble() * height;
    }
}
