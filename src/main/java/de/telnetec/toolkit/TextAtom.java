/*
 * Draws a single string in a font sized from the enclosing formula and, as a layout, places a base
 * atom with its optional subscript below and superscript above. initFonts must run before measure
 * or draw, because both read the metrics it sets up. At full size layout stacks and centres the
 * base and scripts, widens the formula and moves them into its boxes; at smaller sizes it
 * re-parses the base text as a nested formula and flushes the parent again. Because canSplit is
 * true, flush returns to the default layout after each use.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class TextAtom extends Box implements Wrappable {

/**
 * Downward shift of the baseline, as a fraction of the font ascent.
 */
  private double intSkew = 0.05;

/******************************************************************************/
// Selectors
  
  @Override
  public final double getAscent() {
    return ascent;
  }
  
  @Override
  public final double getDescent() {
    return descent;
  }
  
  @Override
  public final void setArgument(Object s) {
    // Any non-String argument throws ClassCastException.
    text = (String)s;  
  }

  @Override
  public final void initFonts(Formula context) {
    /*
     * The base font is 1.5 times the context font, each smaller
     * size is 0.75 times the previous one.
     */
  
    Font fm = context.baseFont;
    this.graphics = context.graphics;
    
    // With a context font of size 12: base 18, small 13 (13.5 truncated), smaller 9, tiny 6.
    baseFont = new Font(context.baseFont.getName(), fm.getStyle(), (int)(fm.getSize() * 1.5));
    graphics.setFont(baseFont);
    baseMetrics = graphics.getFontMetrics();

    smallFont = new Font(baseFont.getName(), baseFont.getStyle(), (int)(baseFont.getSize()*0.75));
    graphics.setFont(smallFont);
    smallMetrics = graphics.getFontMetrics();

    smallerFont = new Font(smallFont.getName(), smallFont.getStyle(), (int)(smallFont.getSize()*0.75));
    graphics.setFont(smallerFont);
    smallerMetrics = graphics.getFontMetrics();

    tinyFont = new Font(smallerFont.getName(), smallerFont.getStyle(), (int)(smallerFont.getSize()*0.75));
    graphics.setFont(tinyFont);
    tinyMetrics = graphics.getFontMetrics();
    // The shared graphics is left set to this atom's base font.
    graphics.setFont(baseFont);
  }
  
  @Override
  public final void draw(double x, double y, Graphics2D gr, Atom context) {
    Font fs;
    
    fs = gr.getFont();

    gr.setFont(fontFor(super.left, super.top));
    gr.drawString(text, 
      (int)(x+offsetX), 
      (int)(y+offsetY+intSkew*(metricsFor(super.left, super.top).getAscent())));
    gr.setFont(fs);
  }
  
  @Override
  public final void measure() {
    width      = metricsFor(super.left, super.top).stringWidth(text);
    // With ascent 20 and descent 5, ascent becomes 16 − 0.8 = 15.2 and descent 2.5 + 0.8 = 3.3;
    // the skew moves height from above the baseline to below it.
    ascent  = 0.8*metricsFor(super.left, super.top).getAscent() - intSkew*0.8*metricsFor(super.left, super.top).getAscent();   
    descent = 0.5*metricsFor(super.left, super.top).getDescent() + intSkew*0.8*metricsFor(super.left, super.top).getAscent();   
  }
  
  @Override
  public final boolean isLeaf() {
    return true;
  }
  
  @Override
  public final void layout(Formula f) {
    Atom b1, b2;
    Vector<Atom> children, boxes;
    double maxwidth = 0;
    double cwidth   = 0;
    double swidth   = 0;

    b1 = null;
    b2 = null;

    children = f.children;
    boxes    = f.boxes;
    // Requires a non-empty child list; the first child is the base.
    Atom a0 = children.get(0);

    // full size: subscript goes below, superscript above the base
    if ((super.left == 0) && (super.top == 0)) {
  
      double mposx = 0;
      double aboveHeight = a0.getAscent();
      double belowHeight = a0.getDescent();



      // Only the second and third children are checked for a subscript (kind 2) or superscript
      // (kind 3); a later one of the same kind overrides an earlier one.
      if (children.size() > 1) {
        if ((children.get(1)).getKind() == 2) 
          b1 = children.get(1);

        if ((children.get(1)).getKind() == 3)
          b2 = children.get(1);
      }

      if (children.size() > 2) {
        if ((children.get(2)).getKind() == 2) 
          b1 = children.get(2);
        if ((children.get(2)).getKind() == 3)
          b2 = children.get(2);       
      }

      a0.setPosition(f.cursorX, 0);
      mposx = a0.getWidth();

      if (b1 != null) {
        cwidth = b1.getWidth();
        // The subscript is placed just below the base's descent and the superscript just above its
        // ascent.
        b1.setPosition(f.cursorX, 0 + a0.getDescent() + b1.getAscent());
        belowHeight   += b1.getHeight();
      }

      if (b2 != null) {
        swidth = b2.getWidth();
        b2.setPosition(f.cursorX, 0 - a0.getAscent() - b2.getDescent());
        aboveHeight += b2.getHeight();
      }
    
      maxwidth = Math.max(mposx, Math.max(cwidth, swidth));
      
      
      if (b1 != null) {
        // Parts are centred in the widest column: a base 10 wide with a 6-wide subscript puts the
        // subscript 2 to the right of the cursor.
        b1.offsetX = f.cursorX + (maxwidth - cwidth)/2.0;
        boxes.add(b1);
      }
      
      if (b2 != null) {
        b2.offsetX = f.cursorX + (maxwidth - swidth)/2.0;
        boxes.add(b2);
      }

      a0.offsetX = f.cursorX + (maxwidth - mposx)/2.0;
      f.cursorX += maxwidth;

      // The formula only grows to fit the stacked height, never shrinks.
      f.ascent  = Math.max(f.ascent, aboveHeight);
      f.descent = Math.max(f.descent, belowHeight);

      // Clearing children before adding to boxes keeps a later flush from laying these atoms out
      // again.
      children.clear();

      // store flattened children.
      boxes.add(a0);
      
      return;
    } else {
      // smaller size: re-parse the base as a sub-formula
      Formula f0 = new Formula();
      f0.kind = this.kind;
      f0.initFonts(f);
      // The base text is re-parsed at this atom's size level and keeps this atom's kind.
      f0.parse(a0.text, super.left, this.top);
      f0.flush();
      children.set(0, f0);

      ((Box)a0).width = metricsFor(super.left, this.top).stringWidth(text);
      f0.width  = metricsFor(super.left, this.top).stringWidth(text);

      // Lays out the parent again with the replaced first child.
      f.flush();
    }
  }
  
  @Override
  public final boolean canSplit() {
    // Makes flush return to the default layout after this atom has been used.
    return true;
  }
  
  @Override
  public final boolean isSpacer() {
    // Atoms placed after this one keep their t level.
    return false;
  }
}
