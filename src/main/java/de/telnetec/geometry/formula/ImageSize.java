/*
 * Returns the width and height of a document image as a two-component vector, looked up by the
 * string id in the single argument. A missing argument, a non-string value, an unknown id or a
 * media item that is not an image all yield the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.MediaItem;

/**
 * The imagesize function.
 */
@CindyScriptFunction(names = "imagesize", arity = 1)
public class ImageSize extends FormulaNode {

  public ImageSize(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  public final MathValue execute() {

    if( args[0].isMissing() ) return Placeholder.INSTANCE; 

    MathValue p1 = args[0].execute();
    
    if( p1 instanceof StringValue ){

      String id = ((StringValue)p1).value;
      MediaItem item = compiler.getDocument().findImage(id);
      
      if(item != null && item instanceof ImageMedia){
        ImageMedia media = (ImageMedia)item;
        return new Vec2(media.getWidth(), media.getHeight());
      }
    }
    return Placeholder.INSTANCE;
  }

}
