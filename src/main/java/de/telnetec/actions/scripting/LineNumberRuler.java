/*
 * Draws a right-aligned number beside each line of a text pane's document, placed where the pane
 * lays out that line's first character, and keeps its own preferred size matched to the pane. The
 * constructor registers it as a listener on the pane's document. Inserts and removals schedule
 * updateWidth on the event thread, while attribute changes only repaint. Both updateWidth and
 * paintComponent read the pane's font and the document's root element on each call, so the ruler
 * keeps no line count of its own.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * The line numbers beside a script text pane, used as the row header of its scroll pane.
 */
final class LineNumberRuler extends JComponent implements DocumentListener {

    /**
     * Gap in pixels on each side of the numbers: updateWidth adds it twice, and paintComponent
     * keeps it clear at the right edge.
     */
    private static final int MARGIN = 5;

    private final JTextPane textPane;

    LineNumberRuler(JTextPane textPane) {
        this.textPane = textPane;
        setForeground(Color.gray);
        textPane.getDocument().addDocumentListener(this);
        // Sizes the ruler at once, so it has a width before the first edit fires a listener.
        updateWidth();
    }

    /** Fits the width to the number of digits of the last line in the pane's font. */
    final void updateWidth() {
        setFont(textPane.getFont());
        int lines = textPane.getDocument().getDefaultRootElement().getElementCount();
        FontMetrics fm = getFontMetrics(getFont());
        // The width is never less than that of "99": 7 lines give the width of "99" plus 10, and
        // 1234 lines give the width of "1234" plus 10.
        int width = fm.stringWidth(String.valueOf(Math.max(lines, 99))) + 2 * MARGIN;
        // Takes the pane's height so the row header scrolls over the same length as the pane.
        setPreferredSize(new Dimension(width, textPane.getPreferredSize().height));
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Only the strip inside the clip is filled and numbered.
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(getForeground());
        g.setFont(textPane.getFont());
        FontMetrics fm = g.getFontMetrics();
        Element root = textPane.getDocument().getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            try {
                // The y of the line's first character in the pane is used directly as the ruler's
                // y, which relies on both sharing the same height and scroll position.
                Rectangle r = textPane.modelToView(root.getElement(i).getStartOffset());
                // Lines come in document order, so once one starts below the clip every later one
                // does too. A null rectangle, returned when the pane is not yet laid out, also
                // ends the loop.
                if (r == null || r.y > clip.y + clip.height) {
                    break;
                }
                // Lines wholly above the clip are skipped, but the loop goes on to reach the
                // visible ones.
                if (r.y + r.height < clip.y) {
                    continue;
                }
                String n = String.valueOf(i + 1);
                // With a width of 30 and "12" measuring 14 pixels, x = 30 - 5 - 14 = 11, with the
                // baseline one ascent below the line's top.
                g.drawString(n, getWidth() - MARGIN - fm.stringWidth(n), r.y + fm.getAscent());
            } catch (BadLocationException e) {
                // An offset the pane cannot map ends painting for this pass.
                break;
            }
        }
    }

    // The pane's views follow the change only after the listeners ran, so the size is read later.
    @Override
    public void insertUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this::updateWidth);
    }

    /**
     * Same deferred update as insertUpdate, so the width can also shrink after lines are deleted.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this::updateWidth);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes leave the line count the same, so no new width is needed.
        repaint();
    }
}
