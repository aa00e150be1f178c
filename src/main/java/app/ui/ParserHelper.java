/*
 * Helpers for both directions of construction files. Static methods serve reading: they create
 * algorithms and geometries by reflection from names, resolve serialized names to elements, call
 * named setters by reflection, and run an algorithm and register its named outputs in a
 * construction. Instance methods write a text form to the given PrintWriter, where openObject must
 * come before any write...Property call. Example: openObject("Point", "A"), writeIntProperty("X",
 * 3), closeObject() produce "Point A() {", "   setX(3);" and "}".
 */
package app.ui;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeHolder;
import de.telnetec.inspector.AttributeNames;
import de.telnetec.math.Vec;
import de.telnetec.modes.RedefinePoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;

import java.awt.Color;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Helper routines used while reading and writing constructions.
 */

public final class ParserHelper {

	private static Logger log = Logger.getLogger("de.telnetec.parser.ParserHelper");	
	/**
	 * Set by openObject; while it is false the property writers throw IllegalAccessError.
	 */
	private boolean objectOpen;
	private PrintWriter out;

	public ParserHelper(PrintWriter out) {
		this.out = out;
	}
	
	/**
	 * Returns null if the class cannot be loaded, instantiated or cast, so callers must check the
	 * result. A name without a dot is looked up in the algorithms package: "Mid" becomes
	 * "de.telnetec.algorithms.Mid".
	 */
	public static Algorithm2 createAlgorithm(String name, Dispatcher dis) {
		Algorithm2 alg = null;
		Class alCl;
		try {
			// "C.eO" contains a dot, so it is used as is here and only then replaced by the alias
			// below.
			String className = (name.indexOf('.') == -1 ? "de.telnetec.algorithms." : "") + name;
			if (className.equals("C.eO")) {
				// C.eO is an alias for CompassByRadius
				className = "de.telnetec.algorithms.CompassByRadius";
			}
			// Each failure caught below is logged and leaves alg null, which is what the caller
			// sees.
			alCl = Class.forName(className);
			log.debug(alCl);
			// newInstance needs an accessible no-argument constructor, and the cast fails with
			// ClassCastException when the class is not an Algorithm2.
			alg = (Algorithm2) alCl.newInstance();
			// The new algorithm takes the geometry of the dispatcher's current construction before
			// the caller uses it.
			alg.setTransform(dis.construction.getGeometry());
		}
		catch (ClassNotFoundException cnfex) {
			cnfex.printStackTrace(System.err);
			log.debug("unknown algorithm:" + name);
		}
		catch (IllegalAccessException iaex) {
			iaex.printStackTrace(System.err);
			log.debug("illegal access:" + name);
		}
		catch (InstantiationException insex) {
			insex.printStackTrace(System.err);
			log.debug("instantiation exception:" + name);
		}
		catch (ClassCastException cceex) {
			cceex.printStackTrace(System.err);
			log.debug("wrong class (not an algorithm):" + name);
		}
		catch (NoClassDefFoundError e) {
			log.error("while trying to instantiate " + name, e);
		}
		return alg;
	}

	public static void setGeometry(Dispatcher dis, String name) {
		Construction3 construction = null;

		// The three built-in names map to shared constants. Any other name is loaded as a new
		// instance from the geometry package, for example "Foo" as de.telnetec.geometry.Foo.
		switch (name) {
	    case "Euclidean":
	    	construction = Construction3.EUCLIDEAN;
	        break;
	    case "Elliptic":
	    	construction = Construction3.ELLIPTIC;
	        break;
	    case "Hyperbolic":
	    	construction = Construction3.HYPERBOLIC;
	        break;
	    default:
	    	try {
	    		construction = (Construction3)Class.forName("de.telnetec.geometry."+name).newInstance();
	    	} catch (ClassNotFoundException cnfex) {
	    		log.debug("unknown element type:" + name);
	    	} catch (IllegalAccessException iaex) {
	    		log.debug("illegal access:" + name);
	    	} catch (InstantiationException insex) {
	    		log.debug("instantiation exception:" + name);
	    	} catch (ClassCastException cceex) {
	    		log.debug("wrong class (not a geometry):" + name);
	    	}
	        break;
	    }

		// After a failed lookup construction is null, and the mode keeps its current geometry.
		if (construction != null) {
			dis.construction.mode.setValue(construction);
		}
	}
	
	public static Hashtable getNameMap(Dispatcher dis) {
		return dis.construction.copyLabels();		
	}

