/*
 * Downloads script text from a URL resolved against the compiler's base URL, decodes it as UTF-8,
 * compiles it and runs it, returning its result. A non-string argument reports a type mismatch,
 * and a failed download warns with the exception text. A null result from compile yields the
 * placeholder. Unlike file import, every call downloads and compiles afresh.
 */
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
  		return Placeholder.INSTANCE;
    
    MathValue param = args[0].execute();
    // type 13: string
    if(param.getType()!=13){
    	reportTypeMismatch();
    	return Placeholder.INSTANCE;
    }

    final String url = param.toText();
  	
  	final String src;
  	try {
  		src = new String(ExerciseFiles.downloadRelative(compiler.getBaseUrl(), url), ExerciseFiles.UTF8);
  	} catch (IOException e) {
  		warn("Cannot load URL "+url+" due to "+e.toString());
  		return Placeholder.INSTANCE;
  	}
  	
		script = (Formula)compiler.compile(src, url);
		// An async formula is reported to the settings under the URL and is still executed
		// afterwards.
		if(script!=null && script.isAsync()) compiler.getSettings().reportError(url, (ScriptFormula)script);
    
    if(script==null)
    	return Placeholder.INSTANCE;
    return script.execute();
    
  }
  
}
