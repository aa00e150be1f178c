/*
 * Keeps static state for one shared color-chooser dialog and also acts as an Executable that
 * evaluates a script. The dialog is built on the first showDialog and seeded from colorTarget, so
 * setColorTarget must come first. ColorChangeListener carries the chooser's changes back to that
 * target. Each execute evaluates the script anew and returns an ObjectValue, or the placeholder on
 * a ScriptException.
 */
package app.ui;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.JRubyCompiler;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.formula.ObjectValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.toolkit.ColorHolder;
import de.telnetec.toolkit.ResourceImages;

import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class ScriptColorFormula
implements
	Executable
{
	private static JDialog colorDialog;
	static ColorHolder colorTarget;
	static JColorChooser colorChooser;

	public static void setColorTarget(ColorHolder t)
	{
		colorTarget = t;
		if (colorChooser != null)
		{
			colorChooser.setColor(colorTarget.getColor());
		}		
	}

	public static void showDialog()
	{
		if (colorDialog == null)
		{
			colorDialog = new JDialog(ResourceImages.getMainFrame(), Messages.getString("colorchooser.title"));
			colorChooser = new JColorChooser();
			colorDialog.getContentPane().add(colorChooser);
			colorChooser.setColor(colorTarget.getColor());
			colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener());
			colorDialog.pack();
		}
		colorDialog.show();
	}

	private ScriptEngine engine;
	private String script;
	private boolean failed;

	public ScriptColorFormula(ScriptEngine engine, String script, JRubyCompiler ruby)
	{
		this.engine = engine;
		this.script = script;
	}

	
	@Override
	public MathValue execute()
	{
		try
		{
			Object o;
			// Nothing in this class clears failed, so it stays set after any later successful run.
			o = engine.eval(script);
			System.out.println("o = " + o);
			return new ObjectValue(o);
		}
		catch (final ScriptException e)
		{
			failed = true;
			System.out.println("e = " + e);
			e.printStackTrace();
			return Placeholder.INSTANCE;
		}
	}
	
	@Override
	public boolean isAsync()
	{
		return failed;
	}


}