	public final void openObject(String classname, String id) {
		out.println(classname + " " + id + "() {");
		objectOpen = true;
	}
	
	public final void writeIntProperty(String key, int value) {
		if (!objectOpen)
			throw new IllegalAccessError("did not open object first");
		
		// Example: key "Size" with value 3 gives "   setSize(3);", indented three spaces inside
		// the object block.
		out.println("   set".concat(key).concat("(").concat(Integer.toString(value)).concat(");"));
	}
	
	public final void closeObject() {
		if (!objectOpen)
			throw new IllegalAccessError("did not open object first");
		out.println("}");
	}
	
	public final void writeDoubleProperty(String key, double value) {
		if (!objectOpen)
			throw new IllegalAccessError("did not open object first");
		out.println("   set".concat(key).concat("(").concat(Double.toString(value)).concat(");"));
	}
	
	/**
	 * Color lines do not check objectOpen. writeColor("color", red) gives "color(255,0,0);", and
	 * the indexed form puts the index first, as in "color(2,255,0,0);".
	 */
	public final void writeColor(String color, Color c) {
		out.println(color+"("+c.getRed()+","+c.getGreen()+","+c.getBlue()+");");
	}
	
	public final void writeIndexedColor(String color, int index, Color c) {
		out.println(color+"("+index+","+c.getRed()+","+c.getGreen()+","+c.getBlue()+");");
	}
	
	public final void writeBooleanProperty(String key, boolean b) {
		if (!objectOpen)
			throw new IllegalAccessError("did not open object first");
		out.println("   set".concat(key).concat("(").concat(b ? "true" : "false").concat(");"));
	}
	
	public final void writeAttributes(String point, AttributeHolder el) {
		// A null point writes indented lines inside the current object block. Otherwise the lines
		// are prefixed, so point "A" gives "A.setAttribute(...);".
		String prefix = point == null ? "   " : point.concat(".");
	
		Vector attribs = el.getAttributes();
		for (int i=0; i<attribs.size(); i++) {
			Attribute attribute = (Attribute)attribs.elementAt(i);
			// Only persistent attributes are written, and a null value is written as an empty
			// quoted string.
			if (attribute.isPersistent()) {
				try {
					Object value = el.getAttributeValue(attribute);
					out.println(prefix
						+"setAttribute("+ExerciseFiles.quoteString(AttributeNames.getIdString(attribute.getId()))
						+","+ExerciseFiles.quoteString((value == null ? "" : value.toString()) )+");");
				} catch (AttributeException e) {
					log.error("should not happen "+attribute, e);
				} catch (NullPointerException npe) {
					log.warn("NPE with " + attribute);
				}
			}
		}

	}
	
	/**
	 * Nachschlagen serialisierter Namen in der tempor&auml;ren Map.
	 */
	public static StringPGPair findElement(
		String key,
		Hashtable hash,
		Hashtable map) {
		
		// Resolution takes two steps: the unquoted name is looked up in hash, and that result is
		// the key into map for the element.
		String name = ExerciseFiles.unquoteString(key);
		StringPGPair s = new StringPGPair(name);
		log.debug("retrieving " + name);
	
		// When the name is unknown, the pair is returned with its element left unset.
		if (key != null && hash.get(name) != null) {
			s.element = (PGElement)map.get(hash.get(name));
			log.debug("pge" + s.element);
		}
		
		return s;
	}
	
	public static void invokeMethod(int linepos, Object operated, String method, Vector<?> param) {
		if (log.isDebugEnabled())
			log.debug("Operating on " + operated + " with " + method);

		// A null target is logged above and nothing is invoked.
		if (operated == null) {
			return;
		}
		// Null and PGElement arguments are matched as PGElement, and others by their exact runtime
		// class. So a param of ("red", pointA) looks up method(String, PGElement), and an Integer
		// argument matches an Integer parameter but not an int one.
		Class[] types = new Class[param.size()];
		Object[] values = new Object[param.size()];
		for (int i=0; i<param.size(); i++) {
			values[i] = param.elementAt(i);
			if (values[i] == null || param.elementAt(i)instanceof PGElement)
				types[i] = PGElement.class;
			else
				types[i] = param.elementAt(i).getClass();
		}
		Method meth = null;
		try {
			// getMethod finds only public methods, including inherited ones, with exactly these
			// parameter types.
			meth = operated.getClass().getMethod(method, types);
		} catch (NoSuchMethodException nsmex) {
			nsmex.printStackTrace(System.err);
			log.error(linepos+": Unknown method (missing @Load?): " +
					methodSignature(operated, method, types));
			return;
		} catch (SecurityException sex) {
			sex.printStackTrace(System.err);
			log.error(linepos+": Security restriction on " +
				methodSignature(operated, method, types));
			return;
		}
		try {
			meth.invoke(operated, values);
		} catch (InvocationTargetException itex) {
			itex.printStackTrace(System.err);
			log.error(linepos+": while invoking " + meth + ":", itex.getCause());
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			log.error(linepos+": while invoking " + meth + ":", ex);
		}
	}
	
