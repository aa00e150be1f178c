/*
 * Makes every pixel of a named image fully transparent by filling its whole area with the CLEAR
 * rule. A missing argument, a name that is not a string, or a name that finds no ImageMedia leaves
 * everything untouched.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.MediaItem;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

@CindyScriptFunction(names = "clearimage", arity = 1)
public class ClearImageFunction extends FormulaNode {

	public ClearImageFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		MathValue img = args[0].execute();
		if (!(img instanceof StringValue))
			return Placeholder.INSTANCE;
		String name = ((StringValue) img).value;
		MediaItem m = compiler.getDocument().findImage(name);
		if (!(m instanceof ImageMedia))
			return Placeholder.INSTANCE;

		ImageMedia im = (ImageMedia) m;

		BufferedImage image = im.getImage();
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		Composite composite = g2d.getComposite();

		// With AlphaComposite.CLEAR, both colour and alpha of the destination become zero whatever
		// is drawn, and the previous composite is put back before dispose.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.5f));
		g2d.fillRect(0, 0, im.getWidth(), im.getHeight());
		g2d.setComposite(composite);
		g2d.dispose();

		return Placeholder.INSTANCE;
	}
}
