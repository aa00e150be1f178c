/*
 * Draws a small oval icon beside a conic element's row in the text list. Euclidean, hyperbolic or
 * elliptic conics get a circle and other conics a flatter ellipse, and point sizes 2 and 3 get a
 * thicker ring.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class ConicPort2 extends LabelPort
{
    private int ovalX;
    private int ovalY;
    private int ovalWidth;
    private int ovalHeight;

    public ConicPort2(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();
        PGConic pgconic;
        // Both shapes are centred on textX, half an ascent above the baseline: 12 by 12 in this
        // branch, 14 by 10 otherwise.
        if((pgconic = (PGConic)element).euclideanMode || pgconic.hyperbolic || pgconic.elliptic)
        {
            ovalX = textX - 6;
            ovalY = rowY - TextPort.ascent / 2 - 6;
            ovalWidth = 12;
            ovalHeight = 12;
        } else
        {
            ovalX = textX - 7;
            ovalY = rowY - TextPort.ascent / 2 - 5;
            ovalWidth = 14;
            ovalHeight = 10;
        }
    }

    @Override
    public final void paintBuffer(Graphics2D g)
    {
        super.paintBuffer(g);
        g.setColor(getFadedElementColor());
        g.drawOval(ovalX + scrollX, ovalY + scrollY, ovalWidth, ovalHeight);
        float t;
        // Only sizes of exactly 2 or 3 add a ring. A larger oval is filled in the faded colour,
        // then a smaller one in the background colour, which leaves a band about 2 or 4 pixels
        // thick; other sizes keep the single outline.
        if((t = super.element.appearance.pointSize) == 2.0F)
        {
            g.drawOval((ovalX - 1) + scrollX, (ovalY - 1) + scrollY, ovalWidth + 2, ovalHeight + 2);
            g.fillOval((ovalX - 1) + scrollX, (ovalY - 1) + scrollY, ovalWidth + 2, ovalHeight + 2);
            g.setColor(super.owner.viewSettings.background);
            g.drawOval((ovalX + 1) + scrollX, (ovalY + 1) + scrollY, ovalWidth - 2, ovalHeight - 2);
            g.fillOval((ovalX + 1) + scrollX, (ovalY + 1) + scrollY, ovalWidth - 2, ovalHeight - 2);
        }
        // The float size widens exactly to 3.0, so this matches only when pointSize is 3.
        if((double)t == 3D)
        {
            g.drawOval((ovalX - 2) + scrollX, (ovalY - 2) + scrollY, ovalWidth + 4, ovalHeight + 4);
            g.fillOval((ovalX - 2) + scrollX, (ovalY - 2) + scrollY, ovalWidth + 4, ovalHeight + 4);
            g.setColor(super.owner.viewSettings.background);
            g.drawOval((ovalX + 2) + scrollX, (ovalY + 2) + scrollY, ovalWidth - 4, ovalHeight - 4);
            g.fillOval((ovalX + 2) + scrollX, (ovalY + 2) + scrollY, ovalWidth - 4, ovalHeight - 4);
        }
    }
}
