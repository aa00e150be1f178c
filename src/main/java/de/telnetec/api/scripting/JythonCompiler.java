/*
 * Compiles Python scripts with Jython into code objects bound to one interpreter per document. The
 * interpreter is built lazily on the first compile after init. It gets a cindylink object for the
 * document and a set of Python helpers that forward to that object. setDocument stores the
 * document and creates the writer that compile reports errors to, so it has to run before execute
 * or a failing compile.
 */
package de.telnetec.api.scripting;

import de.telnetec.api.JythonCindyLink;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;
import org.python.core.CompileMode;
import org.python.core.CompilerFlags;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

@Application
public class JythonCompiler extends ScriptEngine2 {

  private final static Logger log = 
    Logger.getLogger(JythonCompiler.class.getName());
  
  private PythonInterpreter engine;
  /**
   * Message of the last compile failure, reset to null on each successful compile.
   */
  private String error;
  public ScriptOutputWriter output;
  
  @Override
  public final Executable compile(String script, String key) {
    if (engine==null) execute();
    log.debug("compiling in Jython");
    try {
      // Exec mode accepts whole statement blocks, and the key is passed as the file name that
      // Jython shows in its messages.
      PyCode code = Py.compile_flags(script, key, CompileMode.exec, new CompilerFlags());
      error = null;
      return new JythonScript(engine, script, this, code);
    } catch (Throwable pe) {
      error = pe.getMessage();
      try {
        output.write("Python error:");
        output.write(error);
        pe.printStackTrace(new PrintWriter(output));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  @Override
  public final String getName4() {
    return "de.telnetec.api.scripting.JythonCompiler";
  }
  
  @Override
  public final void init() {
    engine = null;
  }
  
  @Override
  public final String getExtension() {
    return "Python";
  }
  
  @Override
  public final void execute() {    
    engine = new PythonInterpreter();
    if (true) {
      engine.set("cindylink", new JythonCindyLink(document));
      // A graph algorithm attached to the document is initialized before any script can reach it.
      if (document.getGraphAlgorithm()!=null) {      	
      	document.getGraphAlgorithm().initialize(document);
      }
      // Each helper is defined in the interpreter's global scope, so scripts call it by bare name,
      // and its arguments pass unchanged to cindylink.
      engine.exec("allpoints=[]");
      engine.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
      engine.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
      engine.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
      engine.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
      engine.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
      engine.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
      engine.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
      engine.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
      engine.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");
      engine.exec("def sleep(_t): cindylink.sleep(_t)");
      engine.exec("def getMouseX(): return cindylink.getMouseX()");
      engine.exec("def getMouseY(): return cindylink.getMouseY()");
      // drawpoint takes either one tuple or an x and y pair; any other argument count draws
      // nothing.
      engine.exec("def drawpoint(*args):\n" +
              "  l = len(args)\n" +
              "  if l == 1:\n" +
              "    cindylink.drawPointTuple(args[0])\n" +
              "  elif l == 2:\n" +
              "    cindylink.drawPointXY(args[0],args[1])");
      engine.exec("def setorigin(_a): cindylink.setOrigin(_a)");
      engine.exec("def err(_x): cindylink.err(_x)");
      engine.exec("def element(_x): return cindylink.getElementByLabel(_x)");
    }
  }

  @Override
  public final ParenHighlighter createHighlighter(JTextPane pane) {
    return new ScriptEditorPane(pane);
  }

  @Override
  public final void setDocument(Dispatcher doc) {
    super.setDocument(doc);
    output = new ScriptOutputWriter(doc.getScriptAssignments());
  }

  @Override
  public final String getSource() {
    return "py";
  }

}
