/*
 * Compiles scripts through the JRuby engine found by the standard javax.script lookup, and wraps
 * each script with that engine in a formula object. The engine is looked up lazily, on the first
 * compile after init clears it.
 */
package de.telnetec.api.scripting;

import app.ui.ScriptColorFormula;

import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

@Application
public class JRubyCompiler extends ScriptEngine2 {

  private static final Logger log =
      Logger.getLogger(JRubyCompiler.class.getName());
  
  private ScriptEngine engine;
  
  @Override
  public final Executable compile(String script, String key) {
    // A null engine means init ran or no lookup has happened yet. If the lookup leaves it null, no
    // engine is registered under that name, and a placeholder formula carrying the message is
    // returned instead of failing.
    if (engine == null) execute();
    if (engine == null) 
      return new ScriptFormula(0, 0, "Cannot find JRuby compiler", null);
    return new ScriptColorFormula(engine, script, this);
  }
  
  @Override
  public final String getName4() {
    return "de.telnetec.api.scripting.JRubyCompiler";
  }
  
  @Override
  public final void init() {
    engine = null;
  }
  
  @Override
  public final String getExtension() {
    return "JRuby";
  }
  
  @Override
  public final void execute() {
    ScriptEngineManager manager = new ScriptEngineManager();
    
    engine = manager.getEngineByName("jruby");
    System.out.println("engine = " + engine);
  }
  
  @Override
  public final ParenHighlighter createHighlighter(JTextPane pane) {
    return new ScriptEditorPane(pane);
  }
  
  @Override
  public final void setDocument(Dispatcher doc) {
    super.setDocument(doc);
    new ScriptOutputWriter(doc.getScriptAssignments());
  }

  @Override
  public final String getSource() {
    return "rb";
  }
  
}
