/*
 * Recognizes an up-then-down stroke that ends near its start. When chosen, it replays a
 * right-button press and release at the stroke's last point through the view's GenericListener.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final 
class MenuGesture extends AbstractAnalyzer
{
    /**
     * Per-instance hinter array holding one SegmentizerDistiller, whose segments getConfidence
     * reads.
     */
    private Distiller[] analyzers = {
            new SegmentizerDistiller()
    };

    @Override
    public final int getConfidence()
    {
        int confidence = 0;
        StrokeGroup lastGroup = stroke.getLastGroup();
        Segments segments = SegmentizerDistiller.getSegments(lastGroup);

        if(segments.getSegmentCount() != 2){
            return 0;
        }

        if(segments.getMaxDistance() > 0.3){
            return confidence;
        } 

        // check segs
        if(Math.abs(segments.getNorthward(0)-1) > 0.15 ||
           Math.abs(segments.getSouthward(1)-1) > 0.15){
            // Both segments must be near pure: getNorthward(0) of 0.9 passes (off by 0.1) while
            // 0.8 fails (off by 0.2). The same 0.15 band applies to getSouthward(1).
            return 0;
        }

        StrokePt p0 = lastGroup.getFirst(), p1 = lastGroup.getLast();
        // The ends are checked against 15*15, a threshold of 225 on the value distance returns.
        if(p0.distance(p1) > 15*15){
            return 0;
        }

        return 85+20;
    }
        
    @Override
    public final void draw(Graphics2D g2d, int x, int y, int w, int h)
    {
        g2d.setColor(Color.black);
        g2d.drawString("Menu", x+2,24);
    }


    private Vec tmp = new Vec(0,0,0);

    @Override
    public final void analyze(Dispatcher dispatcher, ViewPort view)
    {
        StrokeGroup lastGroup = stroke.getLastGroup();
        StrokePt p = lastGroup.getLast();

        view.toWorld(p.getX(), p.getY(),tmp);
        MouseEvent me = new MouseEvent(view, 0,
                                       System.currentTimeMillis(),MouseEvent.BUTTON3_MASK,
                                       p.getX(), p.getY(),  1,  false);

        // The listener gets the dispatcher's current mode as its pending mode before the synthetic
        // press and release.
        GenericListener listener = GenericListener.forView(dispatcher);
        listener.setPendingMode((BaseMode)dispatcher.mode.value);
        listener.mousePressed(me);
        listener.mouseReleased(me);
    }


    @Override
    public final int getIndex()
    {
        return 144;
    }

    @Override
    public final Distiller[] getHinters()
    {
        return analyzers;
    }

}
