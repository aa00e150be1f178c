/*
 * Holds one view's pixel size and its HTML body for the host, and hands the size back as decimal
 * strings.
 */
package de.telnetec.api.i2geo;

import net.braradex.api.server.HtmlFragment;

final class SimpleHtmlFragment implements HtmlFragment {
	
	private int width;
	private int height;
	private String htmlBody;

	SimpleHtmlFragment(int width, int height, String htmlBody) {
		this.width = width;
		this.height = height;
		this.htmlBody = htmlBody;
	}
	

	/**
	 * An int width of 640 comes back as the string "640".
	 */
	@Override
	public final String getWidth() {
		return String.valueOf(width);
	}

	@Override
	public final String getHeight() {
		return String.valueOf(height);
	}

	@Override
	public final String getHtmlFragmentBody() {
		return htmlBody;
	}
}
