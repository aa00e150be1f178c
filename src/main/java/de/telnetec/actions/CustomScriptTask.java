/*
 * Job that registers the buffered source as a named custom action script on the owner's port and
 * then refreshes the application menus.
 */
package de.telnetec.actions;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.api.scripting.Script;

final class CustomScriptTask extends BaseJob {

	private StringBuffer buffer;

	private String scriptName;

	private CustomScriptAction owner;

	CustomScriptTask(	final CustomScriptAction owner,
											final StringBuffer buffer,
											final String scriptName) {
		this.owner = owner;
		this.buffer = buffer;
		this.scriptName = scriptName;
	}

	@Override
	public final void execute2() {
		final Script script =
			new Script(
				buffer.toString(),
				owner.action.port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler"));
		script.setCustomName(scriptName);

		// The script is stored under the customActionScripts group together with the CdyCompiler
		// class name.
		owner.action.port.getScriptAssignments().createScript(
			"de.telnetec.parser.CdyCompiler",
			scriptName,
			"customActionScripts",
			buffer.toString());

		// Runs only after createScript has registered the script.
		Application.getInstance().refreshMenus();
	}
}
