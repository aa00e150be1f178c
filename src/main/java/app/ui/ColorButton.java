/*
 * A color swatch acting as a radio button over one slot of a shared ColorTable, with an IntSetting
 * choosing the selected slot. Editing a color writes it into the table and notifies the table's
 * observers, so every button watching the table repaints through update. Each click also makes
 * this button the target of ScriptColorFormula, and a double click opens its dialog first.
 */
package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.ColorHolder;
import de.telnetec.toolkit.IntSetting;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Observable;

public final class ColorButton extends RadioButton
    implements ColorHolder
{
  private ColorTable colorBase;

  @Override
  public final void setColor(Color c)
  {
    colorBase.setColorAt(index, c);
    normalColor = colorBase.table[index];
    pressedColor = colorBase.table[index];
    normalImage = null;
    colorBase.notifyTableChanged();
  }

  @Override
  public final Color getColor()
  {
    return colorBase.table[index];
  }

  @Override
  public final void update(Observable obs, Object obj)
  {
    super.update(obs, obj);
    if (obs == colorBase)
    {
      repaint();
    }
  }

  private ColorButton(ColorTable cb, int i, IntSetting toolbar,
      int w, int h)
  {
    // The scale falls back to the integer image-button preference, default 1; with scale 2 the
    // default 11 by 12 button becomes 22 by 24.
    double scale = Preferences.getDouble(
        "cinderella.colorbutton.scale", Preferences.getInt(
            "cinderella.imagebutton.scale", 1));
    super.size.width = (int) (scale * w);
    super.size.height = (int) (scale * h);
    colorBase = cb;
    addActionListener(this);
    group = toolbar;
    index = i;
    group.addObserver(this);
    colorBase.addObserver(this);
    // group, index and colorBase must already be set here; setColor then writes the slot's own
    // color back and notifies every table observer.
    setSelected(group.value == index);
    setColor(colorBase.table[index]);
  }

  public ColorButton(ColorTable cb, int i, IntSetting toolbar)
  {
    this(cb, i, toolbar, 11, 12);
  }

  @Override
  public final void mouseClicked(MouseEvent me)
  {
    if (me.getClickCount() == 2)
    {
      ScriptColorFormula.showDialog();
    }
    ScriptColorFormula.setColorTarget(this);
    super.mouseClicked(me);
  }

  @Override
  public final void paint(Graphics g)
  {
    int wd = size.width;
    int ht = size.height;
    g.setColor(colorBase.table[index]);
    g.fillRect(0, 0, wd, ht);
    g.setColor(Color.gray);
    g.drawRect(0, 0, wd - 1, ht - 1);
    g.setColor(Color.lightGray);
    // Hover or press adds a sunken outer bevel and a raised inner one; selection adds a white
    // inner frame.
    if (pressed || hovered)
    {
      g.draw3DRect(0, 0, wd - 1, ht - 1, false);
      g.draw3DRect(1, 1, wd - 3, ht - 3, true);
    }
    if (selected)
    {
      g.setColor(Color.white);
      g.drawRect(2, 2, size.width - 4, size.height - 4);
    }
  }
}
