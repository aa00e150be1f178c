/*
 * Opens the source as UTF-8 lines, clears the document and parses the text into it, then refreshes
 * the construction's loci and marks it unchanged.
 */
package app.ui;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.antlr.v4.runtime.RecognitionException;

import parser.LineReader;
import parser.SodaParser;

/**
 * Reads a <tt>.cns</tt> file: construction text without header, read as
 * UTF-8 into a cleared document.
 */
public final class SodaLoader {

	public final void load(Object source, Dispatcher d) {
		LineReader in;
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(
					ExerciseFiles.openStream(source), ExerciseFiles.UTF8));
			in = new LineReader(br);
		} catch (IOException e) {
			// When the source cannot be opened, the error is reported and the document is left as
			// it was, because reset comes only afterwards.
			ExerciseFiles.reportFileError("load", e, source);
			return;
		}
		d.reset();
		SodaParser parser = new SodaParser(in);
		parser.version = "1.0";
		parser.dispatcher = d;
		parser.localVariables = new Hashtable();
		if (source instanceof File) {
			d.setFile((File) source);
		}
		try {
			parser.parse();
		} catch (RecognitionException e) {
			ExerciseFiles.reportFileError("Parse", e, source);
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				// nothing more to do once reading is over
			}
		}
		// Also runs after a parse error, so a partly read construction is refreshed and marked
		// unchanged.
		d.construction.refreshLoci();
		d.construction.dirty = false;
	}
}
