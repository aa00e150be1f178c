/*
 * Draws and hit-tests an angle marker for a PointMarker element in screen space. rebuild must run
 * first: it converts the element's three points to screen coordinates and derives the arc start
 * and extent in degrees. paintBuffer then fills a pie-shaped wedge, or a small square when the
 * angle is exactly 90 degrees. hitTest reuses the same start and extent, plus the radii set by the
 * most recent paint.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointMarker;
import de.telnetec.math.Point2D2;
import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public final class AngleMarker extends ElementPort
{
    /**
     * Filled by rebuild from the element's end point; it is the vertex that every arc and square
     * is drawn around.
     */
    private Point2D2 center = new Point2D2();
    private Point2D2 start  = new Point2D2();
    private Point2D2 end    = new Point2D2();

    private double startAngle;
    private double endAngle;
    private double angle;
    private double arcStart;
    private double arcExtend;
    /**
     * True when the raw extent was beyond ±360 degrees before wrapping; paintBuffer then draws a
     * full circle underneath the wedge.
     */
    private boolean nonStdExtend = false;

    // radii of the inner (main) and outer (secondary) arc
    private double secBowDist;
    private double mainBowDist;

    public AngleMarker(PGElement owner, ViewPort view)
    {
        super(owner, view);
    }

    @Override
    public final void paintBuffer(Graphics2D g2d)
    {
        double size;

        // Drawing happens only while the element is marked, selected or currently drawable. Radii
        // grow with line thickness: thickness 2 gives 17 for the main arc and 19 for the secondary
        // arc, so size is 38.
        PortStyle  aps          = element.appearance;
        Color      drawColor    = getFadedElementColor();
        ColorTable colorTable   = owner.viewSettings;
        Color      outlineColor = colorTable.black;

        if(  element.isMarked() ||
             element.isSelected()    ||
             isDrawableNow()         )
        {
            mainBowDist = aps.thickness + 15.0f;
            secBowDist  = mainBowDist + 2.0f;

            size = 2 * secBowDist;

            double mainSize = 2 * mainBowDist;

            if(nonStdExtend )
            {
                // The outline is the same pie drawn 2 px larger on every side, so only a 2 px
                // black rim shows around the coloured fill.
                if( element.isMarked() ||
                    element.isSelected()     )
                {
                    g2d.setColor(outlineColor);
                    g2d.fill(new Arc2D.Double(center.x - secBowDist - 2.0,
                                              center.y - secBowDist - 2.0,
                                              size + 4.0, size + 4.0,
                                              arcStart, 360.0, Arc2D.PIE));
                }

                g2d.setColor(drawColor);

                g2d.fill(new Arc2D.Double(center.x - secBowDist,
                                          center.y - secBowDist,
                                          size, size,
                                          arcStart, 360.0,
                                          Arc2D.PIE));

                g2d.setColor(owner.viewSettings.blackWithAlpha(0.1));
                g2d.fill(new Arc2D.Double(center.x - mainBowDist,
                                          center.y - mainBowDist,
                                          mainSize, mainSize,
                                          arcStart, 360.0,
                                          Arc2D.PIE));
            }

            // a right angle is marked with a square instead of an arc
            if( Math.round(arcExtend * 1000.0) == 90000 &&
                ((PointMarker)element).isEnabled() )
            {
                // A right angle is drawn as a square in three layers: an optional outline, the
                // coloured square and a translucent inner square. It returns early, so no arc is
                // drawn on top.
                Color __drawColor = getFadedElementColor();
                Color __outlineColor = owner.viewSettings.black;

                if(  element.isMarked() ||
                     element.isSelected()     )
                {
                    g2d.setColor(__outlineColor);
                    drawAngleMark (g2d, secBowDist + 2.0);
                }

                g2d.setColor(__drawColor);
                drawAngleMark(g2d, secBowDist);

                g2d.setColor(owner.viewSettings.blackWithAlpha(0.3));
                drawAngleMark(g2d, mainBowDist);

                return;
            }

            if(  element.isMarked() ||
                 element.isSelected()     )
            {
                g2d.setColor(outlineColor);
                g2d.fill(new Arc2D.Double(center.x - secBowDist - 2.0,
                                          center.y - secBowDist - 2.0,
                                          size + 4.0, size + 4.0,
                                          arcStart, arcExtend, Arc2D.PIE));

            }

            g2d.setColor(drawColor);

            g2d.fill(new Arc2D.Double(center.x - secBowDist,
                                      center.y - secBowDist,
                                      size, size,
                                      arcStart, arcExtend,
                                      Arc2D.PIE));

            g2d.setColor(owner.viewSettings.blackWithAlpha(0.3));
            g2d.fill(new Arc2D.Double(center.x - mainBowDist,
                                      center.y - mainBowDist,
                                      mainSize, mainSize,
                                      arcStart, arcExtend,
                                      Arc2D.PIE));
        }
    }

    /**
     * Builds the square from one arm along arcStart and a second arm turned 90 degrees. dy is
     * negated because screen y grows downward. For arcStart 0 and s 10, the corners are (cx,cy),
     * (cx+10,cy), (cx+10,cy-10) and (cx,cy-10). Coordinates are truncated to int.
     */
    private void drawAngleMark(Graphics2D g, double s)
    {
        double dx = Math.cos(arcStart / 180.0 * Math.PI) * s;
        double dy = -Math.sin(arcStart / 180.0 * Math.PI) * s;

        double ix = dy;
        double iy = -dx;

        int px[] = new int[5];
        int py[] = new int[5];

        px[0] = (int)center.x;
        px[1] = (int)(center.x + dx);
        px[2] = (int)(center.x + dx + ix);
        px[3] = (int)(center.x + ix);
        px[4] = (int)center.x;


        py[0] = (int)center.y;
        py[1] = (int)(center.y + dy);
        py[2] = (int)(center.y + dy + iy);
        py[3] = (int)(center.y + iy);
        py[4] = (int)center.y;


        g.fillPolygon(px, py, 5);
    }


    @Override
    public final void rebuild()
    {

        // The marker counts as active only when the element is both labelled and shown; hitTest
        // checks this flag.
        active = element.labelled && element.isShown();

        owner.toScreen( ((PointMarker)element).end   , center );
        owner.toScreen( ((PointMarker)element).start , start    );
        owner.toScreen( ((PointMarker)element).center, end    );

        // Each angle is measured with atan2(dx, dy) and shifted by -π, then converted below to
        // degrees minus 90 to match Arc2D's start convention.
        startAngle =  Math.atan2(center.x - start.x,center.y - start.y ) - Math.PI;
        endAngle   =  Math.atan2(center.x - end.x,center.y - end.y ) - Math.PI;
        if( ( (PointMarker)element).value == null )
        {
            // Without a stored value, the extent is the difference between the two arm angles,
            // wrapped into 0..360. For arcStart -100 and an end of -10 after the shift, the extent
            // is 90.
            arcStart   = startAngle * 180.0 / Math.PI -90.0;
            arcExtend  = -arcStart + endAngle * 180.0 / Math.PI - 90.0;
            if (arcExtend < 0)
                arcExtend = 360 + arcExtend;
        }
        else
        {
            // With a stored value, its real part is taken as the extent in radians, measured from
            // the start arm.
            angle  = ( (PointMarker)element).value.re;
            arcStart = startAngle * 180.0 / Math.PI -90.0;
            arcExtend = angle * 180.0 / Math.PI;
        }

        nonStdExtend = arcExtend > 360.0 || arcExtend < -360.0;
        // Brings the extent into [-360, 360]; for example, 750 becomes 390 and then 30.
        while(arcExtend >  360.0 || arcExtend < -360.0 )
        {
            if( arcExtend > 360.0 ) {
                arcExtend = arcExtend - 360.0;
            }
            if( arcExtend < -360.0 ) {
                arcExtend = arcExtend + 360.0;
            }
        }
        // For a visible marker, an extent above 180 is replaced by its complement on the other
        // side. Start 0 with extent 270 becomes start 270 with extent 90.
        if( !((PointMarker)element).isHidden() )
            if( arcExtend > 180.0 )
            {
                arcStart  += arcExtend;
                arcExtend  = 360.0 - arcExtend;
            }
    }

    @Override
    public final boolean hitTest(int x,int y)
    {
        int xx = (int)(x - center.x);
        int yy = (int)(y - center.y);

        // The hit radius is the secondary radius from the last paint plus 4 px, and the distance
        // is computed from int-truncated offsets.
        if ((xx*xx + yy*yy) < (secBowDist + 4.0)*(secBowDist + 4.0))
        {
            if(  this.isGhostVisible() &&
                 active                 )
            {
                double ta = Math.atan2(xx,yy) * 180 / Math.PI - 90;

                // A negative product means ta lies strictly between the arc's two edges. Repeating
                // the test with ta shifted by ±360 covers arcs that cross the 0/360 boundary.
                if( (arcStart - ta) * ((arcStart + arcExtend) - ta ) < 0.0 ||
                    (arcStart - ta - 360.0) * ((arcStart + arcExtend) - ta - 360.0 ) < 0.0   ||
                    (arcStart - ta + 360.0) * ((arcStart + arcExtend) - ta + 360.0 ) < 0.0    )
                {
                    return true;
                }
            }
        }

        return false;
    }
}



//## end AngleMarker.java
