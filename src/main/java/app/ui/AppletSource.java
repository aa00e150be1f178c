package app.ui;

public final class AppletSource {
	private AppletContainer applet;
	private String source;

	/**
	 * contains script or CDY code
	 */
	public AppletSource(String source) {
		// applet stays null, so isApplet is false for this source.
		this.source = source;
	}

	/**
	 * @param applet
	 * the applet this source stands for
	 */
	public AppletSource(AppletContainer applet) {
		// source stays null here; getCode and toString use the applet instead.
		this.applet = applet;
	}

	/**
	 * @return
	 * returns the associated applet
	 */
	public final AppletContainer getApplet() {
		return applet;
	}

	/**
	 *  returns whether this is a applet
	 */
	public final Boolean isApplet() {
		return applet != null;
	}

	/**
	 * returns the script code,
	 * for an applet, it will return the applet's toHTML
	 */
	public final String getCode() {
		if (isApplet()) {
			return applet.toHtml();
		} else {
			return source;
		}
	}

	@Override
	public final String toString() {
		if (isApplet()) {
			return "Applet " + applet.getParameter("kernelID");
		} else {
			// Cuts the text to 60 chars and marks the cut. For example, a 100-char script shows 60
			// chars plus " […]".
			return source.substring(0, Math.min(60, source.length()))
					+ (source.length() > 60 ? " [\u2026]" : "");
		}
	}
}
