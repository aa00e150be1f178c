/*
 * Scores a stroke group as an undo gesture and runs history undo when chosen. getConfidence reads
 * the "projOverall" and "%cov" group properties, next to its ProjectionDistiller and
 * CoverageDistiller hinters, then adds a time score and a projection score. RedoGesture reuses all
 * of this through the overridable getProjectionValue and isEnabled.
 */
package app.ui;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public
class UndoGesture extends AbstractAnalyzer
{


    private double minTime = 120;
    private double maxTime = 350;
    private double minProjection = 0.85;
    private int baseScore = 60;
    private int projectionWeight = 90;
    /**
     * Held as a fraction. The inspector shows and sets it as a percentage, so 7 there means 0.07.
     */
    private double minCoverage = .07;

    private static final Attribute minTimeOption =
        new IntRangeAttribute(
                10, 57, 1, 156, 50, 300);
    private static final Attribute maxTimeOption =
        new IntRangeAttribute(
                10, 57, 2, 157, 150, 600);
    
    private static final Attribute minProjectionOption =
        new DoubleRangeAttribute(10, 57, 3, 158, 0.7,0.95);

    private static final Attribute minCoverageOption = 
        new IntRangeAttribute(10, 57, 4, 160, 5, 40);

    private static final Vector<Attribute> options4 =
        new Vector<Attribute>();

    static {
        // Inherited options come first. This block must stay after the attribute fields, since
        // static initialization follows textual order.
        options4.addAll(options);
        options4.add(minTimeOption);
        options4.add(maxTimeOption);
        options4.add(minProjectionOption);
        options4.add(minCoverageOption);
    }

    @Override
    public final Vector<Attribute> getAttributes(){
        return options4;
    }

    @Override
    public final Object getAttributeValue(Attribute attr){
        switch(attr.getId()){
        case 156:
            return (int)minTime;
        case 157:
            return (int)maxTime;
        case 158:
            return minProjection;
        case 160:
            return (int)(minCoverage*100);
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
        case 156:
            minTime = val.asInt();
            return;
        case 157:
            maxTime = val.asInt();
            return;
        case 158:
            minProjection = val.asDouble();
            return;
        case 160:
            minCoverage = val.asInt()/100.0;
            return;
        }
        super.setAttributeValue(attr, val);
    }

    private static final Distiller[] analyzers = {
        new ProjectionDistiller(),
        new CoverageDistiller()
    };

    @Override
    public final int getConfidence()
    {
        if(!isEnabled()){
            return 0;
        }

        StrokeGroup group = stroke.getLastGroup();

        ProjectionResult 
            projResult =
            (ProjectionResult)group.getProperty("projOverall");
        // A non-convex projection, or an x coverage ratio below minCoverage, rules the stroke out
        // before any scoring.
        if(!projResult.convex){
            return 0;
        }

        CoverageData coverageData =
            (CoverageData)group.getProperty("%cov");

        if(coverageData.ratioX < minCoverage){
            return 0;
        }

        int confidence = 0;

        double valProj;
        long valTime;

        // get time
        valTime = group.getDuration();
        // The time score falls linearly from baseScore at minTime to 0 at maxTime. With the
        // defaults, 235 gives 60*(1-115/230)=30, up to and including 120 gives 60, and 350 or more
        // gives nothing. Each += truncates to int.
        if(valTime < maxTime){
            if(valTime > minTime){
                confidence += baseScore*
                        (1.0 - (valTime - minTime)/(maxTime-minTime));
            } else {
                confidence += baseScore;
            }
        }

        // get projection value
        valProj = getProjectionValue(projResult);
        // Above minProjection, the value is rescaled so that 1.0 maps to projectionWeight. With
        // the 0.85 default, 0.925 rescales to 0.5 and adds 45, for 75 together with the 30 above.
        if(valProj > minProjection){
            valProj = (valProj - minProjection) / (1.0 - minProjection);
            confidence += projectionWeight * valProj;
        }

        return confidence;
    }

    /**
     * Gives zero confidence whenever there is nothing to undo. It relies on editor, so setup must
     * have run first.
     */
    protected boolean isEnabled(){
        return editor.history.canUndo();
    }

    /**
     * Package-private hook; RedoGesture returns getMin instead.
     */
    double getProjectionValue(ProjectionResult projResult){
        return projResult.getMax();
    }
    
    @Override
    public void draw(Graphics2D g2d, int x, int y, int w, int h){
        g2d.setColor(Color.black);
        g2d.drawString("undo", x+2,24-2);
    }

    @Override
    public void analyze(Dispatcher dispatcher, ViewPort view){
        dispatcher.history.undo();
    }


    @Override
    public final Distiller[] getHinters()
    {
        return analyzers;
    }

    /**
     * Dispatcher handed to setup, read by isEnabled here and in RedoGesture.
     */
    protected Dispatcher editor;

    @Override
    public final void setup(Dispatcher subject)
    {
        editor = subject;
    }


    @Override
    public int getIndex(){
        return 145;
    }

}
