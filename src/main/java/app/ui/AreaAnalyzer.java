/*
 * Tracks the bounding box of a stroke group's points: attach stores a fresh AreaData under the
 * "Area" property along with the canvas size, each addPoint widens minX/maxX/minY/maxY, and
 * getArea reads that object back.
 */
package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

public final 
class AreaAnalyzer extends KeyedAnalyzer
{
    private AreaData area;

    @Override
    public final void addPoint(StrokePt p)
    {
        int x=p.getX();

        if(x<area.minX){
            area.minX=x;
        }
        if(x>area.maxX){
            area.maxX=x;
        }

        int y=p.getY();

        if(y<area.minY){
            area.minY=y;
        }
        if(y>area.maxY){
            area.maxY=y;
        }
    }
    
    @Override
    public final void attach(StrokeGroup stroke)
    {
        // A new AreaData per attach keeps one group's bounds from carrying over into the next
        // group.
        area = new AreaData(this);
        stroke.putProperty("Area",area);
        area.width  = stroke.getCanvas().getWidth();
        area.height = stroke.getCanvas().getHeight();
    }
    
    @Override
    public final String getKey()
    {
        return "Area";
    }

    public static AreaData getArea(StrokeGroup group){
        return (AreaData)group.getProperty("Area");
    }

}
