package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import javax.swing.JTextPane;

/**
 * Subclasses supply compiling, highlighting and execution. Set the document before getHost is
 * called without a host.
 */
public abstract class ScriptEngine2 {
  protected Dispatcher document;

  public void setDocument(Dispatcher document) {
    this.document = document;
  }

  public abstract String getName4();

  public abstract Executable compile(String id, String localDefs);

  public abstract ParenHighlighter createHighlighter(JTextPane pane);

  private ViewPort host;

  public final void setHost(ViewPort host) {
    this.host = host;
  }

  // the explicitly set host, else the first port of the document
  public final ViewPort getHost() {
    // Without an explicit host the document must be non-null, because its ports are read.
    if (host != null) {
      return host;
    } else if (document.ports.count() > 0) {
      return document.ports.getWindow(0);
    } else {
      return null;
    }
  }

  public Dispatcher getDocument() {
    return document;
  }

  public abstract void execute();

  public abstract void init();

  public abstract String getExtension();

  public abstract String getSource();

  /** Releases what the engine holds; called when the document's engines are rebuilt or closed. */
  public void dispose() {
  }

}
