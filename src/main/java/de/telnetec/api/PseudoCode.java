package de.telnetec.api;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.PortInteractor;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.proguard.API;

import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

/**
 * The pseudocode of a graph algorithm, shown over the view with its current line marked. Each
 * row is {text} or {text, label}; goTo jumps to the row with that label, nextLine moves down.
 * Every move counts as a line of the algorithm, so in line-step mode it waits there.
 */
@API
public class PseudoCode implements VisualElement {

    public static final Attribute ENABLED_ATTRIBUTE = new BooleanAttribute(7, 49, 10, 169);

    private final String[][] rows;

    private final GraphAlgorithm algorithm;

    private int current;

    private boolean showing = true;

    final Vector<Component> views = new Vector<Component>();

    @API
    public PseudoCode(String[][] rows, GraphAlgorithm algorithm) {
        this.rows = rows;
        this.algorithm = algorithm;
    }

    @API
    public void goTo(String label) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].length > 1 && label.equals(rows[i][1])) {
                moveTo(i);
                return;
            }
        }
        throw new IllegalArgumentException("no pseudocode line labelled " + label);
    }

    @API
    public void nextLine() {
        nextLine(1);
    }

    /** Moves down the given number of lines. */
    @API
    public void nextLine(int lines) {
        moveTo(Math.min(current + lines, rows.length - 1));
    }

    private void moveTo(int line) {
        current = line;
        for (Component c : views) {
            c.repaint();
        }
        algorithm.lineDone();
    }

    int getCurrentLine() {
        return current;
    }

    String[][] getRows() {
        return rows;
    }

    @API
    public boolean isShowing() {
        return showing;
    }

    @API
    public void setShowing(boolean showing) {
        this.showing = showing;
        for (Component c : views) {
            c.repaint();
        }
    }

    @Override
    public PortInteractor getView() {
        return new PseudoCodeControl(this);
    }

    @Override
    public Point getPosition() {
        return new Point(5, 5);
    }

    @Override
    public int getLayer() {
        return 0;
    }
}
