/*
 * Clipboard action that copies the current view in several formats at once. createTransferable
 * writes a PDF into memory, writes the construction and animation as script text headed by the
 * version, and renders a bitmap. It bundles all three into a CopyTransferable, which execute puts
 * on the system clipboard with this action as owner. The static initializers fill flavors, in
 * declaration order, with the PDF, PNG, image and string flavors. Subclasses override
 * createTransferable to copy other content.
 */
package de.telnetec.actions;

import app.ui.ParserHelper;

import de.telnetec.Version;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

    /**  this one will copy pdf and cdy-text representation to the clipboard
     * upon request.
     */
@Application
public class Copy extends CindyAction implements ClipboardOwner {

        public static DataFlavor stringFlavor = DataFlavor.stringFlavor;
        static ArrayList<DataFlavor> flavors = new ArrayList<DataFlavor> (10);

        static DataFlavor pdfFlavor;
        static DataFlavor pngFlavor;
        static DataFlavor pictFlavor;
        static
        {
            // Each MIME string names InputStream as its representation class, so a receiver reads
            // the data as a stream.
            pdfFlavor = new DataFlavor( "application/pdf;class=java.io.InputStream", "PDF" );
            flavors.add( pdfFlavor );
        }

        static
        {
            pngFlavor = new DataFlavor( "image/png;class=java.io.InputStream", "PNG" );
            flavors.add( pngFlavor );
        }

        static
        {
            pictFlavor = new DataFlavor( "image/pict;class=java.io.InputStream", "PICT" );
        }

   /**
    * This field is declared before the block that adds it, and static initializers run in source
    * order, so it is set before it goes into the list.
    */
   static DataFlavor imageFlavor  = new DataFlavor("image/x-java-image; class=java.awt.Image","Image");

        static
        {
            flavors.add( imageFlavor );
        }

        static
        {
            flavors.add( stringFlavor );
        }

    @Override
    public final void execute(ViewPort vp, boolean v) {

        Toolkit tk = Toolkit.getDefaultToolkit();
        Clipboard cb = tk.getSystemClipboard();

        // With this action as owner, lostOwnership is called when another program replaces the
        // contents, and here that call does nothing.
        cb.setContents( createTransferable(vp), this );
  }


  protected Transferable createTransferable( ViewPort vp )
  {
        ByteArrayOutputStream os = null;
        try
        {
                os = new ByteArrayOutputStream();
                CreatePDF.writePdf( vp, os, port);
                os.close();
        }
        catch (IOException e1)
        {
                e1.printStackTrace();
                // A failed PDF export leaves os null, and the transferable is still built with the
                // text and the image.
                os = null;
        }

        StringWriter buffer = new StringWriter();
        PrintWriter p = new PrintWriter(buffer);
        // The same list is passed to writeScript and to writeElements.
        ArrayList dependencies = new ArrayList();
        p.println("//Cindy-" + Version.VERSION);
        port.construction.writeScript(p, true,
                        Preferences.getBoolean("cinderella.copyLikeSketchpad"),
        new ParserHelper(p), dependencies);
        port.animator.writeElements(p, dependencies);

        CopyTransferable copyTransferable = new CopyTransferable(this, buffer.toString(), vp.renderImage(1.0), os);

        return copyTransferable;
  }

        @Override
        public void lostOwnership(Clipboard clip, Transferable t) {
        }

      @Override
      public final boolean isRestricted() {
        return true;
      }

}
