/*
 * Center coordinates and squared-distance statistics that CenterAnalyzer fills in.
 */
package app.ui;

public final 
class CenterData{
    public int x;
    public int y;
    public double maxDist, minDist, avgDist;

    public CenterData(CenterAnalyzer analyzer) {}
}
