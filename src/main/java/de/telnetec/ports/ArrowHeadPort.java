/*
 * Draws a small polygon icon beside a polygon element's row in the text list, picking a line,
 * triangle, square or five-cornered shape from the polygon's point count. rebuild runs after the
 * base class has placed the row and fills xs and ys with unscrolled pixel corners. paintBuffer
 * runs after the base class has stored the scroll offsets, shifts those corners into xsP and ysP,
 * fills the shape with the dynamic colour and outlines it with the faded element colour.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;

import java.awt.Graphics2D;

public final class ArrowHeadPort extends LabelPort
{
    /**
     * Unscrolled corner coordinates set by rebuild; seven slots cover the largest shape, whose
     * count is clamped to 6.
     */
    private int xs[] = {
        0, 0, 0, 0, 0, 0, 0
    };
    private int ys[] = {
        0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Scrolled copies of xs and ys, rebuilt on every paint so that xs and ys stay valid across
     * scrolls.
     */
    private int xsP[] = {
        0, 0, 0, 0, 0, 0, 0
    };
    private int ysP[] = {
        0, 0, 0, 0, 0, 0, 0
    };
    private int vertexCount;

    public ArrowHeadPort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();
        // One more than the polygon's point count; the last filled slot repeats the first corner
        // and is left out when drawing. Counts below 3 match no branch, and the arrays keep their
        // previous values.
        vertexCount = ((PGPolygon)super.element).points.size() + 1;
        if(vertexCount == 3)
        {
            xs[0] = textX;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = textX;
            ys[1] = rowY - 6 - TextPort.ascent / 2;
            xs[2] = textX;
            ys[2] = rowY + 6 - TextPort.ascent / 2;
        }
        // Example: a three-point polygon gives 4, so slots 0 to 2 form a triangle 12 pixels wide
        // and tall with its apex at textX, and slot 3 repeats slot 0.
        if(vertexCount == 4)
        {
            xs[0] = textX - 6;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = textX;
            ys[1] = rowY - 6 - TextPort.ascent / 2;
            xs[2] = textX + 6;
            ys[2] = rowY + 6 - TextPort.ascent / 2;
            xs[3] = textX - 6;
            ys[3] = rowY + 6 - TextPort.ascent / 2;
        }
        // Four points give a 12 by 12 square whose lower-left corner is slot 0.
        if(vertexCount == 5)
        {
            xs[0] = textX - 6;
            ys[0] = (rowY + 6) - TextPort.ascent / 2;
            xs[1] = xs[0] + 12;
            ys[1] = ys[0];
            xs[2] = xs[0] + 12;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0];
            ys[3] = ys[0] - 12;
            xs[4] = xs[0];
            ys[4] = ys[0];
        }
        // Five or more points all draw the same five-cornered shape; clamping to 6 keeps later
        // loops inside the seven-slot arrays.
        if(vertexCount > 5)
        {
            xs[0] = textX - 4;
            ys[0] = (rowY + 6) - TextPort.ascent / 2;
            xs[1] = xs[0] - 2;
            ys[1] = ys[0] - 7;
            xs[2] = xs[0] + 4;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0] + 10;
            ys[3] = ys[0] - 7;
            xs[4] = xs[0] + 8;
            ys[4] = ys[0];
            xs[5] = xs[0];
            ys[5] = ys[0];
            vertexCount = 6;
        }
    }

    @Override
    public final void paintBuffer(Graphics2D g)
    {
        super.paintBuffer(g);
        // Runs after super.paintBuffer because that call sets scrollX and scrollY.
        for(int i = 0; i < vertexCount; i++)
        {
            xsP[i] = xs[i] + scrollX;
            ysP[i] = ys[i] + scrollY;
        }

        g.setColor(getDynamicColor());
        // vertexCount - 1 leaves out the closing slot, since fillPolygon and drawPolygon close the
        // shape themselves.
        g.fillPolygon(xsP, ysP, vertexCount - 1);
        g.setColor(getFadedElementColor());
        g.drawPolygon(xsP, ysP, vertexCount - 1);
    }
}
