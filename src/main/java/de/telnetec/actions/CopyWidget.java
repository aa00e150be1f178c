/*
 * Action that puts the construction on the clipboard as one text token. zipConstruction zips the
 * construction text together with script, persistent and image data, and encodes the archive.
 * execute stores that archive and a JSON export in launch data. The launch data is nested in two
 * Hashtables along with the window size and fixed settings. The outer table is serialized through
 * GZIP and Base64, and the text is wrapped between the prefix $V and a trailing @. An IOException
 * only prints the stack trace, and then nothing is copied.
 */
package de.telnetec.actions;

import de.telnetec.Base64OutputStream;
import de.telnetec.CindyWidget;
import de.telnetec.HashUtil;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.js.HtmlPageWriter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@Application
public class CopyWidget extends CindyAction {
    @Override
    public final void execute(ViewPort vp, boolean v) {
        try {
            StringBuilder obj = new StringBuilder("$V");

            // Window 0's size is used. getWidth goes into breedte and getHeight into hoogte,
            // truncated to int, so 640.7 becomes 640.
            Dimension d = port.ports.getWindow(0).getPortSize();
            int breedte = (int)d.getWidth();
            int hoogte = (int)d.getHeight();

            HashMap launchData = new HashMap();
            launchData.put("construction", zipConstruction(port));
            // withScripts(true) makes the JSON export include the scripts.
            launchData.put("constructionJson", new HtmlPageWriter(port).withScripts(true).exportJson());
            
            // Map<String, Object>
            Hashtable teltGegevens = new Hashtable();
            teltGegevens.put("scoreMax", 0);
            teltGegevens.put("teltMee", true);
            teltGegevens.put("launchData", launchData);
            
            
            // Map<String, Object>
            Hashtable interactieGegevens = new Hashtable();
            interactieGegevens.put("soortInteractiePanel", -2);
            interactieGegevens.put("soortInteractiePanelClass", CindyWidget.class.getName());
            interactieGegevens.put("breedte", breedte);
            interactieGegevens.put("hoogte", hoogte);
            interactieGegevens.put("locationX", 0);
            interactieGegevens.put("locationY", 0);
            interactieGegevens.put("volledigeBreedte", false);
            interactieGegevens.put("popup", false);
            interactieGegevens.put("setNr", 6);
            interactieGegevens.put("popupImageString", "");
            interactieGegevens.put("studentEditor", false);
            interactieGegevens.put("interactiePanelLaunchState", teltGegevens);

            // The streams are layered: ObjectOutputStream writes into GZIP, GZIP's compressed
            // bytes go through Base64OutputStream, and the result lands in bos as ASCII text.
            ByteArrayOutputStream bos =  new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(new Base64OutputStream(bos,1));
            ObjectOutputStream oos = new ObjectOutputStream(zos);
            oos.writeObject(interactieGegevens);
            zos.finish();
            oos.close();           
            
            // The Base64 text is read back as ASCII and placed between the $V prefix and the @ end
            // marker.
            obj.append(bos.toString("ASCII")).append("@");
            
            StringSelection stsel = new StringSelection(obj.toString());
            Clipboard sysCdb = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The StringSelection serves as both the contents and the owner.
            sysCdb.setContents(stsel, stsel);            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private String zipConstruction( Dispatcher port ) {
    	String encoded = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
        	ZipOutputStream zos = new ZipOutputStream(baos);
        	// The construction is written to a deflated entry at a fixed path. The writer is not
        	// closed, because closing it would also close the zip stream.
        	ZipEntry ze = new ZipEntry("private/de.telnetec/construction.cdy");
        	ze.setMethod(ZipEntry.DEFLATED);  
        	zos.putNextEntry(ze);
        	OutputStreamWriter osw = new OutputStreamWriter(zos, "UTF-8");
        	ExerciseFiles.writeConstructionText(osw, port.construction,port);
        	zos.closeEntry();
        	// write support data
        	port.saveScriptData(zos);
        	port.savePersistData(zos);
        	port.saveImages(zos);
        	zos.close();
        	// Encoding happens after zos.close has written the whole archive. On any IOException
        	// the method returns null, and the HashMap stores that null as construction.
        	encoded = HashUtil.encode(baos.toByteArray());
            baos.close();
        } catch (IOException e1) {
        	e1.printStackTrace();
        }

    	return encoded;
    }
    
}
