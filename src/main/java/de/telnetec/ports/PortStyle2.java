/*
 * Holds one set of drawing attributes as plain mutable fields with getters and setters. copy makes
 * a separate snapshot of them, and the initial values below are what every new state starts with.
 * Nothing here checks ranges or null, so each value is stored exactly as it is given.
 */
package de.telnetec.ports;

import java.awt.Color;

/**
 * The drawing state of a GraphicsPort while scripts and draw buffers paint through it: colours,
 * sizes, opacity and dashes. gsave pushes a copy and grestore restores it.
 */
final class PortStyle2 {

    private double dashWidth = 1.0;
    private int dashType = 0;
    private Color lineColor = Color.black;
    private double lineSize = 1.0;
    /**
     * Empty by default, not null.
     */
    private float[] dashPattern = new float[0];
    private Color lineBorderColor = Color.black;
    private double pointSize = 3.0;
    private Color pointColor = Color.red;
    private Color pointBorderColor = Color.black;
    /**
     * Stored as given; no clamp to 0..1 is applied here.
     */
    private double alpha = 1.0;
    private int render = 0;
    private double textSize = 14.0;
    private Color textColor = Color.black;
    private Color polyColor = Color.black;
    /**
     * By default lines are drawn without a border and points with one.
     */
    private boolean lineBorder = false;
    private boolean pointBorder = true;

    /**
     * Every field must be copied here; a field left out would fall back to its default in the
     * copy, and so after a restore from it.
     */
    PortStyle2 copy() {
        PortStyle2 c = new PortStyle2();
        c.dashWidth = dashWidth;
        c.dashType = dashType;
        // Color objects are immutable, so sharing them between the copy and the original is
        // harmless.
        c.lineColor = lineColor;
        c.lineSize = lineSize;
        // The array is shared, not cloned: writing into the array returned by getDashPattern
        // changes this state and every copy. Replace the pattern through setDashPattern instead.
        c.dashPattern = dashPattern;
        c.lineBorderColor = lineBorderColor;
        c.pointSize = pointSize;
        c.pointColor = pointColor;
        c.pointBorderColor = pointBorderColor;
        c.alpha = alpha;
        c.render = render;
        c.textSize = textSize;
        c.textColor = textColor;
        c.polyColor = polyColor;
        c.lineBorder = lineBorder;
        c.pointBorder = pointBorder;
        return c;
    }

    double getDashWidth() {
        return dashWidth;
    }

    void setDashWidth(double dashWidth) {
        this.dashWidth = dashWidth;
    }

    int getDashType() {
        return dashType;
    }

    void setDashType(int dashType) {
        this.dashType = dashType;
    }

    Color getLineColor() {
        return lineColor;
    }

    void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    double getLineSize() {
        return lineSize;
    }

    void setLineSize(double lineSize) {
        this.lineSize = lineSize;
    }

    float[] getDashPattern() {
        return dashPattern;
    }

    /**
     * Keeps the caller's array itself; later changes the caller makes to that array show up here.
     */
    void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    Color getLineBorderColor() {
        return lineBorderColor;
    }

    void setLineBorderColor(Color lineBorderColor) {
        this.lineBorderColor = lineBorderColor;
    }

    double getPointSize() {
        return pointSize;
    }

    void setPointSize(double pointSize) {
        this.pointSize = pointSize;
    }

    Color getPointColor() {
        return pointColor;
    }

    void setPointColor(Color pointColor) {
        this.pointColor = pointColor;
    }

    Color getPointBorderColor() {
        return pointBorderColor;
    }

    void setPointBorderColor(Color pointBorderColor) {
        this.pointBorderColor = pointBorderColor;
    }

    double getAlpha() {
        return alpha;
    }

    void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    int getRender() {
        return render;
    }

    void setRender(int render) {
        this.render = render;
    }

    double getTextSize() {
        return textSize;
    }

    void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    Color getTextColor() {
        return textColor;
    }

    void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    Color getPolyColor() {
        return polyColor;
    }

    void setPolyColor(Color polyColor) {
        this.polyColor = polyColor;
    }

    boolean isLineBorder() {
        return lineBorder;
    }

    void setLineBorder(boolean lineBorder) {
        this.lineBorder = lineBorder;
    }

    boolean isPointBorder() {
        return pointBorder;
    }

    void setPointBorder(boolean pointBorder) {
        this.pointBorder = pointBorder;
    }
}
