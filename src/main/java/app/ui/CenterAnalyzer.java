/*
 * Keeps a running center of a stroke group, plus distance statistics around it, in a CenterData
 * stored under the "Center" property. attach resets the accumulators, so one analyzer instance
 * starts over for each group. Each addPoint then updates the center and rescans every point of the
 * group.
 */
package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

public final 
class CenterAnalyzer extends KeyedAnalyzer
{
    @Override
    public final String getKey()
    {
        return "Center";
    }

    private StrokeGroup stroke;
    private CenterData center;
    @Override
    public final void attach(StrokeGroup stroke)
    {
        this.stroke = stroke;
        center = new CenterData(this);
        stroke.putProperty("Center",center);
        sx = 0;
        sy = 0;
        w = 0.0;
        lastPoint = null;
    }


    private StrokePt lastPoint;
    private int sx, sy;
    private double w=0.0;

    @Override
    public final void addPoint(StrokePt p)
    {
       
        // Each new segment adds the sum of its endpoint coordinates times its weight d, and w adds
        // 2d, so sx/w is the d-weighted mean of segment midpoints. For example, (0,0) to (10,0)
        // with d of 10 gives sx=100, w=20, center.x=5. A repeated position is skipped and does not
        // move lastPoint.
        if(lastPoint != null){
            if(!(p.getX() == lastPoint.getX() &&
                 p.getY() == lastPoint.getY())){
 
                double d = Math.sqrt(p.distance(lastPoint));

                int dx=(int)((p.getX()+lastPoint.getX())*d);
                sx += dx;
                int dy=(int)((p.getY()+lastPoint.getY())*d);
                sy += dy;

                w += d*2.0;
                center.x = (int)(sx/w);
                center.y = (int)(sy/w);
                lastPoint = p;
            }
        }
        if(lastPoint == null){
            lastPoint = p;
            center.x = p.getX();
            center.y = p.getY();
        }

        // The values come from distanceSquared, so min, max and average are squared distances,
        // recomputed over all points of the group on every call.
        double dist,minDist=Double.POSITIVE_INFINITY,maxDist=Double.NEGATIVE_INFINITY,avgDist=0;
        for(int i=0;i<stroke.size();i++){
            StrokePt p2 = stroke.getPoint(i);
            dist = p2.distanceSquared(center.x, center.y);
            if(dist > maxDist){
                maxDist = dist;
            }
            if(dist < minDist){
                minDist = dist;
            }
            avgDist += dist;
        }
        center.minDist = minDist;
        center.maxDist = maxDist;
        center.avgDist = avgDist/stroke.size();
    }


    public static CenterData getCenter(StrokeGroup group){
        return (CenterData)group.getProperty("Center");
    }

}
