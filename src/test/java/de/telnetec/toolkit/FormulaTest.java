/*
 * Checks the layout a Formula computes after parsing a text label by comparing its ascent, descent
 * and width across related inputs. A helper sets up each Formula on an offscreen image's graphics
 * with three font sizes and parses at the origin. The tests compare only relative sizes, so they
 * hold whatever exact metrics the platform's SansSerif font gives.
 */
package de.telnetec.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The formula typesetting of text labels: scripts, fractions, brackets and matrices take the room
 * they need.
 */
class FormulaTest {

    /**
     * The font and metrics fields are filled by hand before parse is called. The 10 by 10 image
     * serves only to supply a Graphics2D for measuring; the base size is 14 points, with 10 and 8
     * point fonts for the smaller levels.
     */
    private static Formula parse(final String text) {
        Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setFont(new Font("SansSerif", Font.PLAIN, 14));
        Formula f = new Formula();
        f.baseFont = g.getFont();
        f.baseMetrics = g.getFontMetrics();
        f.currentFont = f.baseFont;
        f.currentMetrics = f.baseMetrics;
        f.smallFont = f.baseFont.deriveFont(10f);
        f.smallMetrics = g.getFontMetrics(f.smallFont);
        f.smallerFont = f.baseFont.deriveFont(8f);
        f.smallerMetrics = g.getFontMetrics(f.smallerFont);
        f.graphics = g;
        f.parse(text, 0, 0);
        return f;
    }

    @Test
    void scriptsAndFractionsTakeMoreHeightThanPlainText() {
        Formula plain = parse("x");
        Formula power = parse("x^2");
        Formula fraction = parse("\\frac{a}{b}");
        // Equal ascent is allowed, since a raised 2 in the 10 point font may still fit below the
        // top of a 14 point x.
        assertTrue(power.getAscent() >= plain.getAscent());
        assertTrue(power.getWidth() > plain.getWidth());
        assertTrue(fraction.getAscent() + fraction.getDescent()
                > plain.getAscent() + plain.getDescent());
        // "a \over b" is the same fraction written the other way.
        Formula over = parse("a \\over b");
        // Widths are doubles, so both spellings of the fraction are compared within 0.001.
        assertEquals(fraction.getWidth(), over.getWidth(), 0.001);
    }

    @Test
    void textAfterTheBracedGroupOfAnOverStandsBesideTheFraction() {
        // If c were set inside the denominator of the second form, the widths would differ;
        // equality shows c stands beside the fraction.
        assertEquals(parse("\\frac{a}{b} c").getWidth(), parse("{a}\\over{b} c").getWidth(), 0.001);
    }

    @Test
    void aColourCommandColoursTheTextAfterItAndIsNotShown() {
        Formula plain = parse("a b");
        // Equal width shows the colour command adds nothing to the layout; the loop below keeps
        // the last atom whose text is a or b.
        Formula coloured = parse("a \\color{255,0,0} b");
        assertEquals(plain.getWidth(), coloured.getWidth(), 0.001);
        Atom a = null;
        Atom b = null;
        for (Atom atom : coloured.boxes) {
            if ("a".equals(atom.text)) {
                a = atom;
            }
            if ("b".equals(atom.text)) {
                b = atom;
            }
        }
        // The atom before the command keeps no colour, while 255,0,0 becomes the same colour as
        // java.awt.Color.red.
        assertEquals(null, a.color);
        assertEquals(java.awt.Color.red, b.color);
    }

    @Test
    void aBracketOrMatrixLeftOpenAtTheEndIsStillSet() {
        double x = parse("x").getWidth();
        // An unclosed bracket must still add width, while an unclosed, empty matrix only must not
        // shrink the label, hence the >= test.
        assertTrue(parse("x \\left(").getWidth() > x);
        assertTrue(parse("x \\begin{pmatrix}").getWidth() >= x);
    }

    @Test
    void bracketsGrowWithWhatTheyEnclose() {
        Formula small = parse("\\left( x \\right)");
        Formula tall = parse("\\left( \\frac{a}{b} \\right)");
        assertTrue(tall.getAscent() + tall.getDescent() > small.getAscent() + small.getDescent());
        Formula matrix = parse("\\begin{pmatrix} a & b \\\\ c & d \\end{pmatrix}");
        // A two-row matrix must be at least twice as tall as a one-row bracket, with 4 pixels of
        // slack.
        assertTrue(matrix.getAscent() + matrix.getDescent()
                >= 2 * (small.getAscent() + small.getDescent()) - 4);
    }
}
