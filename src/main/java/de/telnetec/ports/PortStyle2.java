package de.telnetec.ports;

import java.awt.Color;

/**
 * The drawing state of a GraphicsPort while scripts and draw buffers paint through it: colours,
 * sizes, opacity and dashes. gsave pushes a copy and grestore restores it.
 */
final class PortStyle2 {

    private double textSize = 1.0;
    private int layer = 0;
    private Color fillColor = Color.black;
    private double gap = 1.0;
    private float[] dashPattern = new float[0];
    private Color labelColor = Color.black;
    private double lineWidth = 3.0;
    private Color lineColor = Color.red;
    private Color textColor = Color.black;
    private double alpha = 1.0;
    private int priority = 0;
    private double pointSize = 14.0;
    private Color highlightColor = Color.black;
    private Color pointColor = Color.black;
    private boolean filled = false;
    private boolean visible = true;

    PortStyle2 copy() {
        PortStyle2 c = new PortStyle2();
        c.textSize = textSize;
        c.layer = layer;
        c.fillColor = fillColor;
        c.gap = gap;
        c.dashPattern = dashPattern;
        c.labelColor = labelColor;
        c.lineWidth = lineWidth;
        c.lineColor = lineColor;
        c.textColor = textColor;
        c.alpha = alpha;
        c.priority = priority;
        c.pointSize = pointSize;
        c.highlightColor = highlightColor;
        c.pointColor = pointColor;
        c.filled = filled;
        c.visible = visible;
        return c;
    }

    double getTextSize() {
        return textSize;
    }

    void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    int getLayer() {
        return layer;
    }

    void setLayer(int layer) {
        this.layer = layer;
    }

    Color getFillColor() {
        return fillColor;
    }

    void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    double getGap() {
        return gap;
    }

    void setGap(double gap) {
        this.gap = gap;
    }

    float[] getDashPattern() {
        return dashPattern;
    }

    void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    Color getLabelColor() {
        return labelColor;
    }

    void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    double getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    Color getLineColor() {
        return lineColor;
    }

    void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    Color getTextColor() {
        return textColor;
    }

    void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    double getAlpha() {
        return alpha;
    }

    void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    int getPriority() {
        return priority;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    double getPointSize() {
        return pointSize;
    }

    void setPointSize(double pointSize) {
        this.pointSize = pointSize;
    }

    Color getHighlightColor() {
        return highlightColor;
    }

    void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    Color getPointColor() {
        return pointColor;
    }

    void setPointColor(Color pointColor) {
        this.pointColor = pointColor;
    }

    boolean isFilled() {
        return filled;
    }

    void setFilled(boolean filled) {
        this.filled = filled;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }
}
