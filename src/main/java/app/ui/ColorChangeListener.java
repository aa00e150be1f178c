/*
 * On each selection change, copies the shared color chooser's color into the current color target,
 * doing nothing while no target is set.
 */
package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorChangeListener
implements    
ChangeListener
{
	
	@Override
	public final void stateChanged(ChangeEvent event)
	{
		if (ScriptColorFormula.colorTarget != null)
		{
			ScriptColorFormula.colorTarget.setColor(ScriptColorFormula.colorChooser.getColor());
		}
	}
	

}
