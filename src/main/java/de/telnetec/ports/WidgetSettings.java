/*
 * Holds a widget instance and editor, plus two public name lists filled in the package-private
 * constructor and a default size of 10. The class only stores these values and reads none of them
 * itself.
 */
package de.telnetec.ports;

import de.telnetec.CindyWidgetEditor;
import de.telnetec.CindyWidgetInstance;

import java.util.ArrayList;

public final class WidgetSettings {

	WidgetSettings() {
		this.allowedNames = new ArrayList<String>();
		this.allowedNames.add("input");
		this.allowedNames.add("check");
		this.allowedNames.add("input.in");
		this.allowedNames.add("CindyScriptGeneral");
		this.loggedNames = new ArrayList<String>();
		this.loggedNames.add("input");
		this.loggedNames.add("input");
		this.loggedNames.add("logOption");
		this.loggedNames.add("CindyScriptGeneral");
	}

	private CindyWidgetInstance instance;
	private CindyWidgetEditor editor;
	/**
	 * Public and mutable, so callers may change the lists after construction.
	 */
	public ArrayList<String> allowedNames;
	public ArrayList<String> loggedNames;
	public int defaultSize = 10;

	public final CindyWidgetInstance getInstance() {
		return this.instance;
	}

	public final void setInstance(final CindyWidgetInstance targetInstance) {
		this.instance = targetInstance;
	}

	public final CindyWidgetEditor getEditor() {
		return this.editor;
	}

	public final void setEditor(final CindyWidgetEditor targetEditor) {
		this.editor = targetEditor;
	}
}