	/**
	 * Used only in error messages. Class.toString adds a kind prefix, so the result reads like
	 * "app.X.setColor(class java.lang.String)".
	 */
	private static String methodSignature(Object obj, String method, Class<?>[] types) {
		StringBuilder sb = new StringBuilder();
		sb.append(obj.getClass().getName());
		sb.append(".");
		sb.append(method);
		sb.append("(");
		for (int i=0; i<types.length; i++) {
			if (i>0) sb.append(", ");
			sb.append(types[i]);
		}
		sb.append(")");
		return sb.toString();
	}
	

	/**
	 * Run the specified algorithm on the given data.
	 * @param type class name of the algorithm
	 */
	public static void runAlgorithm(
			boolean ordered, Vector<String> names, Vec dir, String type, Vector<?> param, AlgorithmRequest request) {
		
		int size = names.size();
		Algorithm2 alg;
		
		// An algorithm that cannot be created means nothing is added.
		alg = createAlgorithm(type, request.dispatcher);
		if (alg == null)
			return;
		
		// Text algorithms run without the accepts check on param.
		if (alg instanceof Text || alg.accepts(param)) {
			// Elements are created, their geometry computed and stored, and flags set before any
			// names are assigned.
			alg.createElements(request.dispatcher);
			alg.updateGeometry();
			alg.storeState();
			alg.computeFlags();
	
			// With a direction the names go to the outputs in their order along dir. Otherwise the
			// given names are assigned.
			if (ordered)
				alg.labelPoints(names, dir, request.labels, request.dispatcher.construction);
			else
				alg.assignNames(names, request.labels, request.dispatcher.construction);
	
			PGElement[] ele = alg.getOutputs();
			// The loop runs over the number of names, so the algorithm must have at least that
			// many outputs.
			for (int i=0; i<size; i++) {
				String oldName = ele[i].name;
				PGElement el = null;
				// Outputs that received no name are neither added nor registered.
				if (oldName != null) {
					// The direct path adds the output without touching labels. The checked path
					// may return an element that already exists in place of the output, and labels
					// are then updated.
					if (request.insertElements) {
						el = request.dispatcher.construction.addElementDirect(ele[i], request.dispatcher);
						el.attachTo(request.dispatcher);
						// Only an output added as itself goes into the selection. An existing
						// element returned in its place is not selected.
						if (ele[i] == el)
							request.dispatcher.history.selection.add(el);
					}
					else {
						el = request.dispatcher.construction.addElementChecked(ele[i], request.dispatcher);
						el.attachTo(request.dispatcher);
						if (ele[i] == el)
							request.dispatcher.history.selection.add(el);
						if (log.isDebugEnabled())
							log.debug("mapping "+oldName+" to "+el.name);
						RedefinePoint.logHashtable(request.labels);
						// If some label already points to oldName, that label is redirected.
						// Example: labels {A=P1}, oldName P1 and el.name P3 give {A=P3}. Otherwise
						// oldName itself is mapped to the final name.
						if (request.labels.containsValue(oldName)) {
							Enumeration enu = request.labels.keys();
							Object key = null;
							while (enu.hasMoreElements()) {
								Object lkey = enu.nextElement();
								if (oldName.equals(request.labels.get(lkey))) {
									key = lkey;
									break; 
								}
							}
							request.labels.put((String) key, el.name);
						}
						else
							request.labels.put(oldName, el.name);
						RedefinePoint.logHashtable(request.labels);
						if (log.isDebugEnabled())
							log.debug(oldName + " maps to " + request.labels.get(oldName));
					}
					// An element still holding the shared default style gets its own, as on insertion
					// through the dispatcher, so that its attributes change no other element.
					if (el.appearance == PortStyle.defaultStyle)
						el.applyStyle(request.dispatcher.tools);
					// Registered under the final name, which after copying may differ from oldName.
					request.elementsByName.put(el.name, el);
				}
			}
		} 
	}
}
