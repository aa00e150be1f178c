/*
 * Script function that calls AudioPlayer.startRecording and returns the Placeholder value, so the
 * caller gets no data back.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "startrecording")
public class StartRecordingFunction extends FormulaNode {

	public StartRecordingFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		AudioPlayer.startRecording();
		return Placeholder.INSTANCE;
	}
}
