/*
 * Places a container's visible components in rows, each by a Cell parsed from its constraint
 * string and kept in a map. Components added without a usable constraint get a default cell the
 * first time they are looked up. Preferred and minimum sizes come from the widest row and the
 * summed row heights. layoutContainer gives spare height to rows holding an 'M' cell. It gives
 * spare or missing width to fill cells, or to glue when a row has no fill cell. Both sizing and
 * layout hold the AWT tree lock.
 */
package de.telnetec.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lays components out in rows, each placed by a short constraint string given to add:
 * <ul>
 * <li>the cell letter: 'c' keeps the preferred size, 'C' stretches across the free width of the
 * row, 'M' stretches across the free width and height; where the row lacks width, 'C' and 'M'
 * cells shrink, down to their minimum width;</li>
 * <li>before or after the letter: '+' puts a gap there, '*' a space that takes a share of the
 * free width, '-' a small gap;</li>
 * <li>after the letter: 'n' ends the row, 'N' ends it and leaves a wider gap below.</li>
 * </ul>
 * For example "C+" then "*cn" puts a label and its control on one row, the control pushed right.
 */
public class ConstraintLayout implements LayoutManager2 {

    /**
     * Pixels between neighbouring cells and rows and around the whole layout; '+' and 'N' gaps are
     * 2 * gap + 4, which is 12 for the default of 4.
     */
    private final int gap;

    /**
     * Parsed cell per component; cellOf adds a default 'c' cell for any component not yet in it.
     */
    private final HashMap<Component, Cell> cells = new HashMap<Component, Cell>();

    /** Where a component goes and how it grows. */
    private static final class Cell {
        /**
         * Fixed pixels before and after the component, summed from '+' and '-'.
         */
        int gapBefore;
        int gapAfter;
        /**
         * Glue flags from '*'; each set flag counts as one share of the row's free width.
         */
        boolean glueBefore;
        boolean glueAfter;
        boolean fillX;
        boolean fillY;
        /**
         * Set by 'n' or 'N'; the component ends its row.
         */
        boolean newline;
        /**
         * Extra pixels below the row; only the last cell of a row is read for it.
         */
        int spaceBelow;
    }

    public ConstraintLayout() {
        this(4);
    }

    public ConstraintLayout(final int gap) {
        this.gap = gap;
    }

