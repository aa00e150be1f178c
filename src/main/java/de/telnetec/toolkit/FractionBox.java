/*
 * Builds a fraction-like layout in a parent Formula. When given exactly two items, layoutChildren
 * places the first above the second, centers both in a new stack Formula whose first box is this
 * one, and then replaces the parent's children with an opening delimiter, the stack and a closing
 * delimiter. measure supplies the width, ascent and descent that the placement and the stack copy.
 * layoutChildren calls measure only after both children are assigned; without them, measure gives
 * just one padded space.
 */
package de.telnetec.toolkit;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Box that stacks two items above each other and encloses them in parentheses.
 */
public class FractionBox extends CompositeItem implements Wrappable {
   public FractionBox() {
      this.text = "";
   }

   /**
    * Draws nothing itself.
    */
   public final void draw(double x, double y, Graphics2D g, Atom atom) {
   }

   private double spaceWidth = 0.0D;

   /**
    * Measures the box from the space width and the two stacked items.
    */
   public final void measure() {
      FontMetrics metrics = metricsFor(this.left, this.top);
      // The space width plus one pixel is the horizontal padding added to the wider child.
      this.spaceWidth = (double)(metrics.stringWidth(" ") + 1);
      this.width = this.spaceWidth;
      this.ascent = (double)metrics.getAscent();
      this.descent = (double)metrics.getDescent();
      // Example with a font ascent of 10, child heights of 12 each, and a second child with ascent
      // 8 and descent 4: top = 12+12+3 = 27 and bottom = 4+8-2 = 10, so ascent = 17 and descent =
      // 10. With a padding of 5 and child widths of 20 and 30, the width is 35.
      if(this.firstChild != null && this.secondChild != null) {
         double fontAscent = (double)metrics.getAscent();
         metrics.getDescent();
         double top = this.firstChild.getHeight() + this.secondChild.getHeight() + fontAscent * 0.3D;
         double bottom = this.secondChild.getDescent() + this.secondChild.getAscent() - fontAscent * 0.2D;
         this.ascent = top - bottom;
         this.descent = bottom;
         this.width = Math.max(this.firstChild.getWidth(), this.secondChild.getWidth()) + this.width;
      }
   }

   protected final void layoutChildren(Formula parent, Vector<Atom> items) {
      // Any other item count leaves the parent unchanged and laidOut untouched.
      if(items.size() == 2) {
         Formula stack;
         (stack = new Formula()).kind = 1;
         stack.initFonts(parent);
         this.firstChild = items.get(0);
         this.secondChild = items.get(1);
         double fontAscent = (double)metricsFor(this.left, this.top).getAscent();
         this.setPosition(parent.cursorX, 0.0D);
         this.measure();
         // The second child sits below the baseline, lowered by its ascent minus 0.2 of the font
         // ascent.
         this.secondChild.setPosition(0.0D, 0.0D + (this.secondChild.getAscent() - fontAscent * 0.2D));
         // The first child is raised above the second by the second's ascent, its own descent and
         // a gap of 0.2 of the font ascent.
         this.firstChild.setPosition(0.0D, this.secondChild.offsetY - (this.secondChild.getAscent() + this.firstChild.getDescent() + fontAscent * 0.2D));
         // Centering shifts by half the spare width. For example, a box 35 wide with a child 20
         // wide gives a shift of 7.5.
         this.firstChild.offsetX = this.firstChild.offsetX + (this.width - this.firstChild.getWidth()) / 2.0D;
         this.secondChild.offsetX = this.secondChild.offsetX + (this.width - this.secondChild.getWidth()) / 2.0D;
         stack.boxes.add(this);
         stack.boxes.add(this.firstChild);
         stack.boxes.add(this.secondChild);
         // The stack takes the measured size of this box, so the parentheses enclose the whole
         // fraction.
         stack.ascent = this.ascent;
         stack.descent = this.descent;
         stack.width = this.width;
         LeftDelimiter open = new LeftDelimiter();
         RightDelimiter close = new RightDelimiter();
         open.text = "(";
         close.text = ")";
         open.initFonts(parent);
         open.left = parent.left;
         open.top = parent.top;
         open.inner = stack;
         close.initFonts(parent);
         close.left = parent.left;
         close.top = parent.top;
         // Whatever the parent held is discarded. currentState must point at the opening delimiter
         // before flush.
         parent.children.clear();
         parent.children.add(open);
         parent.children.add(stack);
         parent.children.add(close);
         parent.currentState = open;
         parent.flush();
         this.laidOut = true;
      }
   }

   public final boolean isInline() {
      return true;
   }

   public final boolean isSpacer() {
      return true;
   }
}
