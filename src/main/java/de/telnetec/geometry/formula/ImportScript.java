/*
 * Loads a script file by name, compiles it and runs it, returning the script's result. The name is
 * tried in three directories in turn: the one held in the loaddirectory variable, the folder of
 * the document's file, then the application plugin folder. In each directory the bare name is
 * tried before the name with ".cs" appended. The last source text and its compiled formula are
 * kept in fields, so a file is compiled again only when its text differs from the text loaded
 * before.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.api.scripting.ScriptFormula;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The import function.
 */
@CindyScriptFunction(names = "import", arity = 1)
public class ImportScript extends FormulaNode {

	/**
	 * Formula compiled from the last loaded file, run by execute once a search step succeeds.
	 */
	private Formula script;
	/**
	 * Text of the last compiled file. It starts empty and is compared with freshly read contents
	 * to skip recompiling.
	 */
	private String source="";
	
  public ImportScript(CindyScriptCompiler compiler) {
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
		StringValue dir = compiler.symbolTable.lookup("loaddirectory", StringValue.class, null);
		// Without a loaddirectory variable, the first search uses an empty directory string.
		String ldir = dir==null?"":dir.value;
    String fn=param.toText();
    
    if(fn.length()==0)
    	return Placeholder.INSTANCE;
    
    if(tryLoadDir(ldir, fn))
    	return script.execute();
    
    File f = compiler.getDocument().getFile();
    // When the document has no file, this step is skipped and the search goes on to the plugin
    // folder.
    if(f!=null && tryLoadDir(f.getParent(), fn)){
    	return script.execute();
    }
    
    if(tryLoadDir(Application.getPluginDir().getAbsolutePath(), fn))
    	return script.execute();
    
    warn("Cannot load "+fn);
    return Placeholder.INSTANCE;
  }
  
  private boolean tryLoadDir(String dir, String fn){
  	
  	System.out.println("Loading from dir "+dir);
  	
  	// Succeeds if either the exact name or the name with ".cs" loads.
  	if(!loadScriptFile(dir, fn)){
  		if(!loadScriptFile(dir, fn+".cs")){
  			return false;
  		}
  	}
  	
  	return true;
  	
  }
  
  private boolean loadScriptFile(String dir, String fn){
  	
  	File file = new File(dir, fn);
  	System.out.println("opening "+file.getAbsolutePath());
  	
  	String data;
  	
  	try{
  		// A read failure prints the exception and counts as not found, so the caller moves on to
  		// the next candidate.
  		data = ExerciseFiles.decodeText(ExerciseFiles.readFully(new FileInputStream(file), file.length(), true));
  	}catch (IOException e) {
			System.err.println(e);
			return false;
		}
  	
  	// only recompile when the file content changed
  	if(!source.equals(data)){
  		
  		script = (Formula)compiler.compile(data, fn);
  		// A formula reporting isAsync is passed to the settings' error report under the file name.
  		// It is still stored and later executed.
  		if(script.isAsync()) compiler.getSettings().reportError(fn, (ScriptFormula)script);
      source = data;
  		
  	}
  	return true;
  }
  
}
