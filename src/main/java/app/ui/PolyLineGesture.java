/*
 * Recognizes a stroke group made of straight segments and turns it into points joined by lines,
 * plus a polygon when the shape closes. getConfidence checks the segment data from its
 * SegmentizerDistiller hinter. analyze uses sampleSegments to derive one sample per gap between
 * segments and to merge samples that fall close together. It creates or reuses a point element for
 * each sample, then joins consecutive ones. Five tunables are exposed as inspector attributes.
 */
package app.ui;

import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public final 
class PolyLineGesture extends AbstractAnalyzer
{
    private static final Logger log =
        Logger.
            getLogger(
               "de.telnetec.strokes.analyzer.PolyLineA");



    /**
     * Kept squared: the inspector shows 15 while this stores 225, so sampleSegments can compare
     * squared distances without a root.
     */
    private int maxLength     = 15*15;
    private int pointTolerance= 25;
    private double maxLineOffset = 0.30;
    private int minSteps = 4;
    private boolean closed = true;

    private static final Attribute maxLengthOption    = new IntRangeAttribute(
             9, 55, 0, 210,
             0, 30);

    private static final Attribute pointToleranceOption = new IntRangeAttribute(
               9, 55, 1, 211,
               5, 35);
    private static final Attribute lineOffsetOption =
            LineRelationStroke.angleInspector;
    private static final Attribute minStepsOption = new IntRangeAttribute(
               9, 55, 2, 212,
               2, 10);
    private static final Attribute closedOption = 
               new BooleanAttribute(9, 55,
                                    3, 213);

    /**
     * Static initialization runs in textual order, so this block must stay after the attribute
     * fields or it would add nulls.
     */
    private static final Vector<Attribute> options3 = new Vector<Attribute>();
    static {
        options3.add(maxLengthOption);
        options3.add(pointToleranceOption);
        options3.add(lineOffsetOption);
        options3.add(minStepsOption);
        options3.add(closedOption);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return options3;
    }

    @Override
    public final Object getAttributeValue(Attribute attr){
        switch(attr.getId()){
        case 210:
            // Reverses the squaring in setAttributeValue: 225 shows as 15, and a non-square such
            // as 230 also shows as 15.
            return (int)Math.sqrt(maxLength);
        case 211:
            return pointTolerance;
        // Id 206 maps to maxLineOffset. It is the only handled id whose attribute is not declared
        // in this class.
        case 206:
            return maxLineOffset;
        case 212:
            return minSteps;
        case 213:
            return closed ? Boolean.TRUE : Boolean.FALSE;
        default:
            return super.getAttributeValue(attr);
        }
    }

    @Override
    public final void setAttributeValue(
            Attribute attr,
            AttributeValue val) throws InspectorException
    {
        switch(attr.getId()){
        case 210:
            maxLength = val.asInt()*val.asInt();
            return;
        case 211:
            pointTolerance = val.asInt();
            return;
        case 206:
            maxLineOffset = val.asDouble();
            return;
        case 212:
            minSteps = val.asInt();
            return;
        case 213:
            closed = val.asBoolean();
            return;
        }
        super.setAttributeValue(attr, val);
    }    

   

    @Override
    public final int getConfidence()
    {
        int confidence = 0;
        StrokeGroup lastGroup = stroke.getLastGroup();
        Segments segments = SegmentizerDistiller.getSegments(lastGroup);

        // A segment deviating more than maxLineOffset rejects the stroke outright. Otherwise both
        // getMaxWidth and getMaxHeight must be at most pointTolerance, and two or more segments
        // are needed to score 100. minSteps and closed play no part here.
        if(segments.getMaxDistance() > maxLineOffset){
            if(log.isDebugEnabled())
                log.debug("line off too far: " + segments.getMaxDistance()); 
            return confidence;
        } else if(segments.getMaxWidth() <= pointTolerance &&
                  segments.getMaxHeight() <= pointTolerance) 
        {
            if(segments.getSegmentCount()<2){
                return confidence;
            }
            return 100;
        }
        if(log.isDebugEnabled())
            log.debug("point dim too high: "+segments.getMaxWidth()+"; "+segments.getMaxHeight()); 

        return  confidence;
    }
        
    @Override
    public final void draw(Graphics2D g2d, int x, int y, int w, int h)
    {
        g2d.setColor(Color.blue);
        // Six x,y pairs whose last equals the first, so the five drawn lines form a closed
        // outline. Stopping at length-2 keeps xy[i+3] in range.
        int [] xy = new int[]{x+2,4,x-2+45,7,x+22, 28, x+22+2,24,x+7,20,x+2,4};
        for(int i=0;i<xy.length - 2;i+=2){
            g2d.drawLine(xy[i], xy[i+1], 
                         xy[i+2], xy[i+3]);
        }
    }


