/*
 * Recognizes a short tap and turns it into selection. analyze hit-tests the group's center, taken
 * from the CenterAnalyzer hinter, then selects, toggles or clears elements, or runs an element
 * action. A second tap on the remembered element within maxInterval instead forwards a click to
 * the AddText mode. lastElement and lastTime carry that state from one analyze call to the next.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddText;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokeSequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public final 
class SelectGesture extends AbstractAnalyzer
{
    private static final Logger log =
        Logger.
        getLogger(
          "de.telnetec.strokes.analyzer.SelectA");

    private static final Vector<Attribute> options5 =
        new Vector<Attribute>();

    @Override
    public final Vector<Attribute> getAttributes(){
        return options5;
    }

    /**
     * maxTravel is compared with the group's duration, maxRadius is squared before comparison, and
     * maxInterval bounds the milliseconds between taps.
     */
    public int maxTravel = 250;
    public int maxRadius = 10;
    public int maxInterval = 1000;

    private static final Attribute maxTravelOption =
        new IntRangeAttribute(
            10, 56, 1, 148,
            100, 1000);
    private static final Attribute maxRadiusOption =
        new IntRangeAttribute(
            10, 56, 2, 149,
             2, 25);         
    private static final Attribute maxIntervalOption =
        new IntRangeAttribute(
            10, 56, 3, 150,
             250, 2000);         

    static {
        // options5 is declared before the attribute fields but filled here, after them. Static
        // initialization runs in textual order, so moving this block up would add nulls.
        options5.addAll(options);
        options5.add(maxTravelOption);
        options5.add(maxRadiusOption);
        options5.add(maxIntervalOption);
    }
    
    @Override
    public final Object getAttributeValue(Attribute attr){
        switch(attr.getId()){
        case 148:
            return maxTravel;
        case 149:
            return maxRadius;
        case 150:
            return maxInterval;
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
        case 148:
            maxTravel = val.asInt();
            return;
        case 149:
            maxRadius = val.asInt();
            return;
        case 150:
            maxInterval = val.asInt();
            return;
        default:
            super.setAttributeValue(attr, val);
            return;
        }
    }

    /**
     * Set at each startStroke and cleared once a limit fails, so the rest of that stroke scores 0
     * without rechecking.
     */
    private boolean active;

    @Override
    public final void startStroke(StrokeSequence stroke)
    {
        super.startStroke(stroke);
        active = true;
    }


    @Override
    public final int getConfidence()
    {
        if(!active){
            return 0;
        } 
        StrokeGroup group = stroke.getLastGroup();
        long train = group.getDuration();
        // For example, with maxTravel 250 a group lasting 300 fails here.
        if(train > maxTravel){
            active = false;
            return 0;
        }
        // check radius
        if(group.getLast().distance(group.getFirst()) >
           maxRadius * maxRadius)
        {
            // With maxRadius 10 the threshold is 100, so an end-to-start distance value of 120
            // drops the gesture.
            active = false;
            return 0;
        }    
        return 200;
    }


    @Override
    public final void draw(Graphics2D g2d, int x, int y, int w, int h)
    {
        g2d.setColor(Color.black);
        g2d.fillOval(x+22-1,16,2,2);
    }


    // ----------  processing  
    private long lastTime;
    public final long getLastTime(){return lastTime;}
    /**
     * Element port remembered from a tap that hit exactly one element, and reset to null after a
     * tap that hit nothing.
     */
    private ElementPort lastElement = null;
    private Vec tmp = new Vec(0,0,0);
    private static final Distiller[] analyzers = {
        new CenterAnalyzer()
    };

    @Override
    public final void analyze(Dispatcher dispatcher, ViewPort view)
    {
        StrokeGroup lastGroup = stroke.getLastGroup();

        CenterData center = CenterAnalyzer.getCenter(lastGroup);
        boolean lastHot = true;

        // A second tap counts as a click only if it hits the remembered element and comes less
        // than maxInterval after the previous analyze's lastTime. For example, taps at 0 and 600
        // ms with maxInterval 1000 qualify.
        if(lastElement != null){
            lastHot = lastElement.hitTestAlt(center.x, center.y);
            long time = System.currentTimeMillis();
            boolean timeOk = time-lastTime < maxInterval;

            if(log.isDebugEnabled())
                log.debug("lastHot = "+lastHot+"; timeOk = "+timeOk+
                          "; time = "+time+"; lastTime = "+lastTime);

            // The click path returns early, leaving lastTime, lastElement and the command queue
            // untouched.
            if(lastHot && timeOk){
                view.toWorld(center.x, center.y, tmp);
                sendClick(dispatcher,view,center.x, center.y, tmp);
                return;
            }
        }
        
        HotlistPort hotlist = dispatcher.renderer;

        // The renderer serves as the hotlist that addAnchoredElement fills for the center point.
        view.addAnchoredElement(hotlist,center.x, center.y);
        if(log.isDebugEnabled())
            log.debug("hotlist.size() = "+hotlist.size());
        // An element action takes precedence. Otherwise an empty hotlist clears lastElement and
        // the selection, and a single hit becomes the new lastElement.
        if(hotlist.runAllActions()){
            // an element performed an action, nothing to do
            log.debug("performed action by PortElement, so that's it...");
        }
        else if(hotlist.isEmpty()){
            log.debug("resetting selection, lastElem");
            lastElement = null;
            dispatcher.construction.deselectAll();
        }
        else if(hotlist.size()==1){
            lastElement = view.getElementPort(hotlist.getElementAt(0));
            if(log.isDebugEnabled())
                log.debug("lastElem set to "+lastElement.element);
            dispatcher.construction.applySelection(hotlist); // select
        } else {
            log.debug("toggleSelect()");
            dispatcher.construction.applySelection(hotlist); // toggle select
        }
        // Every path that reaches here queues the dispatcher and stamps lastTime. This includes
        // the action branch, which leaves lastElement as it was.
        Application.commandQueue.enqueue(dispatcher);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Temporarily switches AddText to interactive and enters it. It then feeds the mode a release
     * event with no modifiers at x,y, together with screenPos, which analyze fills through
     * view.toWorld. Afterwards it restores the previous interactive flag and clears the selection.
     */
    public static void
    sendClick(Dispatcher dispatcher,
              ViewPort view,
              int x,
              int y,
              Vec screenPos){

        log.debug("sending click to AddText");
        // send click
        AddText addText = 
            (AddText)dispatcher.
            modeFactory.getMode("modes.AddText()",null);
        // was keeps the mode's own interactive setting so it can be put back after the click.
        boolean was = addText.isInteractive();
        addText.setInteractive(true);
        addText.enter();
        
        addText.mouseReleased(
                              new MouseEvent(
                                             view,
                                             0,
                                             System.currentTimeMillis(),
                                             0, 
                                             x, y,
                                             1,
                                             false),
                              screenPos,
                          		view);

        log.debug("sent click, am back");
        addText.setInteractive(was);
        dispatcher.construction.deselectAll();        
    }


    @Override
    public final String getName(){
        return "SelectA";
    }

    @Override
    public final Distiller[] getHinters()
    {
        return analyzers;
    }

    @Override
    public final int getIndex()
    {
        return 125;
    }
}
