/*
 * Static helpers that find an attribute of an inspectable by comparing a key with the string form
 * of each attribute's id, then load or read its value. Loads go through one shared StringAdapter
 * whose text is replaced before each set. Every error from the inspectable is logged rather than
 * passed on.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

import org.apache.log4j.Logger;

public final class InspectableAttributes {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.inspector.Inspectable");

	static {
		new Vector<Attribute>(0);
	}

	private static StringAdapter valueBuffer = new StringAdapter();

	public static void loadAttribute(Inspectable2 source, StringPGPair key,
			StringPGPair avalue) {
		Vector<Attribute> attributes = source.getAttributes();
		for (Attribute attribute : attributes) {
			if (key.text.equals(AttributeNames.getIdString(attribute.getId()))) {
				valueBuffer.setText(avalue.text);
				try {
					// the inspectable may throw this exception without declaring it
					if (false) {
						// The dead throw gives the try block a statement of this type, which the
						// catch clause below relies on to compile.
						throw (UnsupportedAttributeException) null;
					}
					if (logger.isDebugEnabled()) {
						logger.debug("loading att. inspectable = " + source
								+ "; attribute = " + attribute + "; val = "
								+ avalue);
					}
					source.setAttributeValue(attribute, valueBuffer);
				} catch (InspectorException e) {
					logger.error("while loading: " + avalue
							+ " is illegal value for " + key, e);
				} catch (UnsupportedAttributeException e) {
					logger.error(
							"while loading: " + key + " is not supported", e);
				}
				// Only the first matching attribute is loaded, and the method returns even when
				// the set failed.
				return;
			}
		}
		logger.debug("could not find attribute " + key);
	}

	public static boolean loadAttributeText(Inspectable2 source, String key,
			String avalue) {
		Vector<Attribute> attributes = source.getAttributes();
		for (Attribute attribute : attributes) {
			if (key.equals(AttributeNames.getIdString(attribute.getId()))) {
				valueBuffer.setText(avalue);
				try {
					// the inspectable may throw this exception without declaring it
					if (false) {
						throw (UnsupportedAttributeException) null;
					}
					if (logger.isDebugEnabled()) {
						logger.debug("loading att. inspectable = " + source
								+ "; attribute = " + attribute + "; val = "
								+ avalue);
					}
					source.setAttributeValue(attribute, valueBuffer);
				} catch (InspectorException e) {
					logger.error("while loading: " + avalue
							+ " is illegal value for " + key, e);
				} catch (UnsupportedAttributeException e) {
					logger.error(
							"while loading: " + key + " is not supported", e);
				}
				// True means a matching attribute was found, not that the value was accepted.
				return true;
			}
		}
		logger.debug("could not find attribute " + key);
		return false;
	}

	public static Object readAttribute(Inspectable2 source, String key) {
		Vector<Attribute> attributes = source.getAttributes();
		for (Attribute attribute : attributes) {
			if (key.equals(AttributeNames.getIdString(attribute.getId()))) {
				try {
					// the inspectable may throw this exception without declaring it
					if (false) {
						throw (UnsupportedAttributeException) null;
					}
					Object value = source.getAttributeValue(attribute);
					if (logger.isDebugEnabled()) {
						logger.debug("returning att. inspectable = " + source
								+ "; attribute = " + attribute + "; val = "
								+ value);
					}
					return value;
				} catch (UnsupportedAttributeException e) {
					// An unsupported attribute is logged, and the scan goes on with the remaining
					// attributes.
					logger.error(
							"while loading: " + key + " is not supported", e);
				}
			}
		}
		logger.debug("could not find attribute " + key);
		// Null means no readable match, but a matching attribute may also hold null, so callers
		// cannot tell the two apart.
		return null;
	}
}