    /**
     * Reads the string left to right, with modifiers counting as before until the first cell
     * letter and as after from then on. Repeats add up: "++c" gives gapBefore 24 with gap 4.
     * Unknown characters are ignored. A string with no cell letter acts as 'c' with all its gaps
     * before.
     */
    private Cell parse(final String constraint) {
        Cell cell = new Cell();
        // Null means a plain cell at preferred size.
        String s = constraint == null ? "c" : constraint;
        boolean before = true;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case 'c':
                before = false;
                break;
            case 'C':
                cell.fillX = true;
                before = false;
                break;
            case 'M':
                cell.fillX = true;
                cell.fillY = true;
                before = false;
                break;
            case '+':
                if (before) {
                    cell.gapBefore += 2 * gap + 4;
                } else {
                    cell.gapAfter += 2 * gap + 4;
                }
                break;
            case '-':
                if (before) {
                    cell.gapBefore += 2;
                } else {
                    cell.gapAfter += 2;
                }
                break;
            case '*':
                if (before) {
                    cell.glueBefore = true;
                } else {
                    cell.glueAfter = true;
                }
                break;
            case 'n':
                cell.newline = true;
                break;
            case 'N':
                cell.newline = true;
                cell.spaceBelow = 2 * gap + 4;
                break;
            default:
                break;
            }
        }
        return cell;
    }

    @Override
    public void addLayoutComponent(final Component comp, final Object constraints) {
        // Constraints that are not Strings, including null, are treated as "c".
        cells.put(comp, parse(constraints instanceof String ? (String) constraints : null));
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
        cells.put(comp, parse(name));
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
        cells.remove(comp);
    }

    private Cell cellOf(final Component c) {
        Cell cell = cells.get(c);
        // Stores the default cell so later lookups return the same object.
        if (cell == null) {
            cell = parse(null);
            cells.put(c, cell);
        }
        return cell;
    }

    /** The visible components of the container, split into rows. */
    private ArrayList<ArrayList<Component>> rows(final Container parent) {
        ArrayList<ArrayList<Component>> rows = new ArrayList<ArrayList<Component>>();
        ArrayList<Component> row = new ArrayList<Component>();
        for (Component c : parent.getComponents()) {
            // Hidden components are skipped entirely, so a hidden one carrying 'n' does not end a
            // row.
            if (!c.isVisible()) {
                continue;
            }
            row.add(c);
            if (cellOf(c).newline) {
                rows.add(row);
                row = new ArrayList<Component>();
            }
        }
        // A last row without 'n' is still kept; no row in the result is empty.
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    /**
     * Sums the cells' sizes and fixed gaps, plus one gap between each neighbouring pair; glue adds
     * nothing. With gap 4, cells of 50 ("c+") and 30 ("c") give 50 + 12 + 4 + 30 = 96.
     */
    private int rowWidth(final ArrayList<Component> row, final boolean minimum) {
        int w = 0;
        for (int i = 0; i < row.size(); i++) {
            Component c = row.get(i);
            Cell cell = cellOf(c);
            Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
            w += cell.gapBefore + d.width + cell.gapAfter;
            if (i > 0) {
                w += gap;
            }
        }
        return w;
    }

    private int rowHeight(final ArrayList<Component> row, final boolean minimum) {
        int h = 0;
        for (Component c : row) {
            Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
            h = Math.max(h, d.height);
        }
        return h;
    }

    private Dimension size(final Container parent, final boolean minimum) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            ArrayList<ArrayList<Component>> rows = rows(parent);
            for (int r = 0; r < rows.size(); r++) {
                ArrayList<Component> row = rows.get(r);
                w = Math.max(w, rowWidth(row, minimum));
                // A row's space below comes from its last cell.
                h += rowHeight(row, minimum) + cellOf(row.get(row.size() - 1)).spaceBelow;
                if (r > 0) {
                    h += gap;
                }
            }
            Insets in = parent.getInsets();
            // Adds the insets and a gap-wide margin on every side.
            return new Dimension(w + in.left + in.right + 2 * gap,
                    h + in.top + in.bottom + 2 * gap);
        }
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        return size(parent, false);
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension maximumLayoutSize(final Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(final Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(final Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(final Container target) {
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            // The inner area after the insets and the margin on both sides.
            int width = parent.getWidth() - in.left - in.right - 2 * gap;
            int height = parent.getHeight() - in.top - in.bottom - 2 * gap;
            ArrayList<ArrayList<Component>> rows = rows(parent);

            // Free height goes to the rows holding an 'M' cell.
            int used = 0;
            int fillRows = 0;
            int[] heights = new int[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                ArrayList<Component> row = rows.get(r);
                heights[r] = rowHeight(row, false);
                // Counted as in size, so used is the preferred content height.
                used += heights[r] + cellOf(row.get(row.size() - 1)).spaceBelow + (r > 0 ? gap : 0);
                for (Component c : row) {
                    if (cellOf(c).fillY) {
                        fillRows++;
                        break;
                    }
                }
            }
            // Integer division: 100 free pixels over 3 'M' rows give 33 each, and one pixel stays
            // unused. A shortage gives no negative share.
            int extraY = fillRows > 0 ? Math.max(0, height - used) / fillRows : 0;

            int y = in.top + gap;
            for (int r = 0; r < rows.size(); r++) {
                ArrayList<Component> row = rows.get(r);
                boolean rowFills = false;
                int fills = 0;
                int glues = 0;
                for (Component c : row) {
                    Cell cell = cellOf(c);
                    rowFills |= cell.fillY;
                    if (cell.fillX) {
                        fills++;
                    }
                    if (cell.glueBefore) {
                        glues++;
                    }
                    if (cell.glueAfter) {
                        glues++;
                    }
                }
                int rowH = heights[r] + (rowFills ? extraY : 0);
                // Negative when the container is narrower than the row's preferred width.
                int free = width - rowWidth(row, false);
                // Fill cells share the free width even when it is negative, so they shrink: -20
                // over two 'C' cells takes 10 from each.
                int fillShare = fills > 0 ? free / fills : 0;
                // Glue gets width only in rows without a fill cell, and never a negative share.
                int glueShare = fills == 0 && glues > 0 ? Math.max(0, free) / glues : 0;

                boolean ltr = parent.getComponentOrientation().isLeftToRight();
                int x = 0;
                for (int i = 0; i < row.size(); i++) {
                    Component c = row.get(i);
                    Cell cell = cellOf(c);
                    Dimension d = c.getPreferredSize();
                    if (i > 0) {
                        x += gap;
                    }
                    x += cell.gapBefore + (cell.glueBefore ? glueShare : 0);
                    // Preferred width plus share, but not below the smaller of minimum and
                    // preferred width. With preferred 100, minimum 60 and share -50, the width is
                    // 60.
                    int w = cell.fillX ? Math.max(Math.min(c.getMinimumSize().width, d.width), d.width + fillShare) : d.width;
                    // Other cells keep their preferred height, capped at the row height, and are
                    // centred vertically in the row.
                    int h = cell.fillY ? rowH : Math.min(d.height, rowH);
                    int cy = y + (rowH - h) / 2;
                    // Right-to-left orientation mirrors the position from the right edge of the
                    // inner area.
                    int cx = ltr ? in.left + gap + x : in.left + gap + width - x - w;
                    c.setBounds(cx, cy, w, h);
                    x += w + cell.gapAfter + (cell.glueAfter ? glueShare : 0);
                }
                // The next row starts after this row's height, its space below and one gap.
                y += rowH + cellOf(row.get(row.size() - 1)).spaceBelow + gap;
            }
        }
    }
}
