/*
 * Offers a script on the clipboard under three data flavors: a script class flavor, a JVM-local
 * object reference flavor and plain string. The flavor list is built once in a static block and
 * shared by every instance. Each instance drops its script when another owner takes the clipboard.
 */
package de.telnetec.api.scripting;

import de.telnetec.proguard.Application;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

@Application
public class ScriptTransferable implements ClipboardOwner, Transferable {

  private ScriptSettings script;
  private static DataFlavor scriptFlavor = null;
  private static DataFlavor localScriptFlavor = null;
  private static DataFlavor[] flavors;
  static {
    try {
      scriptFlavor = new DataFlavor(ScriptSettings.class,"Cinderella Script");
      localScriptFlavor = 
        new DataFlavor("application/x-java-jvm-local-objectref; class=de.telnetec.api.scripting.SerializableScript",
                       "Local Cinderella Script");
    }
    catch (Exception e) {
      System.err.println(e);
    }
    flavors = new DataFlavor[]
    { scriptFlavor, 
      localScriptFlavor,
      DataFlavor.stringFlavor};
  }
  
  @Override
  public void lostOwnership(Clipboard clip,Transferable t) {
    script =null;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i=0;i<flavors.length;i++) {
      DataFlavor df = flavors[i];
      // Matching uses equals rather than identity, so an equal flavor built elsewhere is also
      // accepted.
      if (df.equals(flavor)) return true;
    }
    return false;
  }
  
  @Override
  public Object getTransferData(DataFlavor dataFlavor)
    throws UnsupportedFlavorException {
      System.out.println("dataFlavor = "+dataFlavor);
      if (dataFlavor.equals(localScriptFlavor) ||
          dataFlavor.equals(scriptFlavor))
        return null;
      if (dataFlavor.equals(DataFlavor.stringFlavor)) {
        Object o=null;
        return o;
      }
      else
        throw new UnsupportedFlavorException(dataFlavor);
    }
}
