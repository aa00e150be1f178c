/*
 * Collects an applet's attributes, param entries and body text and renders them as one applet
 * element, and also serves as the AttributeMap a ViewPort loads its settings from. Attributes and
 * params sit in two separate Hashtables that toHtml and the lookup methods read.
 * isCinderellaApplet checks the code attribute and the viewport param, and createPort then builds
 * that viewport class reflectively, sets its document and passes this container to loadAttributes.
 */
package app.ui;

import de.telnetec.controls.AttributeMap;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Creates the HTML code of an applet tag with its attributes and parameters.
 */
public final class AppletContainer implements AttributeMap {
	static private final Logger log = Logger.getLogger("de.telnetec.parser.AppletContainer");
	/**
	 * Hashtable rejects a null name or value with a NullPointerException, and its enumeration
	 * order, not insertion order, decides the order of the param lines.
	 */
	private Hashtable<String,String> params = new Hashtable<String,String>();
	private StringBuilder body = new StringBuilder(100);
	/**
	 * Filled only through setAttribute, so every key and value stored here is non-empty.
	 */
	private Hashtable<String,String> attributes = new Hashtable<String,String>();

	/**
	 * @param codebase
	 * the codebase URL of the applet
	 */
	public AppletContainer(String codebase) {
		// A null or empty codebase is dropped, and getCodeBase then falls back to a codebase
		// param.
		setAttribute("codebase", codebase);
	}

	public final void setParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * @return
	 * the HTML code of such an applet
	 */
	public final String toHtml() {
		// Example: codebase "x" and param width "400" render as <applet codebase="x">, a
		// separator, <param name="width" value="400"/>, a separator, the body text, then </applet>
		// and a final separator.
		return buildAppletTag() + ComponentFactory.lineSeparator
				+ buildParams(params) + body + "</applet>"
				+ ComponentFactory.lineSeparator;
	}
	
	private String buildAppletTag() {
		StringBuilder result = new StringBuilder();
		result.append("<applet");
		for (Enumeration<?> keys = attributes.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// append returns the same builder, so b and result are one object.
			StringBuilder b = result.append(' ').append(key).append('=');
			String value = attributes.get(key);
			b.append(new StringBuilder("\"").append(value).append("\""));
		}
		result.append('>');
		return result.toString();
	}
	
	private static String buildParams(Hashtable<String,String> params) {
		StringBuilder result = new StringBuilder();
		Enumeration<String> enumeration = params.keys();
		while (enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			result.append("<param name=\"")
					.append(key)
					.append("\" value=\"")
					.append(params.get(key))
					.append("\"/>");
			result.append(ComponentFactory.lineSeparator);
		}
		return result.toString();
	}

	/**
	 * @return
	 * returns a pretty print String
	 */
	@Override
	public final String toString() {
		return new StringBuilder("AppletContainer")
		.append(ComponentFactory.lineSeparator)
		.append(toHtml()).toString();
	}

	public final void appendBody(String content) {
		body.append(content);
	}

	public final void setAttribute(String key, String value) {
		if(isNonEmpty(key) && isNonEmpty(value)) attributes.put(key, value);
	}

	private static boolean isNonEmpty(String s) {
		return (s != null && ! s.isEmpty());
	}

	/**
	 * @return
	 * Is this applet start of a Cinderella ViewPort ?<br/>
	 * Does this applet have attributes keys: code+viewport with values:
	 * de.telnetec.CindyApplet and (a subclass de.telnetec.ports.ViewPort)
	 */
	public final boolean isCinderellaApplet() {
		// The code attribute must equal that exact class name, and the viewport param must name a
		// loadable class assignable to ViewPort.
		return (attributes.get("code") != null && attributes.get("code").equals("de.telnetec.CindyApplet")
				&& getViewport() != null && isPortClass(getViewport()));
	}

	private String getViewport() {
		return params.get("viewport");
	}

	private static boolean isPortClass(String portName) {
		log.debug("is Cinderella port?  " + portName);
		try {
			// Loading the class also initializes it; an unknown name is caught below and yields
			// false.
			Class<?> clazz = Class.forName(portName);
			return ViewPort.class.isAssignableFrom(clazz);
		} catch (ClassNotFoundException e) {
		}
		return false;
	}
	
	@Override
	public final Dimension getSize() {
		Dimension dimension;
		try {
			// Both params must parse as integers; a missing one or text such as "400.0" throws
			// NumberFormatException, and then both sides fall back to 400 by 300.
			dimension = new Dimension(Integer.parseInt(params.get("width")),
					Integer.valueOf(params.get("height")).intValue());
		} catch (NumberFormatException e) {
			dimension = new Dimension(400, 300);
		}
		return dimension;
	}

	public final ViewPort createPort(Dispatcher document) {
		ViewPort port = null;
		try {
			// Needs an accessible no-argument constructor; on the three caught reflection errors
			// the error is logged and null is returned, so callers must check the result.
			port = (ViewPort)Class.forName(getViewport()).newInstance();
			port.document = document;
			port.loadAttributes(this, document);
		} catch (InstantiationException e) {
			log.error("error: ", e);
		} catch (IllegalAccessException e) {
			log.error("error: ", e);
		} catch (ClassNotFoundException e) {
			log.error("error: ", e);
		}
		return port;
	}

	@Override
	public final URL getCodeBase() {
		try {
			// Reads the codebase attribute, falling back to the params table, and returns null when
			// the value is not a valid URL.
			String codebase = attributes.get("codebase");
			return new URL(codebase != null ? codebase : getParameter("codebase"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final String getParameter(String name) {
		return params.get(name);
	}

	public final String getKernelId() {
		return getParameter("kernelID");
	}
	public final void setParam(String key, double value) {
		// String.valueOf turns 400.0 into "400.0", which getSize cannot parse as a width or
		// height.
		setParam(key, String.valueOf(value));
	}

	public final void setParam(String name, boolean value) {
		setParam(name, String.valueOf(value));
	}
}
