/*
 * Replaces the kernel's construction with one parsed from the reader. It resets the kernel, seeds
 * the parser's label map with the current labels mapped to themselves, and parses. It then
 * refreshes loci, marks the construction dirty, refills all ports and redraws. If setting up the
 * lexer and parser or a RecognitionException during parsing fails, the error is logged, the
 * construction is reset and the job returns.
 */
package de.telnetec.api;

import app.ui.BaseJob;
import app.ConstructionLexer;
import app.ConstructionParser;

import de.telnetec.Version;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import org.antlr.v4.runtime.RecognitionException;

final class LoadConstructionTask extends BaseJob {
    private Reader reader;

    private Main main;

    LoadConstructionTask(Main jythonCindella, Reader reader) {
	   super();
	   main = jythonCindella;
	   this.reader = reader;
    }

    @Override
    public final void execute2() {
      main.kernel.reset();
      Main.log.debug("LOADING");

      ConstructionParser cp;
        try {
	        ConstructionLexer cl = new ConstructionLexer(reader);
	        cp = new ConstructionParser(cl);
          main.nameMap.clear();

          Hashtable h = main.kernel.construction.copyLabels();
          Enumeration em = h.keys();
          while (em.hasMoreElements()) {
	          String name = (String) em.nextElement();
          	main.nameMap.put(name, name);
          }
          // The parser receives Main's own nameMap object, not a copy, so it sees the identity
          // entries added just above.
          cp.labelMap = main.nameMap;
        }
        catch (Exception e1) {
	        // clean up
	        main.kernel.construction.reset();

	        Main.log.error("Cannot read construction", e1);
	        return;
        }

        // and write back the new construction
        try {


	        cp.kernel = main.kernel;
          cp.version = Version.VERSION;
	        // On a RecognitionException the construction is reset, and refreshLoci, the dirty
	        // flag, the port refill and the redraw are all skipped.
	        cp.parse();

        }
        catch (RecognitionException e2) {

	        // clean up
	        main.kernel.construction.reset();

	        Main.log.error("Cannot addScriptAndParse construction", e2);
	        return;
        }

        /* refresh loci */
        main.kernel.construction.refreshLoci();

        /* inform view */
        main.kernel.construction.dirty = true;

	      Main.log.info("file read from "+
                    main.kernel.fileDirectory + "/" +
                    main.kernel.fileName );

		main.kernel.fillAllPorts();

	main.redraw();
    }
    
}
