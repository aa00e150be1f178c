/*
 * A Runnable that shows a popup menu on the window holding a view. The position is given relative
 * to the view and is converted to the window's coordinates with GuiUtils when the task runs.
 */
package de.telnetec.modes;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtils;

import javax.swing.JPopupMenu;

final class PopupMenuShower
    implements Runnable
{
    private int      pos_x, pos_y;
    private JPopupMenu popup;
    private ViewPort graphics;
    
    PopupMenuShower(PopupMenuMode owner,
                    JPopupMenu popup,
                    ViewPort graphics,
                    int pos_x, int pos_y) {
      this.popup = popup;
      this.graphics = graphics;
      this.pos_x = pos_x;
      this.pos_y = pos_y;
    }
	
    @Override
    public final void run()
    {
        popup.show (GuiUtils.windowOf (graphics),
                    GuiUtils.sumX (graphics, pos_x),
                    GuiUtils.sumY (graphics, pos_y));
    }
}
