/*
 * Draws a text element's label at a screen anchor, either as a framed, optionally filled box or,
 * when the element's first flag is set, as a button that looks raised or pressed. rebuild sets
 * number formatting, copies the anchor from position and builds the font. paintOverlay measures
 * the text and caches width, ascent and descent, which hitTestWithFlag and kind read later, so hit
 * areas follow the last paint. startDrag, drag and endDrag must run in that order: they preview a
 * toggled pressed state while the pointer stays over the label and commit it on release.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.algorithms.InputHandler;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Colors;
import de.telnetec.toolkit.TextLayout;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

public class TextLabel extends PortElement
{

    /**
     * -1 means not yet measured; paintOverlay fills it on its first call.
     */
    protected int cachedWidth = -1;
    protected int textDescent;
    protected int textAscent;
    protected int anchorX;
    protected int anchorY;

    public TextLabel(PGElement e, ViewPort port)
    {
        super(e, port);
        // The screen position is computed here so position is set before the first rebuild reads
        // it.
        port.toScreen(
                ((AbstractDockablePG) element).floatPosition,
                position);
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();
        // Formatter digits and angle mode are taken from the owner before the label text is
        // produced.
        ExpressionFormatter.setCoordDigits(owner.precisionX);
        ExpressionFormatter.setShortDigits(owner.precisionY);
        ExpressionFormatter.setAngleMode(owner.moduloIndex);
        ((InputHandler) element.algorithm)
                .setGeometry(owner.viewModel);

        // The anchor is the text baseline start, copied from position at rebuild time.
        anchorX = (int) position.x;
        anchorY = (int) position.y;
        double size = element.appearance.getFontSize();
        // Bold adds 1 and italic adds 2, matching Font.BOLD and Font.ITALIC; both give 3, bold
        // italic.
        int style = 0;
        if (element.appearance.bold)
            style++;
        if (element.appearance.italic)
            style += 2;
        font = new Font(
                element.appearance
                        .getFontFamily(),
                style,
                (int) size);
    }

    @Override
    public final boolean isSelectable()
    {
        return true;
    }

    private Font font;

    @Override
    public void paintOverlay(Graphics2D g2)
    {
        TextElement be = (TextElement) element;
        // The first paint measures with a transparent color so the metrics exist before anything
        // is drawn.
        if (cachedWidth == -1)
        {
            g2.setColor(Colors.TRANSPARENT);
            TextLayout tl = CGraphics.layoutText(
                    be.label,
                    anchorX,
                    anchorY,
                    0,
                    font,
                    g2);
            textAscent = (int) tl.getAscent();
            textDescent = (int) tl.getDescent();
            cachedWidth = (int) tl.getWidth();
        }
        int len = cachedWidth;
        // getTypeCode acts as a minimum box width; e.g. text 40 wide with type code 60 gives a 60
        // pixel box.
        len = Math.max(len, be.getTypeCode());
        // Metrics are cached even for inactive labels, which then draw nothing.
        if (!active)
            return;
        g2.setFont(font);
        int ascent = textAscent;
        int descent = textDescent;

        // Elements with the first flag are drawn as buttons and skip the frame and fill below.
        if (be.isFirstFlag())
        {
            renderClickedText(g2, len, font, ascent, descent, be.label);
            return;
        }

        // Selected labels get a frame one pixel larger on each side than unselected ones.
        if (isDrawableNow())
        {
            if (be.appearance.selected)
            {
                g2.setColor(owner.viewSettings.highlight);
                g2.drawRect(
                        anchorX - 4,
                        anchorY - ascent - 4,
                        len + 8,
                        ascent + descent + 7);
            }
            else
            {
                g2.setColor(owner.viewSettings.highlight);
                g2.drawRect(
                        anchorX - 3,
                        anchorY - ascent - 3,
                        len + 6,
                        ascent + descent + 5);
            }
        }

        // Fill box from 3 pixels left of the anchor and ascent plus 3 above it; e.g. anchor
        // (100,200), ascent 10, descent 3, len 50 gives x 97, y 187, width 56, height 18.
        if ((be)
                .appearance.getStrokeOpacity()
                > 0)
        {
            g2.setColor(getDynamicColor());
            g2.fillRect(
                    anchorX - 3,
                    anchorY - ascent - 3,
                    len + 6,
                    ascent + descent + 5);
        }
        if ((be)
                .appearance.selected)
        {
            g2.setColor(getStrokeColor());
            g2.drawRect(
                    anchorX - 3,
                    anchorY - ascent - 3,
                    len + 6,
                    ascent + descent + 5);
        }
        // draw caption
        g2.setColor(getFadedElementColor());
        // The text is laid out again after drawing and the cache refreshed, so a font or text
        // change is picked up by later hit tests.
        TextLayout tl =
                CGraphics.layoutText(
                        be.label,
                        anchorX,
                        anchorY,
                        0,
                        font,
                        g2);
        textAscent = (int) tl.getAscent();
        textDescent = (int) tl.getDescent();
        cachedWidth = (int) tl.getWidth();
        // The shared label font is restored so later painting does not inherit this label's font.
        g2.setFont(AlgorithmUtil.labelFont);
    }

    private void renderClickedText(Graphics2D g2, int len, Font font, int ascent, int descent, String textContent)
    {
        // A highlight fill wider than the button marks it while it is drawable.
        if (isDrawableNow())
        {
            g2.setColor(owner.viewSettings.highlight);
            g2.fillRect(
                    anchorX - 7,
                    anchorY - ascent - 6,
                    len + 13,
                    ascent + descent + 11);
        }

        // enforce a minimum stroke opacity
        element.appearance.setStrokeOpacity(Math.max(0.27272728085517883, element.appearance.getStrokeOpacity()));

        // During a drag the preview state decides the look, so the button shows the value it would
        // get on release.
        boolean pressed;
        if (isDragging)
        {
            pressed = dragState;
        }
        else
        {
            pressed = ((TextElement) element).isPressed();
        }

        if (((TextElement) element).isFirstFlag())
        {
            // Unpressed buttons get a raised bevel drawn twice, one pixel apart, for a thicker
            // edge.
            if (!pressed)
            {
                g2.setColor(getDynamicColor());
                g2.fillRect(
                        anchorX - 5,
                        anchorY - ascent - 4,
                        len + 8,
                        ascent + descent + 6);
                g2.draw3DRect(
                        anchorX - 5,
                        anchorY - ascent - 4,
                        len + 8,
                        ascent + descent + 6,
                        true);
                g2.draw3DRect(
                        anchorX - 6,
                        anchorY - ascent - 5,
                        len + 10,
                        ascent + descent + 8,
                        true);
            }
            else
            {
                // Pressed buttons use a darker fill and lowered bevels.
                g2.setColor(getDynamicColor().darker());
                g2.fillRect(
                        anchorX - 5,
                        anchorY - ascent - 4,
                        len + 8,
                        ascent + descent + 6);
                g2.draw3DRect(
                        anchorX - 5,
                        anchorY - ascent - 4,
                        len + 8,
                        ascent + descent + 6,
                        false);
                g2.draw3DRect(
                        anchorX - 6,
                        anchorY - ascent - 5,
                        len + 10,
                        ascent + descent + 8,
                        false);
            }
        }
        // draw caption
        g2.setColor(getFadedElementColor());
        TextLayout tl =
                CGraphics.layoutText(
                        textContent,
                        anchorX,
                        anchorY,
                        0,
                        font,
                        g2);
        textAscent = (int) tl.getAscent();
        textDescent = (int) tl.getDescent();
        cachedWidth = (int) tl.getWidth();
        g2.setFont(AlgorithmUtil.labelFont);
    }

    @Override
    public boolean hitTestWithFlag(int mouseX, int mouseY, boolean isAltDown)
    {
        TextElement be = (TextElement) element;
        int len = cachedWidth;
        len = Math.max(len, be.getTypeCode());

        // With positive len the pointer must lie right of the anchor by less than len+3 and within
        // ascent+3 above or descent+3 below the baseline; before the first paint the metrics are
        // still -1 and 0.
        return Math.abs(mouseX - position.x) < Math.abs(len + 3) &&
                (mouseX - position.x)*len >= 0 &&
                mouseY - position.y - 3 < textDescent &&
                position.y - mouseY - 3 < textAscent;
    }

    @Override
    public final boolean hitTestAlt(int mouseX, int mouseY)
    {
        // The alternate hit also needs fill opacity above owner.hitOpacityThreshold.
        if (hitTestWithFlag(mouseX, mouseY, true) && element.appearance.getFillOpacity() > owner.hitOpacityThreshold)
            return true;
        return false;
    }

    @Override
    final int kind()
    {
        // Returns the same width used for the box and the hit test.
        TextElement be = (TextElement) element;
        int len = cachedWidth;
        len = Math.max(len, be.getTypeCode());
        return len;
    }

    private boolean isDragging = false;
    /**
     * True for full on, false for full off
     */
    private boolean dragState = false;
    /**
     * Pressed state at drag start, the value that leaving the label restores.
     */
    private boolean wasSelected = false;

    /**
     * Over the label the preview is the opposite of the starting state; off the label it falls
     * back, so releasing elsewhere changes nothing.
     */
    private void updateDragState(Point p)
    {
        if (hitTestAlt(p.x, p.y))
        {
            dragState = !wasSelected;
        }
        else
        {
            dragState = wasSelected;
        }
    }

    /**
     * Drag methods do nothing while the label is not drawable, so a drag started then leaves
     * isDragging false.
     */
    public void startDrag(Point p)
    {
        if (isDrawableNow())
        {
            wasSelected = ((TextElement) element).isPressed();
            isDragging = true;
            updateDragState(p);
        }
    }

    public void drag(Point p)
    {
        if (isDrawableNow())
        {
            updateDragState(p);
        }
    }

    public void endDrag(Point p)
    {
        if (isDrawableNow())
        {
            updateDragState(p);
            isDragging = false;
            // Second-flag elements act as momentary buttons: the script runs and pressed is then
            // cleared instead of storing the preview.
            if (((TextElement) element).isSecondFlag())
            {
                ((TextElement) element).applyScript(owner);
                ((TextElement) element).setPressed(false);
                return;
            }
            ((TextElement) element).setPressed(dragState);
            ((TextElement) element).applyScript(owner);
        }
    }
}
