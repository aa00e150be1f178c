/*
 * Builds a grid of cell formulas from a body text once a containing formula is set, then makes
 * itself that formula's only child. Each column is as wide as its widest cell, and rows stack by
 * their largest ascent and descent. The grid is centred vertically on the baseline. setInner has
 * to come before setArgument, since without a formula the argument is ignored. layout separately
 * places a formula's children side by side.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The body of a matrix environment: rows separated by "\\", cells by "&", each cell a formula,
 * set in columns centred on the axis of the surrounding text.
 */
public class FormulaBlock extends Box {

    /** The formula that holds the block. */
    protected Formula formula;

    protected boolean initialized;

    /**
     * One array of cell formulas per row; rows may have different lengths.
     */
    private final ArrayList<Formula[]> rows = new ArrayList<Formula[]>();

    private double[] columnX = new double[0];

    private double[] rowY = new double[0];

    @Override
    public void setInner(final Formula inner) {
        formula = inner;
    }

    @Override
    public void setArgument(final Object argument) {
        if (formula != null && argument instanceof String) {
            initialize((String) argument);
        }
    }

    /** The body text without what comes before the cells. */
    String body(final String key) {
        return key;
    }

    /** Lays out the cells of the body and puts the block into its formula. */
    public void initialize(final String key) {
        rows.clear();
        int columns = 0;
        // The pattern matches two literal backslashes, the row break.
        for (String row : body(key).split("\\\\\\\\")) {
            String[] cells = row.split("&");
            Formula[] parsed = new Formula[cells.length];
            for (int i = 0; i < cells.length; i++) {
                Formula cell = new Formula();
                cell.kind = 1;
                // Every cell shares the containing formula's fonts and is read at its size steps.
                cell.initFonts(formula);
                cell.parse(cells[i], formula.left, formula.top);
                parsed[i] = cell;
            }
            columns = Math.max(columns, cells.length);
            rows.add(parsed);
        }
        double gap = 0;
        if (formula.metricsFor(formula.left, formula.top) != null) {
            // The width of "M" is the column gap, and a quarter of it the row gap; without metrics
            // both are 0.
            gap = formula.metricsFor(formula.left, formula.top).stringWidth("M");
        }
        double[] widths = new double[columns];
        double[] up = new double[rows.size()];
        double[] down = new double[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            Formula[] row = rows.get(r);
            for (int c = 0; c < row.length; c++) {
                // A short row widens only its own columns.
                widths[c] = Math.max(widths[c], row[c].getWidth());
                up[r] = Math.max(up[r], row[c].getAscent());
                down[r] = Math.max(down[r], row[c].getDescent());
            }
        }
        columnX = new double[columns];
        double x = 0;
        for (int c = 0; c < columns; c++) {
            columnX[c] = x;
            // Widths 20 and 30 with gap 10 give columnX 0 and 30 and a total width of 60.
            x += widths[c] + (c < columns - 1 ? gap : 0);
        }
        width = x;
        rowY = new double[rows.size()];
        double y = 0;
        for (int r = 0; r < rows.size(); r++) {
            y += up[r];
            rowY[r] = y;
            y += down[r] + gap / 4;
        }
        // Drops the row gap added after the last row.
        double height = Math.max(0, y - gap / 4);
        for (int r = 0; r < rows.size(); r++) {
            Formula[] row = rows.get(r);
            for (int c = 0; c < row.length; c++) {
                // Centres each cell in its column and moves everything up by half the height, so
                // the grid's middle lies on the baseline. A single row with ascent 8 and descent 4
                // gets its baseline at 8 - 6 = 2.
                row[c].setPosition(columnX[c] + (widths[c] - row[c].getWidth()) / 2,
                        rowY[r] - height / 2);
            }
        }
        ascent = height / 2;
        descent = height / 2;
        // The formula now holds only this block, which draws every cell itself.
        formula.children.clear();
        formula.children.add(this);
        initialized = true;
    }

    /** Puts the pieces of the formula side by side; used as layout state by bracketed blocks. */
    public void layout(final Formula f) {
        for (Atom a : f.children) {
            a.setPosition(f.cursorX, f.baseY);
            f.boxes.add(a);
            f.cursorX += a.getWidth();
            f.ascent = Math.max(f.ascent, a.getAscent());
            f.descent = Math.max(f.descent, a.getDescent());
        }
        // The children are moved into boxes, so a second call places nothing.
        f.children.clear();
    }

    public boolean canSplit() {
        return true;
    }

    public boolean isSpacer() {
        return false;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        for (Formula[] row : rows) {
            for (Formula cell : row) {
                // Cell positions are relative to the block's own offset.
                cell.draw(x + offsetX, y + offsetY, g, this);
            }
        }
    }
}
