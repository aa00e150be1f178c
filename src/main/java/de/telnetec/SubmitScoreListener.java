/*
 * Button listener that evaluates the widget. When logging is on, it passes the success status and
 * score to fireLogOption under the keys success_status and score.
 */
package de.telnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

final class SubmitScoreListener implements ActionListener {

	private CindyWidgetInstance widget;

	SubmitScoreListener(CindyWidgetInstance widget) {
		this.widget = widget;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		widget.evaluate();		
		if (widget.isLogging()) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("success_status", widget.getSuccessStatus());
			parameters.put("score", widget.getScore());
			widget.fireLogOption(parameters);
		}
	}

}
