/*
 * Reuses UndoGesture's scoring and settings for redo. It scores the projection minimum instead of
 * the maximum, keeps zero confidence unless history can redo, and runs redo when chosen.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

public final 
class RedoGesture extends UndoGesture
{
    @Override
    final double getProjectionValue(ProjectionResult projResult)
    {
        return projResult.getMin();
    }

    @Override
    public final void draw(Graphics2D g2d, int x, int y, int w, int h)
    {
        g2d.setColor(Color.black);
        g2d.drawString("redo", x+2,24-2);
    }

    @Override
    public final void analyze(Dispatcher dispatcher, ViewPort view)
    {
        dispatcher.history.redo();
    }

    /**
     * editor is the dispatcher stored by the inherited setup.
     */
    @Override
    protected final boolean isEnabled(){
        return editor.history.canRedo();
    }

    @Override
    public final int getIndex()
    {
        return 146;
    } 

}
