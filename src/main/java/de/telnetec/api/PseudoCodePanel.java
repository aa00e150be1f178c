/*
 * Paints the rows of the owning PseudoCode on a translucent background, sized to its longest row
 * and its row count. It collapses to zero size while its control is disabled or the pseudocode is
 * hidden. It adds itself to the owner's views so that line moves and setShowing repaint it. The
 * mouse listeners set hover, which is drawn as an underline.
 */
package de.telnetec.api;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Paints the pseudocode lines with the current one marked; the line under the mouse is
 * underlined.
 */
final class PseudoCodePanel extends JComponent implements ToolkitComponent {

    private static final long serialVersionUID = 1L;

    static final int LINE_H = 15;

    /**
     * Alpha 200 of 255 lets the view underneath show faintly through.
     */
    private static final Color BACKGROUND = new Color(255, 255, 255, 200);

    private static final Color CURRENT = new Color(255, 230, 120);

    private final PseudoCodeControl control;

    int hover = -1;

    PseudoCodePanel(PseudoCodeControl control) {
        this.control = control;
        // Joins the owner's view list for repaints; nothing here removes it again.
        control.owner.views.add(this);
        // Not opaque, so Swing paints what lies behind; only the preferred-size rectangle gets a
        // background.
        setOpaque(false);
    }

    private boolean shown() {
        return control.enabled && control.owner.isShowing();
    }

    @Override
    public Dimension getPreferredSize() {
        if (!shown()) {
            return new Dimension(0, 0);
        }
        FontMetrics fm = getFontMetrics(AlgorithmUtil.textFont);
        int w = 0;
        for (String[] row : control.owner.getRows()) {
            w = Math.max(w, fm.stringWidth(row[0]));
        }
        // Three rows with the longest 100 pixels wide give 108 by 3 × 15 + 4 = 49.
        return new Dimension(w + 8, control.owner.getRows().length * LINE_H + 4);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!shown()) {
            return;
        }
        // Fills and draws only within the preferred size, not the full bounds.
        Dimension d = getPreferredSize();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, d.width, d.height);
        g.setFont(AlgorithmUtil.textFont);
        String[][] rows = control.owner.getRows();
        for (int i = 0; i < rows.length; i++) {
            // Row i starts at 2 + 15i, its text baseline is 4 pixels above the row's bottom, and
            // its underline is 2 pixels above it.
            int y = 2 + i * LINE_H;
            if (i == control.owner.getCurrentLine()) {
                g.setColor(CURRENT);
                g.fillRect(0, y, d.width, LINE_H);
            }
            g.setColor(Color.black);
            g.drawString(rows[i][0], 4, y + LINE_H - 4);
            if (i == hover) {
                g.drawLine(4, y + LINE_H - 2, d.width - 4, y + LINE_H - 2);
            }
        }
    }

    final void setHover(int line) {
        // Repaints only when the row changes, so moves within a row cost nothing.
        if (line != hover) {
            hover = line;
            repaint();
        }
    }
}
