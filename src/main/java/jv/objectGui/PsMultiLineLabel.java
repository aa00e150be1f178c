/*
 * Canvas that draws a text wrapped to its current width, one row per line, aligned left, center or
 * right. paint rebuilds the lines when the width changes, when none exist yet or when update
 * flagged a change. It then invalidates the ancestors up to the nearest Dialog or Frame and
 * validates that one, so the layout can pick up the new height from preferredSize. setText and
 * setAlignment go through update, which sets the flag and requests a repaint.
 */
package jv.objectGui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

import jv.number.PuString;

/**
*  Text label which displays text with an alignment, and which can also wrap
*  text to other lines.
*/
public class PsMultiLineLabel extends Canvas
{
    /**
     * Margin in pixels kept on each side of the text.
     */
    private static final int insets = 1;

    protected String m_label = "";
    protected int m_align = 0;
    /**
     * Null until the first paint; preferredSize then assumes a single line.
     */
    private String m_lines[] = null;
    /**
     * Starts at -1 so the first paint always rewraps; also serves as the width used for alignment.
     */
    private int m_previousWidth = -1;
    private boolean m_revalidate = false;


    public PsMultiLineLabel() {
        this("");
    }

    public PsMultiLineLabel(String label) {
        if (label == null) {
            this.m_label = "";
        } else {
            this.m_label = label;
        }
    }

    public PsMultiLineLabel(String label, int alignment) {
        this(label);
        setAlignment(alignment);
    }


    public void paint(Graphics g) {
        FontMetrics fm = getFontMetrics(getFont());
        Dimension currentSize = getSize();
        Component c;

        if (currentSize.width != m_previousWidth || m_lines == null || m_revalidate) {
            m_revalidate = false;
            // PuString.splitString splits the label against the width less both margins and the
            // current font metrics.
            m_lines = PuString.splitString(m_label, currentSize.width - 2*insets, fm);

            // invalidate the parents so that the layout manager will re-layout
            // this hierarchy
            c = this;
            // The walk stops at a Dialog, a Frame or a component without a parent; that last one
            // is validated rather than invalidated, which lays out the whole branch again.
            while (c.getParent() != null && !(c instanceof Dialog) && !(c instanceof Frame)) {
                c.invalidate();
                c = c.getParent();
            }
            c.validate();
            m_previousWidth = currentSize.width;
        }

        // The first baseline sits one ascent below the top margin.
        int y = fm.getAscent() + insets;

        for (int i = 0 ; i < m_lines.length ; i++) {
            int xoff = insets;
            // alignment: 1 = center, 2 = right, otherwise left
            switch(m_align) {
            case 2:
                // Example: width 100 and a 40-pixel line give xoff 100 - 1 - 40 = 59.
                xoff = m_previousWidth - insets - fm.stringWidth(m_lines[i]);
                break;
            case 1:
                // Example: width 100 and a 40-pixel line give (100 - 2 - 40) / 2 + 1 = 30.
                xoff = (m_previousWidth - 2*insets - fm.stringWidth(m_lines[i])) / 2 + insets;
                break;
            default:
                xoff = insets;
                break;
            }
            g.drawString(m_lines[i], xoff, y);
            y += fm.getHeight();
        }
    }

    protected void update() {
        m_revalidate = true;
        repaint();
    }

    public Dimension getPreferredSize() {
        return preferredSize();
    }

    /**
     * Width 0 leaves the width to the layout; the height is one font height per line plus a
     * descent, e.g. 3 lines of height 15 with descent 4 give 49.
     */
    public Dimension preferredSize() {

        FontMetrics fm = getFontMetrics(getFont());

        if (m_lines != null) {
            return new Dimension(0, fm.getHeight()*m_lines.length + fm.getDescent());
        } else {
            return new Dimension(0, fm.getHeight() + fm.getDescent());
        }
    }

    /**
    * Set the horizontal alignment of the canvas text.
    */
    public void setAlignment(int alignment) {
        m_align = alignment;
        update();
    }

    public int getAlignment() {
        return m_align;
    }

    public void setText(String label) {
        m_label = label;
        update();
    }

    public String getText() {
        return m_label;
    }
}
