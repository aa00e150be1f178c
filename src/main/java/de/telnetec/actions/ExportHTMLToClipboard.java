/*
 * Calls the same publishing method as ExportHTML, but with a null file and no dialog; the flag is
 * false.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.HtmlPublishingMethod;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class ExportHTMLToClipboard extends CindyAction {

	@Override
	public final int getLevel() {
		return super.getLevel();
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		HtmlPublishingMethod.exportHtml(this.port, null, false);
	}

}
