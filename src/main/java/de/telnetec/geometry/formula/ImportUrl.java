package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.io.IOException;

/**
 * The importurl function.
 */
@CindyScriptFunction(names = "importurl", arity = 1)
public class ImportUrl extends FormulaNode {

	private Formula script;

  public ImportUrl(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  public final MathValue execute() {

  	if(args[0].isMissing())
  		return Placeholder.EMPTY;
    
    MathValue param = args[0].execute();
    // type 13: string
    if(param.getType()!=13){
    	reportTypeError();
    	return Placeholder.EMPTY;
    }

    final String url = param.toText();
  	
  	final String src;
  	try {
  		src = new String(ExerciseFiles.fetch(compiler.getBaseUrl(), url), ExerciseFiles.CHARSET);
  	} catch (IOException e) {
  		reportError("Cannot load URL "+url+" due to "+e.toString());
  		return Placeholder.EMPTY;
  	}
  	
		script = (Formula)compiler.compile(src, url);
		if(script.isAsync()) compiler.getSettings().registerScript(url, (ScriptFormula)script);
    
    if(script==null)
    	return Placeholder.EMPTY;
    return script.execute();
    
  }
  
}