    // Midpoints between consecutive segments; a sample closer than maxLength
    // (squared distance) to an earlier one becomes {-1, index of that sample}.
    public static int[][] sampleSegments(Segments segments,
                                         StrokeGroup group,
                                         int maxLength){
        
        // One sample per gap: before the first segment, between each pair, and after the last,
        // hence count plus one.
        int sampleCount = segments.getSegmentCount()+1;
        int [][] samples = new int[sampleCount][];

        StrokePt p = group.getFirst();
        // The first sample lies halfway between the stroke's first point and the getStartIndex(0)
        // point.
        StrokePt p2 = group.getPoint(segments.getStartIndex(0));

        int mx = (p.getX()+p2.getX())/ 2;
        int my = (p.getY()+p2.getY())/ 2;
        samples[0] = new int[]{mx, my};

        for(int i=0;i<segments.getSegmentCount();i++){
            // Each later sample lies halfway between the getEndIndex(i) point and the next segment's
            // getStartIndex point, or the stroke's last point after the final segment.
            StrokePt p0 = group.getPoint(segments.getEndIndex(i));
            StrokePt p1 = (i < segments.getSegmentCount() - 1) ?
                    group.getPoint(segments.getStartIndex(i+1)) : group.getLast();
            int sx = (p0.getX()+p1.getX())/ 2;
            int sy = (p0.getY()+p1.getY())/ 2;
            samples[i+1] = new int[]{sx,sy};
        }
        
        int dist;
        // A sample that was already reduced is skipped, because dist keeps its previous value,
        // which did not stop the loop; so k always names an unreduced sample. The first match
        // wins. For example, with maxLength 225 and samples (0,0), (100,0), (5,5), the third gives
        // 25+25=50 < 225 against sample 0 and becomes {-1, 0}.
        for(int j=1;j < samples.length;j++){
            dist = Integer.MAX_VALUE;
            for(int k=0;k<j;k++){
                if(samples[j][0] != -1 && samples[k][0] != -1){
                    dist = 
                        (samples[j][0] - samples[k][0]) *
                        (samples[j][0] - samples[k][0])
                        +
                        (samples[j][1] - samples[k][1]) *
                        (samples[j][1] - samples[k][1]);
                }
                if(dist < maxLength){
                    // reduce
                    samples[j][0] = -1;
                    samples[j][1] = k;
                    break;
                }
            }
        }
        
        return samples;
    }



    @Override
    public final void analyze(Dispatcher dispatcher, ViewPort view)
    {
        StrokeGroup lastGroup = stroke.getLastGroup();
        Segments segments = SegmentizerDistiller.getSegments(lastGroup);
        int[][] samples = sampleSegments(segments,lastGroup,maxLength);

        Vector<PGElement> pel = new Vector<PGElement>();

        PGElement[] elements = new PGElement[samples.length];

        for(int i=0;i<samples.length;i++){
            // Reduced entries point only at lower indices, so elements[samples[i][1]] is already
            // filled when i reaches them.
            if(samples[i][0] == -1){
                // element is duplicate
                elements[i] = elements[samples[i][1]];
            } else {
                elements[i] =
                    findOrCreatePoint(view,
                                      dispatcher, 
                                      samples[i][0],
                                      samples[i][1]);

                // The animation starts at the previous segment's end index, or at 0 for the
                // first sample.
                PathCollection ani =
                    stroke.getLastGroup().buildAnimation(
                        i>0 ? segments.getEndIndex(i-1) : 0,
                        i < segments.getSegmentCount() ? 
                                segments.getStartIndex(i) :
                                stroke.getLastGroup().size(),
                        new Point2D2(samples[i][0], samples[i][1]));

                // When the animation's bounds are smaller than minSteps, a random path scaled to
                // the view replaces it.
                if(ani.getBoundsSize()<minSteps) {
                    ani = PathCollection.randomPath(((ViewTransform)view.getViewTransform()).scale);
                }
                elements[i].attachScribble(ani, dispatcher);
                

                pel.add(elements[i]);
            }
        }

        // lines
        for(int i=0;i<elements.length - 1;i++){
            // There are as many lines as segments, so segment i's start and end indices select the
            // part of the stroke each line replays. A merged sample yields a line to the reused
            // element.
            PGElement poly = joinElements(dispatcher,
                                          elements[i],
                                          elements[i+1]);

            poly.appearance.lineStyle = 2;

            poly.attachScribble(stroke.getLastGroup().buildAnimation(
                           segments.getStartIndex(i),
                           segments.getEndIndex(i),
                           new Point2D2(samples[i][0],
                                        samples[i][1])),
                         dispatcher);

            pel.add(poly);
        }
        // A polygon is added only when the first and last samples share one element, for example
        // when the last sample was reduced onto sample 0.
        if(closed && elements[0] == elements[elements.length-1]){
            pel.add(polygon(dispatcher,elements));
        }
        // Nothing is left selected before the history is committed.
        dispatcher.construction.deselectAll();
        dispatcher.history.commit((UndoOperation) null);
    }


    /**
     * Per-instance hinter holding the SegmentizerDistiller whose segments getConfidence and
     * analyze read.
     */
    private Distiller[] analyzers = {
            new SegmentizerDistiller()
    };
    
    @Override
    public final int getIndex() 
    {
        return 129;
    }

    @Override
    public final Distiller[] getHinters(){
        return analyzers;
    }
       
}
