/*
 * Script function createimage(name, width, height) creates a translucent image of the given size
 * and stores it in the document under that name. An image already stored under the same name is
 * replaced. The function returns a placeholder in every case, and arguments of the wrong type are
 * ignored without a report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ImageMedia;
import de.telnetec.toolkit.CGraphics;

import java.awt.image.BufferedImage;

@CindyScriptFunction(names = "createimage", arity = 3)
public class CreateImage extends FormulaNode {
    
    public CreateImage(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (args[1].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (args[2].isMissing()) {
            return Placeholder.INSTANCE;
        }

        // Width and height go through evaluateArg, while the name is executed directly.
        MathValue width = evaluateArg(args[1]);
        MathValue height = evaluateArg(args[2]);
        MathValue name = args[0].execute();

        // type 2 is a complex number, 13 a string
        if (width.getType() == COMPLEX
                && height.getType() == COMPLEX
                && name.getType() == 13) {
            // Only real parts are used, and the int casts below truncate them, so a width of 200.7
            // gives a 200-pixel image.
            double w = ((Complex) width).re;
            double h = ((Complex) height).re;

            String n = ((StringValue) name).value;

            BufferedImage off = CGraphics.createTranslucentImage((int) w,
                    (int) h);

            ImageMedia med = new ImageMedia(off, n);

            ImageMedia oldone = (ImageMedia) compiler.getDocument()
                    .findImage(n);

            // Removing the old image first keeps a single image per name in the document.
            if (oldone != null) {
                compiler.getDocument().removeImage(oldone);
            }
            compiler.getDocument().addImage(med);
            return Placeholder.INSTANCE;
        }

        // Wrong argument types fall through to here silently, with no type mismatch reported.
        return Placeholder.INSTANCE;
    }

}
