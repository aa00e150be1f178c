/*
 * Reads an I2G construction XML document as a SAX handler and inserts its points and lines into
 * the dispatcher. startElement moves a mode state machine into and out of the elements,
 * constraints and display sections, and textState tells characters whether to collect a number or
 * an element id. endElement turns collected text into values on argumentStack and folds them into
 * complex numbers and coordinate vectors. When an element's or algorithm's own tag closes, the
 * whole stack is handed to it. Elements are kept by id for references and lookups, and are
 * inserted only when the construction closes.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class I2GHandler extends DefaultHandler implements ElementLookup {

	private static final Logger logger =
		Logger.getLogger("de.telnetec.geometry.I2GtoCDYHandler");

	/**
	 * mode holds WEAK, MAIN or a section constant. textState holds zero or a READ_ constant, and
	 * characters collects text only under READ_TEXT_UPTO_CLOSING_TAG or
	 * READ_ELEMENT_REFERENCE_UPTO_CLOSING_TAG.
	 */
	private static final int
		WEAK = 0,
		READ_TEXT_UPTO_OPENING_TAG            = 2,
		READ_TEXT_UPTO_CLOSING_TAG            = 10,
		READ_ELEMENT_REFERENCE_UPTO_CLOSING_TAG=3,
		MAIN                                  = 1000,
		ELEMENTS                              = 200,
		EXPECT_POSITION                       = 210,
		CONSTRAINTS                           = 300,
		APPLY_CONSTRAINT                      = 310,
		DISPLAY                               = 400;

	private int textState;

	private int mode;
	private Dispatcher dispatcher;

	/**
	 * Values are pushed in document order and popped in reverse, so a closing complex tag pops the
	 * imaginary part first and the real part second.
	 */
	private Stack<Object> argumentStack = new Stack<Object>();
	private Double number;
	private PGElement currentElement;
	private String currentElementType;
	private Algorithm2 currentAlgorithm;
	private String currentAlgorithmType;
	private String textBuffer = "";
	private String referenceId = "";
	private ArrayList<PGElement> constructionElements = new ArrayList<PGElement>();
	private HashMap<String, PGElement> elementsById = new HashMap<String, PGElement>();

	public I2GHandler(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
		System.out.println("Instantiating Handler for I2G for " + dispatcher);
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (logger.isDebugEnabled()) {
			logger.debug("<" + qName + ">");
		}
		switch (mode) {
			case WEAK :
				if (qName.equalsIgnoreCase("construction")) {
					mode = MAIN;
					logger.debug("Construction start");
				} else {
					logger.error("Cannot handle tag " + qName);
				}
				break;
			case MAIN :
				if (qName.equalsIgnoreCase("elements")) {
					mode = ELEMENTS;
				} else if (qName.equalsIgnoreCase("constraints")) {
			        mode = CONSTRAINTS;
				} else if (qName.equalsIgnoreCase("display")) {
					mode = DISPLAY;
				}
				break;
			 case ELEMENTS :
				logger.debug("dispatcher = " + dispatcher);
				String id = attributes.getValue("id");
				logger.debug("id = " + id);
				// The element is registered under its id before its coordinates are read, so later
				// constraints can reference it. An unknown tag leaves mode in ELEMENTS.
				currentElement = getElementForI2G(qName, id);
				logger.debug("element = "+currentElement);
				logger.debug("setting qName to " + qName);
				if (currentElement==null) {
					logger.error("Unknown element type " + qName);
				} else {
				    currentElementType = qName;
				    elementsById.put(id, currentElement);
				    constructionElements.add(currentElement);
				    mode = EXPECT_POSITION;
				}
				break;
			case EXPECT_POSITION :
				if (qName.equalsIgnoreCase("double")) {
					textState = READ_TEXT_UPTO_CLOSING_TAG;
				} else {
					textState = READ_TEXT_UPTO_OPENING_TAG;
				}
				break;
			case CONSTRAINTS :
				currentAlgorithm = Dispatcher.createAlgorithm(qName);
				if (currentAlgorithm == null) {
					logger.error("Unknown algorithm type " + qName);
				} else {
					currentAlgorithmType = qName;
					mode = APPLY_CONSTRAINT;
				}
				break;
			case APPLY_CONSTRAINT :
				if (qName.equalsIgnoreCase("double")) {
					textState = READ_TEXT_UPTO_CLOSING_TAG;
				} else if (qName.equalsIgnoreCase("point") ||
					qName.equalsIgnoreCase("line")) {
					// Point and line tags inside a constraint carry an element id as text, which
					// is looked up in elementsById when the tag closes.
					textState = READ_ELEMENT_REFERENCE_UPTO_CLOSING_TAG;
				} else {
					textState = READ_TEXT_UPTO_OPENING_TAG;
				}
				break;
			case DISPLAY :
				logger.warn("cannot handle "+qName+" in display section");
				break;
			default :
				logger.error("don't know how to behave in mode " + mode);
		}
	}

	public final void endElement(String uri, String localName, String qName) {
		logger.debug("Close " + qName);
		// The reference check comes first, so a closing point or line tag inside a constraint is
		// taken as a reference and never reaches the element-type branch below.
		if ( textState == READ_ELEMENT_REFERENCE_UPTO_CLOSING_TAG) {
			PGElement point = elementsById.get(referenceId);
			if (point == null) {
				logger.error("Referenced unknown element " + referenceId);
			} else {
				argumentStack.push(point);
			}
			referenceId = "";
			textState = 0;
		} else if (qName.equalsIgnoreCase("double")) {
			// An empty or non-numeric buffer makes Double.valueOf throw NumberFormatException,
			// which propagates out of endElement.
			number = Double.valueOf(textBuffer);
			textBuffer = "";
			textState = 0;
			argumentStack.push(new Complex(number.doubleValue()));
		} else if (qName.equalsIgnoreCase("complex")) {
			Complex im = (Complex)argumentStack.pop();
			Complex re = (Complex)argumentStack.pop();
			argumentStack.push(new Complex(re.re,im.re));
		} else if (qName.equalsIgnoreCase("homogeneous_coordinates")) {
			Complex w = (Complex)argumentStack.pop();
			Complex y = (Complex)argumentStack.pop();
			Complex x = (Complex)argumentStack.pop();
			// Homogeneous coordinates pop w, y and x in that order and build a normalized vector;
			// Euclidean ones use 1 as the third coordinate.
			argumentStack.push((new Vec(x,y,w)).normalize());
		} else if (qName.equalsIgnoreCase("euclidean_coordinates")) {
			Complex y = (Complex)argumentStack.pop();
			Complex x = (Complex)argumentStack.pop();
			argumentStack.push((new Vec(x,y,Complex.ONE)).normalize());
		} else if (qName.equalsIgnoreCase("polar_coordinates")) {
			Complex phi = (Complex)argumentStack.pop();
			// The popped angle goes to setExp as an imaginary argument, and the result is
			// multiplied by the popped radius. The product's real and imaginary parts become x and
			// y, with 1 as the third coordinate and no normalizing.
			Complex r   = (new Complex(1.0)).setExp(new Complex(0.0,phi.re)).multiply((Complex)argumentStack.pop());
			argumentStack.push((new Vec(r.re,r.im,1.0)));
		} else if ( qName.equalsIgnoreCase(currentElementType) ) {
			// Closing the element's own tag hands the whole argument stack to the element and
			// returns to ELEMENTS for the next sibling.
			currentElement.applyStackValue(argumentStack);
			currentElementType = null;
			mode = ELEMENTS;
		} else if ( qName.equalsIgnoreCase(currentAlgorithmType) ) {
			currentAlgorithm.collectFromStack(argumentStack);
			currentAlgorithmType = null;
			mode = CONSTRAINTS;
		} else if (qName.equalsIgnoreCase("elements")) {
			mode = MAIN;
		} else if (qName.equalsIgnoreCase("constraints")) {
			mode = MAIN;
		} else if (qName.equalsIgnoreCase("display")) {
			mode = MAIN;
		} else if (qName.equalsIgnoreCase("construction")) {
			// Elements are inserted in the order they were read, and only after the whole
			// construction has closed.
			for (PGElement element : constructionElements) {
				logger.debug(element);
				logger.debug(element.algorithm);
				dispatcher.insertElement(element);
			}
			mode = WEAK;
		} else {
			logger.warn("Cannot handle closing tag " + qName);
			logger.warn("when currentElementType is " + currentElementType);
		}
		logger.debug("argumentStack.size() = "+argumentStack.size());
	}

	public final void characters(char cha[], int start, int length) {
		switch (textState) {
			case READ_TEXT_UPTO_CLOSING_TAG :
				textBuffer = textBuffer.concat(new String(cha, start, length));
				break;
			case READ_ELEMENT_REFERENCE_UPTO_CLOSING_TAG :
				referenceId = referenceId.concat(new String(cha, start, length));
				break;
		}
	}

	/**
	 * Only point and line tags produce an element; any other name returns null, which startElement
	 * logs.
	 */
	private PGElement getElementForI2G(String elementTypeName, String id) {
		System.out.println ("getElementForI2G "+elementTypeName);
		PGFlat e = null;
		if (elementTypeName.equals("point")) {
			PGElement element = new PGPoint(dispatcher);
			element.attachLookup(this);
			element.setName(id);
			e = (PGFlat) element;
		} else if (elementTypeName.equals("line")) {
			PGElement element = new PGLine(dispatcher);
			element.attachLookup(this);
			element.setName(id);
			e = (PGFlat) element;
		}
		return e;
	}

	public final boolean isNameAvailable(String name) {
		return true;
	}

	public final void setLabel(PGElement element, String string) {
		element.name = string;
	}

	public final String nextFreeName() {
		// Tries the suffixes 0, 1, 2 and so on and returns the first name not already used as an
		// id. If the base with 0 and with 1 is taken, it returns the base with 2.
		final String namebase= "*?!#";
		int i;
		for (i=0; elementsById.keySet().contains(namebase+i); i++) {
		}
		return namebase+i;
	}

	public final PGElement getElement(String name) {
		return elementsById.get(name);
	}
}
