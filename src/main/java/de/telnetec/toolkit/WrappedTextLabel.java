/*
 * Lightweight component that word-wraps text into a fixed-size block and paints the lines in
 * black. The constructor picks a width, and layoutLines splits the text into lines and derives the
 * height from the line count. The three size getters then report that one size, and paint draws
 * each stored line at a fixed line pitch inside the margins.
 */
package de.telnetec.toolkit;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.controls.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

public final class WrappedTextLabel extends Component implements ToolkitComponent {
   private String text;
   private Insets margin = new Insets(10, 10, 10, 10);
   private int originX;
   private int originY;
   /**
    * Wrapped lines as Strings, filled by layoutLines and read by paint.
    */
   private Vector lines;
   private int lineCount;
   private FontMetrics metrics;
   private int lineHeight;
   private Dimension size;

   public WrappedTextLabel(String text) {
      this.originX = this.originY = 0;
      int width = 560;
      int screenWidth;
      // Screens narrower than 560 pixels get 80% of their width. For example, a width of 500 gives
      // (500<<3)/10 = 400.
      if(560 > (screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width)) {
         width = (screenWidth << 3) / 10;
      }

      this.size = new Dimension(width, 120);
      this.layoutLines(text);
      this.setBackground(Color.lightGray);
      this.setForeground(Color.black);
   }

   private void layoutLines(String text) {
      this.text = text;
      Dimension available = this.size.getSize();
      // Only the width is narrowed by the side margins, so 560 leaves 540 for text.
      available.width -= this.margin.left + this.margin.right;
      this.metrics = AlgorithmUtil.dialogMetrics;
      // Spaces, bars and separators come back as tokens. Spaces are dropped, bars and separators
      // force breaks, and words are packed greedily.
      StringTokenizer modelString = new StringTokenizer(this.text, " |" + ComponentFactory.lineSeparator, true);
      this.lines = new Vector(5);
      StringBuffer line = null;

      while(modelString.hasMoreTokens()) {
         String token = modelString.nextToken();
         // A forced break stores the pending line; with nothing pending, as after two breaks in a
         // row, it stores an empty line.
         if(token.equals("|") || token.equals(ComponentFactory.lineSeparator)) {
            if(line != null) {
               this.lines.addElement(line.toString());
            } else {
               this.lines.addElement("");
            }

            line = null;
         } else if(!token.equals(" ")) {
            // A word starts a new line when no line is open or when adding it would exceed the
            // width. A single word wider than the limit still gets a line of its own.
            if(line == null || this.metrics.stringWidth(line + " " + token) > available.width) {
               if(line != null) {
                  this.lines.addElement(line.toString());
               }

               line = new StringBuffer(80);
            } else {
               line.append(" ");
            }

            line.append(token);
         }
      }

      if(line != null) {
         this.lines.addElement(line.toString());
      }

      this.lineCount = this.lines.size();
      // Four pixels of leading are added to each text line.
      this.lineHeight = this.metrics.getAscent() + this.metrics.getDescent() + 4;
      // Room for one extra line, rounded up to a multiple of 4. For example, a line height of 14
      // and 2 lines give (42+3)/4 = 11, shifted left by 2 to 44.
      this.size.height = (this.lineHeight * (this.lineCount + 1) + 3) / 4 << 2;
   }

   public final Dimension getPreferredSize() {
      // The same computed size is returned as preferred, minimum and maximum, so layouts cannot
      // stretch the label.
      return this.size;
   }

   public final Dimension getMinimumSize() {
      return this.size;
   }

   public final Dimension getMaximumSize() {
      return this.size;
   }

   /**
    * The y positions come from the metrics captured at layout time: top margin plus ascent, then
    * one line height per line.
    */
   public final void paint(Graphics g) {
      g.setFont(Preferences.getFont("cinderella.dialog.font0"));
      g.setColor(Color.black);

      for(int i = 0; i < this.lineCount; ++i) {
         String modelColor = (String)this.lines.elementAt(i);
         this.metrics.stringWidth(modelColor);
         int x = this.originX + this.margin.left;
         int y = this.originY + this.margin.top + this.metrics.getAscent();
         y += i * this.lineHeight;
         g.drawString(modelColor, x, y);
      }

   }
}
