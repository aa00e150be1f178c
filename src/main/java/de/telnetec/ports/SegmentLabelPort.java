/*
 * Port for lines and segments that places a draggable caption along the part of the line visible
 * in the view. paintOverlay intersects the line with the four inner view borders to get a visible
 * span, takes the label's place on that span from the projector's bound, and offsets the label to
 * one side. onPress and onDrag move that bound, flip the side and then call rebuild. When the
 * element's behavior is a Spring and its shadow flag is set, painting and hit testing go to a
 * spring port registered as the handler.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public final class SegmentLabelPort extends AbstractLinePort implements PortHost
{
   /**
    * Scratch homogeneous vector, reused for each border intersection in paintOverlay.
    */
   private Vec projection = new Vec(0,0,0);
   /**
    * Ends of the visible span found by paintOverlay; onDrag reads them, so it relies on an earlier
    * paint having set them.
    */
   private Point2D2 clipStart;
   private Point2D2 clipEnd;
   private double dragStart;
   /**
    * Press point's side of the line times the line's scale, negated when the label was on the
    * hidden side; onDrag compares the current side against its sign.
    */
   private double dragOffset;
   /**
    * True only after paintOverlay found two border crossings inside the limits; it gates the label
    * layout and the base overlay painting.
    */
   private boolean clipped;
   /**
    * Either 1 or -1, recording which span end the bound was measured from, so that onDrag can
    * mirror its fraction to match.
    */
   private int direction;
   /**
    * Spring port made in registerWithParent or set through register; when present and shadow is
    * on, it takes over painting and hit tests.
    */
   private PortHandler handler;


   public SegmentLabelPort(PGElement e, ViewPort view)
   {
       super(e, view);

       new Vec(0.0, 0.0, 0.0);
       new Vec(0.0, 0.0, 0.0);
       new Complex();

       clipStart = new Point2D2();
       clipEnd = new Point2D2();
       anchorPoint = new Point2D2();
       handlePoint = new Point2D2();

       setTarget(e);

       owner = view;
       // The projector is the line's label object; its vector, bound, hidden flag and count drive
       // placement and dragging.
       projector = ((PGFlat) element).label;
   }

   @Override
   public final int size()
   {
       return 3;
   }

   @Override
   public final Point2D2 getPoint(int i)
   {
       return null;
   }

   @Override
   public final void rebuild()
   {
       super.rebuild();

       // Cleared on every rebuild; only a later paintOverlay that finds two crossings sets it
       // again, so the overlay stays hidden until then.
       clipped = false;

       // registerWithParent may create the spring handler, so it must run before the handler check
       // below.
       registerWithParent();
       if (handler != null && element.appearance.shadow) handler.onChange();
   }

   @Override
   public final void registerWithParent()
   {
       super.registerWithParent();
       // The handler is created lazily and only once; later calls keep the existing one.
       if (handler == null)
       {
           if (element.getBehavior() instanceof Spring)
           {
               handler = new SpringPort();
               handler.setOwner(this);
           }
       }
   }

   @Override
   public final void register(PortHandler h)
   {
       // Replaces the current handler with whatever port registers through the PortHost interface.
       handler = h;
   }

   @Override
   public final void paintOverlay(Graphics2D g)
   {
       // labeling
       double distanceLimit, leftLimit, rightLimit, topLimit, bottomLimit;
       double dx, dy;
       double drawX = 0.0, drawY = 0.0, drawHeight, drawRelativeHeight;

       // Label layout is computed only while the dashed appearance flag is set; otherwise clipped
       // keeps whatever value it last had.
       if (element.appearance.dashed)
       {
           EuclideanPort ep = (EuclideanPort) owner;
           PortStyle style = element.appearance;
           PGFlat pgflat = (PGFlat) element;
           int count = 0;

           // The limits sit just inside the margin on every side, with slack so a crossing exactly
           // on the margin still counts: for width 400 and margin 10, x must lie between 9.9999999
           // and 390.0000003.
           distanceLimit = ep.margin - 1e-7;
           leftLimit = distanceLimit;
           topLimit = distanceLimit;
           rightLimit = owner.getWidth() - distanceLimit + 2e-7;
           bottomLimit = owner.getHeight() - distanceLimit + 2e-7;

           // intersections of the line with the borders of the view
           projection.setCrossProduct(ep.innerTop, projector.vector);
           ep.view.projectInto(projection, handlePoint);
           if (ep.view.projectInto(projection, handlePoint))
           {
               if (handlePoint.x > leftLimit && handlePoint.x < rightLimit && handlePoint.y > topLimit && handlePoint.y < bottomLimit)
               {
                   clipStart.copyFrom(handlePoint);
                   count = 1;
               }
           }

           projection.setCrossProduct(ep.innerRight, projector.vector);
           ep.view.projectInto(projection, handlePoint);
           if (ep.view.projectInto(projection, handlePoint))
           {
               // The first accepted crossing becomes clipStart and the second becomes clipEnd; a
               // second crossing is what sets clipped.
               if (handlePoint.x > leftLimit && handlePoint.x < rightLimit && handlePoint.y > topLimit && handlePoint.y < bottomLimit)
               {
                   if (count == 0)
                   {
                       clipStart.copyFrom(handlePoint);
                       count = 1;
                   }
                   else
                   {
                       clipEnd.copyFrom(handlePoint);
                       clipped = true;
                   }
               }
           }

           projection.setCrossProduct(ep.innerLeft, projector.vector);
           ep.view.projectInto(projection, handlePoint);
           if (ep.view.projectInto(projection, handlePoint))
           {
               if (handlePoint.x > leftLimit && handlePoint.x < rightLimit && handlePoint.y > topLimit && handlePoint.y < bottomLimit)
               {
                   if (count == 0)
                   {
                       clipStart.copyFrom(handlePoint);
                       count = 1;
                   }
                   else
                   {
                       clipEnd.copyFrom(handlePoint);
                       clipped = true;
                   }
               }
           }

           projection.setCrossProduct(ep.innerBottom, projector.vector);
           ep.view.projectInto(projection, handlePoint);
           if (ep.view.projectInto(projection, handlePoint))
           {
               if (handlePoint.x > leftLimit && handlePoint.x < rightLimit && handlePoint.y > topLimit && handlePoint.y < bottomLimit)
               {
                   if (count == 0)
                   {
                       clipStart.copyFrom(handlePoint);
                   }
                   else
                   {
                       clipEnd.copyFrom(handlePoint);
                       clipped = true;
                   }
               }
           }
           // For a hidden, unhighlighted label the span is limited to the segment. The ends are
           // ordered by signed distance and trimmed to startPoint and endPoint. If both ends lie
           // beyond the same segment end, nothing is shown.
           if (hidden && !highlighted)
           {
               double ds = signedDistance(clipStart);
               double de = signedDistance(clipEnd);
               double ss = signedDistance(startPoint);
               double se = signedDistance(endPoint);

               // After the swap, clipStart is the end with the smaller signed distance.
               if (ds > de)
               {
                   Point2D2 zp = clipStart;
                   clipStart = clipEnd;
                   clipEnd = zp;

                   double zd = ds;
                   ds = de;
                   de = zd;
               }

               if (ds < ss) clipStart.copyFrom(startPoint);
               if (de > se) clipEnd.copyFrom(endPoint);

               // For example, span distances 5 and 8 against a segment from 10 to 20 are both
               // below ss, so clipped is cleared.
               if ((ds < ss && de < ss) || (ds > se && de > se)) clipped = false;
           }

           if (clipped)
           {
               // Near either end of the span (below 0.001 or above 0.999), a visible label point
               // moves one span length past that end. With clipStart x=0, clipEnd x=100 and
               // direction 1, labelPosition 2 gives x = 0*2 + 100*(1-2) = -100.
               double position = projector.getBound(hidden);
               double labelPosition = position;

               if (!hidden)
               {
                   if (position < 0.001) labelPosition = -1.0;
                   else if (position > 0.999) labelPosition = 2.0;
               }

               // This slope slides the label along the line when the clamps push it back inside.
               // It is infinite when negDeltaX is zero and deltaY is not, and the clamps test for
               // that case.
               double k = deltaY / negDeltaX;

               dx = clipStart.x - clipEnd.x;
               dy = clipStart.y - clipEnd.y;
               // orient along the line's direction
               if (dx * -projector.vector.realY + dy * projector.vector.realX > 0)
               {
                   anchorPoint.set(clipStart.x * position + clipEnd.x * (1 - position), clipStart.y * position + clipEnd.y * (1 - position));
                   handlePoint.set(clipStart.x * labelPosition + clipEnd.x * (1 - labelPosition), clipStart.y * labelPosition + clipEnd.y * (1 - labelPosition));
                   direction = 1;
               }
               else
               {
                   anchorPoint.set(clipEnd.x * position + clipStart.x * (1 - position), clipEnd.y * position + clipStart.y * (1 - position));
                   handlePoint.set(clipEnd.x * labelPosition + clipStart.x * (1 - labelPosition), clipEnd.y * labelPosition + clipStart.y * (1 - labelPosition));
                   direction = -1;
               }

               // drawHeight is the text height and drawRelativeHeight the text width, each with
               // padding on both sides; the padding grows with the projector's count and the point
               // size.
               double padding = projector.count + style.pointSize;

               drawHeight = AlgorithmUtil.labelAscent + AlgorithmUtil.labelDescent + 2 * padding;

               drawRelativeHeight = 0.0;

               String s = pgflat.getCaptionText();

               if (s != null) drawRelativeHeight = AlgorithmUtil.labelMetrics.stringWidth(s) + 2 * padding;

               // chooses quadrant for painting

               index = deltaY * negDeltaX < 0 ? 0 : 1;
               // The base index follows the sign of the slope. Two is added when projector.hidden
               // equals whether the direction points toward positive x (or positive y when x is
               // zero), so toggling hidden moves the label to the other side.
               if (projector.hidden == (projector.vector.realX > 0 || (projector.vector.realX == 0 && projector.vector.realY > 0))) index += 2;

               double t;

               switch (index)
               {
                   case 0:
                       // In each case, t scales the line normal so the text box clears the line on
                       // the chosen side. In cases 2 and 3 the box is shifted left by its width,
                       // so the text ends at the line instead of starting there.
                       t = (-negDeltaX * drawRelativeHeight / 2.0 - deltaY * drawHeight / 2.0) / (deltaY * deltaY + negDeltaX * negDeltaX);

                       drawX = t * negDeltaX + padding;
                       drawY = -t * deltaY - AlgorithmUtil.labelDescent - padding;
                       break;
                   case 1:
                       t = (negDeltaX * drawRelativeHeight / 2.0 - deltaY * drawHeight / 2.0) / (deltaY * deltaY + negDeltaX * negDeltaX);

                       drawX = -t * negDeltaX + padding;
                       drawY = t * deltaY + AlgorithmUtil.labelAscent + padding;
                       break;
                   case 2:
                       t = (negDeltaX * drawRelativeHeight / 2.0 + deltaY * drawHeight / 2.0) / (deltaY * deltaY + negDeltaX * negDeltaX);

                       drawX = t * negDeltaX - drawRelativeHeight + padding;
                       drawY = -t * deltaY + AlgorithmUtil.labelAscent + padding;
                       break;
                   case 3:
                       t = (negDeltaX * drawRelativeHeight / 2.0 - deltaY * drawHeight / 2.0) / (deltaY * deltaY + negDeltaX * negDeltaX);

                       drawX = t * negDeltaX - drawRelativeHeight + padding;
                       drawY = -t * deltaY - AlgorithmUtil.labelDescent - padding;
                       break;
               }

               // handlePoint ends up at the left end of the caption baseline, which both
               // hitTestEdge and the clamps below assume.
               anchorPoint.copyFrom(handlePoint);

               handlePoint.translate(drawX, drawY);

               // The bare text width is restored for the right-edge clamp.
               drawRelativeHeight = drawRelativeHeight - 2 * padding;

               // keeps the label inside the view, moving it along the line
               double overlap;

               // For example, left limit 10, label x 4 and k 0.5 give overlap 6, so x becomes 10
               // and y drops by 3. An infinite k leaves y unchanged here, and k 0 leaves x
               // unchanged in the top and bottom clamps.
               if ((overlap = leftLimit - handlePoint.x) > 0)
               {
                   handlePoint.set(leftLimit, (Double.isInfinite(k) ? 0 : -k * overlap) + handlePoint.y);
               }

               if ((overlap = handlePoint.x + drawRelativeHeight - rightLimit) > 0)
               {
                   handlePoint.set(rightLimit - drawRelativeHeight, (Double.isInfinite(k) ? 0 : k * overlap) + handlePoint.y);
               }

               if ((overlap = handlePoint.y + AlgorithmUtil.labelDescent - bottomLimit) > 0)
               {
                   handlePoint.set((k == 0 ? 0 : 1 / k * overlap) + handlePoint.x, bottomLimit - AlgorithmUtil.labelDescent);
               }

               if ((overlap = topLimit - handlePoint.y + AlgorithmUtil.labelAscent) > 0)
               {
                   handlePoint.set((k == 0 ? 0 : -1 / k * overlap) + handlePoint.x, topLimit + AlgorithmUtil.labelAscent);
               }
           }
       }

       // Base overlay painting happens only when a span was found, here or in an earlier paint
       // since the last rebuild.
       if (clipped) super.paintOverlay(g);
   }




    @Override
    public final void paintBuffer(Graphics2D g)
    {
        PortStyle style = element.appearance;

        // With a spring handler and shadow set, the handler paints first, and then only the arrow
        // heads at the offset ends are drawn in the faded, tinted element color; the base line
        // drawing is skipped.
        if (handler != null && style.shadow)
        {
            handler.paint(g);

            Color c = getFadedElementColor();

            c = tintColor(c, style);

            drawBuffer.clear();

            // drawArrowHeads needs the midpoint of the two offset ends.
            de.telnetec.geometry.Construction3.EUCLIDEAN.computeMidpoint(offsetLeft, offsetRight, midVec);
            drawBuffer.setLineColor(c);
            drawArrowHeads(offsetLeft, offsetRight, midVec);

            drawBuffer.paintWith(owner.getRenderer(), g);
        }
        else
        {
            super.paintBuffer(g);
        }
    }


   @Override
   public final boolean hitTest(int mx, int my)
   {
       double x;
       double distance, x1, y1, x2, y2;

       // While active, the spring handler alone answers hit tests.
       if (handler != null && element.appearance.shadow) return handler.hitTest(mx, my);

       // This value is proportional to the pointer's perpendicular distance from the line;
       // compared with 6 * length it accepts a 6-pixel band when (deltaY, negDeltaX) has magnitude
       // length.
       x = (mx - startPoint.x) * deltaY + (my - startPoint.y) * negDeltaX;
       if (x < 0) x = -x;

       if (x < 6 * length)
       {
           distance = 6.0;

           // Hits are further limited to the segment's bounding box grown by 6 pixels. XOR with
           // closed inverts that box result, and ghost visibility is required in every case.
           x1 = startPoint.x < endPoint.x ? startPoint.x : endPoint.x;
           x2 = startPoint.x < endPoint.x ? endPoint.x : startPoint.x;
           y1 = startPoint.y < endPoint.y ? startPoint.y : endPoint.y;
           y2 = startPoint.y < endPoint.y ? endPoint.y : startPoint.y;

           return closed ^ (mx > x1 - 6 && mx < x2 + 6 && my > y1 - distance && my < y2 + distance && active) && isGhostVisible();
       }
       else
       {
           return false;
       }
   }

   @Override
   public final boolean intersects(Point2D2 from, Point2D2 to)
   {
       if (!isGhostVisible())
       {
           return false;
       }

       this.bounds.setRect(from.x, from.y, to.x - from.x, to.y - from.y);
       // True when the segment from startPoint to endPoint crosses the rectangle spanned by from
       // and to.
       return bounds.intersectsLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

   }

   @Override
   public final boolean hitTestEdge(int x, int y)
   {
       // The pointer is made relative to the caption baseline start. The test box covers the text
       // width, ascent and descent with 5 pixels of slack, and counts only while the dashed flag
       // is on.
       x -= (int) handlePoint.x;
       y -= (int) handlePoint.y;

       int width = element.getCaptionText() == null ? 0 : AlgorithmUtil.labelMetrics.stringWidth(element.getCaptionText());

       return active && element.appearance.dashed && x > -5 && x < width + 5 && y < AlgorithmUtil.labelDescent + 5 && y > -AlgorithmUtil.labelAscent - 5;
   }

   @Override
   public final void onPress(int x, int y)
   {
       dragStart = 0.0;
       dragOffset = (x - startPoint.x) * deltaY + (y - startPoint.y) * negDeltaX;
       // Negated for a hidden label, so that onDrag's sign test keeps the current side while the
       // pointer stays where it was pressed.
       if (projector.hidden) dragOffset = -dragOffset;
   }

    @Override
    public final void onDrag(int x, int y)
    {
        EuclideanPort ep;
        int margin;
        PGElement el;
        double labelWidth;
        double p;

        ep = (EuclideanPort) owner;
        margin = ep.margin;

        margin = owner.getWidth();
        margin = owner.getHeight();
        el = element;

        labelWidth = el.getCaptionText() == null ? 0 : AlgorithmUtil.labelMetrics.stringWidth(el.getCaptionText());

        p = 0.0;

        double startDistance = signedDistance(clipStart);
        double endDistance = signedDistance(clipEnd);

        PGFlat flat = (PGFlat) element;
        // This is the pointer's fraction of the span, measured from clipEnd: at clipEnd it is 0
        // and at clipStart it is 1. For example, distances 10 (start) and 30 (end) with the
        // pointer at 25 give (30-25)/(30-10) = 0.25.
        double fraction = (endDistance - (x * flat.coord.realY - y * flat.coord.realX)) / (endDistance - startDistance);

        // Direction -1 means paintOverlay counted from the other end, so the fraction is mirrored.
        if (direction == -1) fraction = 1 - fraction;

        p = p + fraction;

        // Clamped to the range 0 to 1 so the label stays on the visible span.
        if (p > 1) p = 1;
        else if (p < 0) p = 0;

        projector.setBound(p, hidden);

        // hidden keeps its pressed value while the pointer stays on the press side of the line and
        // flips once the pointer crosses it.
        projector.hidden = dragOffset * ((x - startPoint.x) * deltaY + (y - startPoint.y) * negDeltaX) < 0;

        // rebuild clears clipped, so the new position appears after the next paintOverlay.
        rebuild();
    }

    @Override
    public final Rectangle getBounds2()
    {
        // For a segment, ends for which isNearZeroZ holds are left out, and each remaining end
        // contributes a 12-by-12 box around its screen point. If both ends are left out, the base
        // bounds are used.
        if (element instanceof LineSegment)
        {
            Vec p1 = ((LineSegment) element).start;
            Vec p2 = ((LineSegment) element).end;

            if (p1.isNearZeroZ() && p2.isNearZeroZ()) return super.getBounds2();
            else if (p1.isNearZeroZ())
            {
                return new Rectangle2D.Double(endPoint.x - 6, endPoint.y - 6, 12, 12).getBounds();
            }
            else if (p2.isNearZeroZ())
            {
                return new Rectangle2D.Double(startPoint.x - 6, startPoint.y - 6, 12, 12).getBounds();
            }

            Rectangle2D b1 = new Rectangle2D.Double(startPoint.x - 6, startPoint.y - 6, 12, 12);
            Rectangle2D b2 = new Rectangle2D.Double(endPoint.x - 6, endPoint.y - 6, 12, 12);

            return b1.createUnion(b2).getBounds();

        }
        else return super.getBounds2();
    }
}
