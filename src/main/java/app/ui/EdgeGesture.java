/*
 * Recognizes a stroke group that forms one straight segment and turns it into an undirected graph
 * edge. getConfidence reads the segments of the last group through SegmentizerDistiller. analyze
 * finds or creates a vertex at each end of that group and joins them with a segment. It then
 * registers the segment with the GraphAlgorithm given to the constructor, selects it and commits
 * the history.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

public final 
class EdgeGesture extends AbstractAnalyzer
{
    /**
     * Static, so every EdgeGesture instance returns the same hinter array and the same
     * SegmentizerDistiller.
     */
    private static final Distiller[] analyzers = {
            new SegmentizerDistiller()
    };

    private GraphAlgorithm algorithm;

    public EdgeGesture(GraphAlgorithm algorithm){
        this.algorithm = algorithm;
    }

    @Override
    public final Distiller[] getHinters()
    {
        return analyzers;
    }

    @Override
    public final int getConfidence()
    {
        int confidence = 0;
        StrokeGroup lastGroup = stroke.getLastGroup();
        Segments segments = SegmentizerDistiller.getSegments(lastGroup);

        if(segments.getSegmentCount() != 1){
            return 0;
        }

        // A single segment still fails when getMaxDistance exceeds 0.3, so only one
        // straight-enough segment scores 100.
        if(segments.getMaxDistance() > 0.3){
            return confidence;
        } 

        return 100;
    }
        
    @Override
    public final void draw(Graphics2D g2d, int x, int y, int w, int h)
    {
        g2d.setColor(Color.blue);
        g2d.drawLine(x+6,8,x-6+45,26);
    }


    @Override
    public final void analyze(Dispatcher dispatcher, ViewPort view)
    {
        StrokeGroup lastGroup = stroke.getLastGroup();


        StrokePt start  = lastGroup.getFirst();

        PGElement first =       
            findOrCreatePoint(view,
                              dispatcher, 
                              start.getX(),
                              start.getY());

        // Each endpoint is drawn thick, turned into a graph vertex, and refreshed through its
        // algorithm before the edge is built on it.
        first.appearance.thickness=5;
        algorithm.toVertex(first);
        first.algorithm.update();
        
        StrokePt end  = stroke.getLastGroup().getLast();

        PGElement last =       
            findOrCreatePoint(view,
                              dispatcher, 
                              end.getX(),
                              end.getY());

        last.appearance.thickness=5;
        algorithm.toVertex(last);
        last.algorithm.update();



        // an edge is a segment between its two vertices, which the graph reads as its ends
        PGElement edge = segment(dispatcher, first, last);

        edge.attachScribble(stroke.toAnimation(), dispatcher);
        edge.appearance.shadow = true;
        
        algorithm.addUndirected(edge);
        dispatcher.construction.selectSingle(edge);

        // The dispatcher is queued and the history committed once, after both vertices and the
        // edge exist.
        Application.commandQueue.enqueue(dispatcher);
        dispatcher.history.commit((UndoOperation) null);

    }


    
    @Override
    public final int getIndex()
    {
        return 124;
    }

}
