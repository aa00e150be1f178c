/*
 * Holds one script's source text, its compiler and the executable that compile produces. compile
 * passes the source and display name to the compiler and keeps the result, which stays null until
 * compile runs. The display name is the custom name if one is set, otherwise a label built from
 * the compiler's extension. Sources can be rewritten in place by regular expression, which
 * ScriptTreeModel uses to rename calls across all scripts.
 */
package de.telnetec.api.scripting;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * executable and compiler are transient. After deserialization, setCompiler must be called before
 * compile or getDisplayName.
 */
public class Script implements Serializable {
  private String source;
  private @SuppressWarnings("unused") String extension;
  /**
   * Stays null until compile runs, and ScriptTreeModel.runScripts skips scripts whose executable
   * is null.
   */
  private transient Executable executable;
  private transient ScriptEngine2 compiler;

  public Script(final String source, final ScriptEngine2 compiler) {
    this.source = source;
    this.compiler = compiler;
    extension = "-";
    executable = null;
    customName = null;
  }

  private static final Logger logger = Logger.getLogger("de.telnetec.api.scripting.Script");

  public final String getSource() {
    return source;
  }

  /**
   * Empty hook called with the label of each run's result; subclasses can override it to show the
   * output.
   */
  public void onOutput(final String resultString) {
  }

  public final void compile() {
    logger.debug("compile");
    // The display name passed to the compiler is read from the compiler's extension when no custom
    // name is set, so this needs a compiler even on that path.
    executable = compiler.compile(source, getDisplayName());
  }

  public final Executable getExecutable() {
    return executable;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("Script:\n");
    sb.append(source);
    return sb.toString();
  }

  // Access methods
  public final String getExtension() {
    return extension;
  }

  public final void setSource(final String script) {
    this.source = script;
  }

  private String customName;

  public final void setCustomName(String customName) {
    // An empty name is stored as null, so getDisplayName falls back to the compiler label.
    if ((customName != null) && customName.isEmpty()) {
      customName = null;
    }
    this.customName = customName;
  }

  public final String getCustomName() {
    return customName;
  }

  public final ScriptEngine2 getCompiler() {
    return compiler;
  }

  public final void setCompiler(final ScriptEngine2 c) {
    this.compiler = c;
  }

  public final String getDisplayName() {
    if (customName != null) {
      return customName;
    }
    // For a compiler whose extension is x, this gives "Script (x)".
    return "Script (".concat(compiler.getExtension()).concat(")");
  }

  public String getDescription() {
    return "";
  }

  public final void replaceInSource(String regex, String newname) {
    logger.debug("regex = "+regex);
    logger.debug("newname = "+newname);
    logger.debug("source = "+source);
    // newname is a replacement pattern for String.replaceAll, so "$" and backslashes in it act as
    // group references and escapes.
    source = source.replaceAll(regex, newname);
    logger.debug("source = "+source);
  }
}
