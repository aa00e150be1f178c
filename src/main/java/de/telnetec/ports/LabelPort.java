/*
 * Base class for rows in a text list of geometry elements. Each row shows an element's name, its
 * algorithm label and description, and its formatted coordinates in three columns. rebuild derives
 * the row's baseline from the element's position in the owner's draw queue and refreshes the texts
 * only for rows near the visible area. paintBuffer records the current scroll offsets, rebuilds
 * rows that have scrolled into view and paints the three columns. The subclasses shown call
 * super.rebuild and super.paintBuffer first, then use textX, rowY, scrollX and scrollY to place
 * their icons.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class LabelPort extends ElementPort
{
    /**
     * Unscrolled text start and baseline of this row, set by rebuild.
     */
    protected int textX;
    protected int rowY;

    /**
     * Scroll offsets copied from the TextPort at each paint; subclasses add them to their icon
     * coordinates.
     */
    protected int scrollX;
    protected int scrollY;
    private String labelText = "Label";
    private String coordText = "Coord";
    private String algorithmText = "Algorithm";
    /**
     * True only when the last rebuild found the row near the view and went on to refresh its
     * texts.
     */
    private boolean visible;

    public LabelPort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }

    @Override
    public void rebuild()
    {
        TextPort textport = (TextPort)super.owner;
        textX = 10;
        int i = super.owner.drawQueue.indexOfItem(this);
        visible = false;
        // The baseline of row i lies i + 1 line heights down; with a line height of 16, the third
        // row (i = 2) sits at 48.
        rowY = i * TextPort.lineHeight + TextPort.lineHeight;
        // only rows inside the visible area get their texts computed
        if (i < 0 || rowY + textport.scrollTop <= 0 || rowY + textport.scrollTop >= textport.getHeight() + TextPort.lineHeight)
        {
            return;
        }
        visible = true;
        // Without an algorithm, the three texts keep their defaults or their earlier values.
        if (super.element.algorithm != null)
        {
            labelText = super.element.getNameOrDefault();
            algorithmText = super.element.algorithm.getLabel() + "(" + super.element.algorithm.getDescription(super.owner.viewModel) + ")";
            coordText = super.element.formatLabel(super.owner.viewModel);
            Algorithm2 algorithm = super.element.algorithm;
            ExpressionFormatter expressionformatter = super.owner.viewModel;
            algorithm.getDescription();
        }
    }

    @Override
    public final void onUpdate()
    {
    }

    @Override
    public void paintBuffer(Graphics2D g)
    {
        TextPort portView = (TextPort)super.owner;
        // Stored before any drawing, so subclass icons painted after this call use the same
        // offsets.
        scrollX = portView.scrollOffset;
        scrollY = portView.scrollTop;
        // Same window as in rebuild: the scrolled baseline must be above zero and below the height
        // plus one line.
        boolean rowInView = rowY + portView.scrollTop > 0 && rowY + portView.scrollTop < portView.getHeight() + TextPort.lineHeight;
        // Rows that rebuild skipped while they were off-screen get their texts now, on their first
        // paint in view.
        if (!visible && rowInView)
        {
            rebuild();
        }
        if (visible && rowInView)
        {
            Color labelColor = portView.textColor;
            Color bg = portView.backgroundColor;
            if (hasVisibleElement())
            {
                labelColor = super.owner.viewSettings.highlight;
            }
            int rowH = TextPort.descent + TextPort.ascent;
            g.setColor(bg);
            // Each column's background is filled before its text is drawn, so the previous text
            // does not show through.
            g.fillRect(1 + portView.labelX + scrollX, rowY + scrollY - TextPort.ascent, portView.columnWidth - 1, rowH);
            g.setColor(labelColor);
            g.drawString(labelText, textX + portView.labelX + scrollX, rowY + scrollY);

            g.setColor(bg);
            g.fillRect(1 + portView.algorithmX + scrollX, rowY + scrollY - TextPort.ascent, portView.fieldWidth - 1, rowH);
            g.setColor(labelColor);
            g.drawString(algorithmText, textX + portView.algorithmX + scrollX, rowY + scrollY);

            g.setColor(bg);
            g.fillRect(1 + portView.coordX + scrollX, rowY + scrollY - TextPort.ascent, portView.maxWidth - 1, rowH);
            g.setColor(labelColor);
            g.drawString(coordText, textX + portView.coordX + scrollX, rowY + scrollY);
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final int getPriority()
    {
        return 3;
    }

    @Override
    public final boolean hitTest(int dx, int cmd)
    {
        // Only the vertical position cmd is tested; dx is ignored. Example: with rowY 48, scrollY
        // 0, ascent 12 and descent 4, values from 37 to 51 count as a hit.
        if (cmd - scrollY - rowY < TextPort.descent && rowY - cmd + scrollY < TextPort.ascent)
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public final Color getStrokeColor()
    {
        // Opacity is floored at 0.1 before it is turned into a black stroke colour.
        return super.owner.viewSettings.blackWithAlpha(Math.max(super.element.getOpacity(super.element.appearance), 0.1D));
    }

    @Override
    public final Color getElementColor()
    {
        return super.element.colorForFill(super.element.appearance, super.owner.viewSettings);
    }

    @Override
    protected final boolean isShown()
    {
        return true;
    }
}
