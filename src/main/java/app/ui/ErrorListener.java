package app.ui;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

final class ErrorListener extends BaseErrorListener {

	/**
	 * The parser argument is not kept.
	 */
	ErrorListener(CdyParser cdyParser) {
	}

	/**
	 * logs the error message
	 */
	@Override
	public final void syntaxError(Recognizer<?, ?> rec, Object symbol, int lineNr, int position, String message, RecognitionException exception) {
		// Logs lines like "line 3:7 message". It does not throw, so parsing continues.
		CdyParser.log.error("line "+lineNr+":"+position + " " +message);
	}

}
