/*
 * Parses a construction from the reader into the current kernel without resetting it first. The
 * parser's label map is seeded with the existing label names mapped to themselves, and all ports
 * are refilled after a successful parse. If setting up the lexer and parser fails, or parsing
 * throws a RecognitionException, the error is logged and the job ends before the refill. release
 * does nothing.
 */
package de.telnetec.api;

import app.ConstructionLexer;
import app.ConstructionParser;
import app.ui.Job;

import de.telnetec.Version;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import org.antlr.v4.runtime.RecognitionException;

final class ReadConstructionTask extends Job {
    private Reader reader;

    private Main main;

    ReadConstructionTask(Main jythonCindella, Reader reader) {
	   super();
	   main = jythonCindella;
	   this.reader = reader;
    }

    @Override
    public final void execute2() {
      ConstructionParser cp;
        try {
	        ConstructionLexer cl = new ConstructionLexer(reader);
	        cp = new ConstructionParser(cl);
          main.nameMap.clear();

          // Each key from copyLabels becomes an identity entry in nameMap, and the parser then
          // receives Main's same map object.
          Hashtable h = main.kernel.construction.copyLabels();
          Enumeration em = h.keys();
          while (em.hasMoreElements()) {
	          String name = (String) em.nextElement();
          	main.nameMap.put(name, name);
          }
          cp.labelMap = main.nameMap;
        }
        catch (Exception e1) {
	      Main.log.error("Cannot read construction", e1);
	      return;
        }

        // and write back the new construction
        try {
	      cp.kernel = main.kernel;
          cp.version = Version.VERSION;
	        cp.parse();
        }
        catch (RecognitionException e2) {
	        Main.log.error("Cannot addScriptAndParse construction", e2);
	        return;
        }

		main.kernel.fillAllPorts();
    }

    @Override
    public final void release() {
    }
}
