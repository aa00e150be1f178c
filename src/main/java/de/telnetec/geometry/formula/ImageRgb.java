/*
 * Samples an image from the document at a fractional pixel position and returns its color as four
 * numbers: red, green, blue and alpha. The image is found by the string id in the first argument,
 * and the real parts of the second and third arguments give x and y. The four surrounding pixels
 * are blended bilinearly, first along x and then along y. A missing argument, a non-string id, a
 * non-complex coordinate or a media item that is not an image all yield the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ArcElement;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.MediaItem;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * The imagergb function.
 */
@CindyScriptFunction(names = "imagergb", arity = 3)
public class ImageRgb extends FormulaNode {

  public ImageRgb(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  public final MathValue execute() {
    
    if( args[0].isMissing() ) return Placeholder.INSTANCE; 
    if( args[1].isMissing() ) return Placeholder.INSTANCE; 
    if( args[2].isMissing() ) return Placeholder.INSTANCE; 
    
    MathValue p1 = args[0].execute();
    MathValue p2 = args[1].execute();
    MathValue p3 = args[2].execute();
    
    if( !(p1 instanceof StringValue) ) return Placeholder.INSTANCE;
    String id = ((StringValue)p1).value;
    MediaItem item = compiler.getDocument().findImage(id);
    
    // type 2: complex number
    if( p2.getType() != COMPLEX ||
        p3.getType() != COMPLEX || 
        !(item instanceof ImageMedia))
      return Placeholder.INSTANCE;
    
    double x = ((Complex)p2).re;
    double y = ((Complex)p3).re;
    
    ImageMedia media = (ImageMedia)item;
    
    BufferedImage img = media.getImage();
    // Floor and ceil give the neighbouring integer pixels. For a whole-number coordinate both are
    // equal, so the samples coincide and the weights still sum to one.
    int x1 = (int)Math.floor(x);
    int x2 = (int)Math.ceil(x);
    int y1 = (int)Math.floor(y);
    int y2 = (int)Math.ceil(y);
    
    // The fractional offsets are the blend weights. At x = 3.25, x1 = 3, x2 = 4 and dx = 0.25, so
    // column x1 gets weight 0.75 and column x2 gets 0.25.
    double dx = x-x1;
    double dy = y-y1;
    
    Color c11 = ArcElement.getColorAt(img, x1, y1);
    Color c12 = ArcElement.getColorAt(img, x1, y2);
    Color c21 = ArcElement.getColorAt(img, x2, y1);
    Color c22 = ArcElement.getColorAt(img, x2, y2);
    
    // Each channel is blended along x, separately for rows y1 and y2. For example, red 100 at x1
    // and 200 at x2 with dx 0.25 gives 125.
    double cr1 = (1-dx)*c11.getRed()+dx*c21.getRed();
    double cr2 = (1-dx)*c12.getRed()+dx*c22.getRed();
    
    double cg1 = (1-dx)*c11.getGreen()+dx*c21.getGreen();
    double cg2 = (1-dx)*c12.getGreen()+dx*c22.getGreen();
    
    double cb1 = (1-dx)*c11.getBlue()+dx*c21.getBlue();
    double cb2 = (1-dx)*c12.getBlue()+dx*c22.getBlue();
    
    double ca1 = (1-dx)*c11.getAlpha()+dx*c21.getAlpha();
    double ca2 = (1-dx)*c12.getAlpha()+dx*c22.getAlpha();
    
    // Blends the two row results along y and casts each channel to int. Each value is a weighted
    // average with weights summing to one, so it stays within the range of the sampled channels.
    Color col = new Color((int)((1-dy)*cr1+dy*cr2),
                          (int)((1-dy)*cg1+dy*cg2),
                          (int)((1-dy)*cb1+dy*cb2),
                          (int)((1-dy)*ca1+dy*ca2));
    ValueList res = new ValueList();
    res.add(new Complex(col.getRed()));
    res.add(new Complex(col.getGreen()));
    res.add(new Complex(col.getBlue()));
    res.add(new Complex(col.getAlpha()));
    
    return res;
    
  }

}
