/*
 * Static helpers for algorithms, plus a small holder that turns a value into text according to a
 * mode. A heap sort orders elements by a score measured against a vector, and it stops with
 * AmbiguousOrderException on near-ties. The arithmetic helpers work on Complex and ValueList
 * values, recurse into lists, and return Placeholder.INSTANCE for type combinations they do not
 * handle. Other helpers load the shared fonts, route JSON formulas to MathValue classes, send a
 * bug report over SMTP and do 2D point math.
 */
package de.telnetec.algorithms;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.geometry.formula.VariableMap;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.text.DecimalFormat;

public class AlgorithmUtil {
	/** Hilfsmethode: Liefert den Wert eines Elements auf einem Vektor. */
	private static double elementValue(Vec v, PGElement elem) {
		// For a PGFlat the score is the squared norm of the Hermitian product conj(v)·coord.
		if(elem instanceof PGFlat) {
			Vec coord = ((PGFlat)elem).coord;
			Complex c = new Complex();
			// The real part sums vr·cr + vi·ci over x, y and z, and the imaginary part sums vr·ci
			// − vi·cr; e.g. v = (i,0,0) and coord = (1,0,0) give re 0 and im −1.
			c.re = v.realX * coord.realX + v.imagX * coord.imagX
					+ v.realY * coord.realY + v.imagY * coord.imagY
					+ v.realZ * coord.realZ + v.imagZ * coord.imagZ;
			c.im = v.realX * coord.imagX - v.imagX * coord.realX
					+ v.realY * coord.imagY - v.imagY * coord.realY
					+ v.realZ * coord.imagZ - v.imagZ * coord.realZ;
			return c.normSquared();
		} else if(elem instanceof PGConic) {
			// For a conic the score is the squared norm of v times the conic matrix; the product
			// is formed on new Vec(v) rather than on v.
			return new Vec(v)
					.rightMultiply(((PGConic)elem).conicMatrix)
					.squaredNorm();
		} else {
			// All other element types score 1, so two distinct elements of such types differ by 0
			// and make compareElements throw unless isSameAs holds.
			return 1;
		}
	}

	/** Hilfsmethode: Tausche zwei Einträge in einem Array. */
	private static void swapElements(PGElement[] tab, int i, int j) {
		PGElement h = tab[i];
		tab[i] = tab[j];
		tab[j] = h;
	}

	/** Hilfsmethode: Liefert den Unterschied zwischen zwei Elementen. */
	private static double compareElements(Vec v, PGElement[] als, int i, int j)
			throws AmbiguousOrderException {
		// The result is positive when als[j] scores higher than als[i]. Distinct elements whose
		// scores are closer than 0.1 abort the sort: e.g. 2.05 and 2.0 differ by 0.05 and throw.
		double r = elementValue(v, als[j]) - elementValue(v, als[i]);
		if(Math.abs(r) < 0.1 && !(als[j].isSameAs(als[i])))
			throw new AmbiguousOrderException(r);
		return r;
	}

	/**
	 * Hilfsmethode: Einsortieren in den Heap.
	 * 
	 * @param i die Position, an der angefangen wird zu sortieren.<br>
	 * @param n Anzahl der Elemente im Heap.
	 */
	private static void siftDown(Vec v, PGElement[] als, int i, int n)
			throws AmbiguousOrderException {
		// Sifts als[i] down a min-heap over the first n entries. The children of i are at 2i+1 and
		// 2i+2, and the loop ends once i has no child or is no larger than its children.
		for(;;) {
			if(2 * i + 1 >= n)
				break;
			// If the left child is smaller than i, swap with the smaller of the two children;
			// otherwise swap with the right child only if it is smaller than i.
			if(compareElements(v, als, i, 2 * i + 1) < 0) {
				if(2 * i + 2 < n
						&& compareElements(v, als, 2 * i + 2, 2 * i + 1) > 0) {
					swapElements(als, i, 2 * i + 2);
					i = 2 * i + 2;
				} else {
					swapElements(als, i, 2 * i + 1);
					i = 2 * i + 1;
				}
			} else if(2 * i + 2 < n
					&& compareElements(v, als, 2 * i + 2, i) > 0) {
				swapElements(als, i, 2 * i + 2);
				i = 2 * i + 2;
			} else {
				break;
			}
		}
	}

	/** Heap Sort Algorithmus */
	public static void heapSort(Vec v, PGElement as[]) throws AmbiguousOrderException {
		int j;
		int n = as.length;
		for(j = n - 1; j >= 0; j--)
			siftDown(v, as, j, n);
		// Moves the current minimum to position j and restores the heap on the rest, so the array
		// ends in descending order of score; e.g. scores 1, 3, 2 become 3, 2, 1.
		for(j = n - 1; j > 0; j--) {
			swapElements(as, 0, j);
			siftDown(v, as, 0, j);
		}
	}

	/**
	 * Selects the toText branch and so the type that value is cast to: 0 any object, 1 Vec, 3
	 * Complex, 4 PGElement, 5 Algorithm2, 6 Executable. Mode 2 ignores value.
	 */
	public int mode;
	public Object value;

	public AlgorithmUtil(int mode, Object value) {
		this.mode = mode;
		this.value = value;
	}

	public AlgorithmUtil(int mode, Object value, ScriptEngine2 engine) {
		// script values are always rendered in mode 6
		this.mode = 6;
		this.value = value;
	}

	public String toText(ExpressionFormatter format) {
		switch(mode) {
			case 0:
				return value.toString();
			case 1:
				Vec vec = (Vec)value;
				DecimalFormat decimalFormat = ExpressionFormatter.decimalFormats[7];
				StringBuffer buffer = new StringBuffer(40);
				ExpressionFormatter.appendVecWithFormat(buffer, vec, decimalFormat);
				return buffer.toString();
			case 2:
				return ComplexMatrix3.emptyText();
			case 3:
				return ((Complex)value).format();
			case 4:
				return ((PGElement)value).formatLabel(format);
			case 5:
				Algorithm2 algo = ((Algorithm2)value);
				return algo.getLabel() + "(" + algo.getDescription(format) + ")";
			case 6:
				// Runs the Executable on every call and describes its result, so the text follows
				// the script's current outcome.
				return ((Executable)value).execute().describe(format);
			default:
				return "";
		}
	}

	public static Font textFont;
	public static FontMetrics textMetrics;
	public static int textAscent;
	public static int textDescent;
	public static Font labelFont;
	public static FontMetrics labelMetrics;
	public static int labelAscent;
	public static int labelDescent;
	public static Font tinyFont;
	public static Font tiny2Font;
	public static Font inspectorFont;
	public static Font inspectorBoldFont;
	public static FontMetrics inspectorBoldMetrics;
	public static Font flowMenuFont;
	public static FontMetrics flowMenuMetrics;
	public static Font dialogFont;
	public static FontMetrics dialogMetrics;
	public static int dialogAscent;
	public static int dialogDescent;

	/**
	 * Reads each font from Preferences and caches metrics, ascent and descent for several of them;
	 * these static fields stay null or zero until this has run.
	 */
	public static void initFonts() {
		textFont = Preferences.getFont("cinderella.text.font");
		textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
		textAscent = textMetrics.getAscent();
		textDescent = textMetrics.getDescent();

		labelFont = Preferences.getFont("cinderella.label.font");
		labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
		labelAscent = labelMetrics.getAscent();
		labelDescent = labelMetrics.getDescent();

		tinyFont = Preferences.getFont("cinderella.tiny.font");
		tiny2Font = Preferences.getFont("cinderella.tiny2.font");
		inspectorFont = Preferences.getFont("cinderella.inspector.font");
		Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);
		inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
		inspectorBoldMetrics = Toolkit.getDefaultToolkit().getFontMetrics(
				inspectorBoldFont);
		flowMenuFont = Preferences.getFont("cinderella.flowmenu.font");
		flowMenuMetrics = Toolkit.getDefaultToolkit().getFontMetrics(
				flowMenuFont);
		dialogFont = Preferences.getFont("cinderella.dialog.font");
		dialogMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
		dialogAscent = dialogMetrics.getAscent();
		dialogDescent = dialogMetrics.getDescent();
	}

	/**
	 * Only the two infinities give true; NaN and all finite values give false.
	 */
	public static boolean isInfinite(double v) {
		boolean ret = false;
		if(v == Double.POSITIVE_INFINITY) {
			ret = true;
		} else if(v == Double.NEGATIVE_INFINITY) {
			ret = true;
		}
		return ret;
	}

	public static MathValue deserializeFormula(JsonElement json,
			JsonDeserializationContext context) {
		// Arrays become ValueList and booleans Bool; strings become Complex when
		// Complex.matchesFormat accepts them and StringValue otherwise; objects become
		// VariableMap.
		if(json.isJsonArray()) {
			return (MathValue)context.deserialize(json, ValueList.class);
		}
		if(json.isJsonPrimitive()) {
			JsonPrimitive p = json.getAsJsonPrimitive();
			if(p.isBoolean()) {
				return (MathValue)context.deserialize(json, Bool.class);
			}
			if(p.isString()) {
				String s = p.getAsString();
				if(Complex.matchesFormat(s)) {
					return (MathValue)context.deserialize(json, Complex.class);
				} else {
					return (MathValue)context.deserialize(json, StringValue.class);
				}
			}
		} else if(json.isJsonObject()) {
			return (MathValue)context.deserialize(json, VariableMap.class);
		}
		// Numeric primitives and JSON null reach this point and yield null.
		return null;
	}

	public static Drawable ceilValue(Drawable a) {
		// Rounds the real and imaginary parts up separately, e.g. 1.2+2.5i gives 2+3i. Lists are
		// handled entry by entry; other types give Placeholder.INSTANCE.
		switch(a.getType()) {
			case Drawable.COMPLEX:
				return new Complex(Math.ceil(((Complex)a).re), Math.ceil(((Complex)a).im));
			case Drawable.LIST:
				ValueList l = (ValueList)a;
				ValueList result = new ValueList();
				for(MathValue a1 : l) {
					if(a1 != null) {
						result.add((MathValue)ceilValue(a1));
					} else {
						// A null list entry becomes a placeholder, so the result keeps the input's
						// length.
						result.add(Placeholder.INSTANCE);
					}
				}
				return result;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable floorValue(Drawable a) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				return new Complex(Math.floor(((Complex)a).re), Math.floor(((Complex)a).im));
			case Drawable.LIST:
				ValueList l = (ValueList)a;
				ValueList result = new ValueList();
				for(MathValue a1 : l) {
					result.add((MathValue)floorValue(a1));
				}
				return result;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable roundValue(Drawable a) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				// Math.round rounds halves upward, so 2.5 gives 3 and −2.5 gives −2 in each part.
				return new Complex(Math.round(((Complex)a).re), Math.round(((Complex)a).im));
			case Drawable.LIST:
				ValueList l = (ValueList)a;
				ValueList result = new ValueList();
				for(MathValue a1 : l) {
					result.add((MathValue)roundValue(a1));
				}
				return result;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable realPart(Drawable a) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				return new Complex(((Complex)a).re);
			case Drawable.LIST:
				ValueList l = (ValueList)a;
				ValueList result = new ValueList();
				for(MathValue a1 : l) {
					result.add((MathValue)realPart(a1));
				}
				return result;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable imaginaryPart(Drawable a) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				return new Complex(((Complex)a).im);
			case Drawable.LIST:
				ValueList l = (ValueList)a;
				ValueList result = new ValueList();
				for(MathValue a1 : l) {
					result.add((MathValue)imaginaryPart(a1));
				}
				return result;
		}
		return Placeholder.INSTANCE;
	}

	/**
	 * Calls multiplyBy on b.copy(), not on the list passed in, and returns that list.
	 */
	public static Drawable scaleFormula(Complex a, ValueList b) {
		b = (ValueList)b.copy();
		b.multiplyBy(a);
		return b;
	}

	/**
	 * Complex times Complex gives their product. A Complex and a list, in either order, scales the
	 * list. Two lists go to ValueList.multiply, and any other pairing yields Placeholder.INSTANCE.
	 */
	public static Drawable multiplyValues(Drawable a, Drawable b) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				switch(b.getType()) {
					case Drawable.COMPLEX:
						Complex result = new Complex();
						result.setProduct((Complex)a, (Complex)b);
						return result;
					case Drawable.LIST:
						return scaleFormula((Complex)a, (ValueList)b);
				}
				break;
			case Drawable.LIST:
				switch(b.getType()) {
					case Drawable.LIST:
						return ValueList.multiply((ValueList)a, (ValueList)b);
					case Drawable.COMPLEX:
						return scaleFormula((Complex)b, (ValueList)a);
				}
				break;
		}
		return Placeholder.INSTANCE;
	}

	/**
	 * Only same-type pairs are combined; a Complex mixed with a list, or any other type, yields
	 * Placeholder.INSTANCE. minValues and maxValues follow the same rule.
	 */
	public static Drawable addValues(Drawable a, Drawable b) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				switch(b.getType()) {
					case Drawable.COMPLEX:
						Complex result = new Complex();
						result.setSum((Complex)a, (Complex)b);
						return result;
				}
				break;
			case Drawable.LIST:
				switch(b.getType()) {
					case Drawable.LIST:
						return ValueList.addElementwise((ValueList)a, (ValueList)b);
				}
				break;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable minValues(Drawable a, Drawable b) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				switch(b.getType()) {
					case Drawable.COMPLEX:
						Complex result = new Complex();
						result.setMin((Complex)a, (Complex)b);
						return result;
				}
				break;
			case Drawable.LIST:
				switch(b.getType()) {
					case Drawable.LIST:
						return ValueList.min((ValueList)a, (ValueList)b);
				}
				break;
		}
		return Placeholder.INSTANCE;
	}

	public static Drawable maxValues(Drawable a, Drawable b) {
		switch(a.getType()) {
			case Drawable.COMPLEX:
				switch(b.getType()) {
					case Drawable.COMPLEX:
						Complex result = new Complex();
						result.setMax((Complex)a, (Complex)b);
						return result;
				}
				break;
			case Drawable.LIST:
				switch(b.getType()) {
					case Drawable.LIST:
						return ValueList.max((ValueList)a, (ValueList)b);
				}
				break;
		}
		return Placeholder.INSTANCE;
	}

	/**
	 * Sends one message through a plain SMTP dialogue to a fixed server and recipient. readReply
	 * checks each reply code, and any unexpected reply ends the dialogue with ProtocolException.
	 */
	public static void sendBugReport(String mailfrom, String subject, String text) throws IOException {
		// Zeilenumbrüche in Kopfzeilen unterbinden, Punkte am Zeilenanfang verdoppeln
		if (mailfrom != null) mailfrom = mailfrom.replaceAll("[\r\n]", " ");
		if (subject != null) subject = subject.replaceAll("[\r\n]", " ");
		if (text != null) text = text.replaceAll("(?m)^\\.", "..");
		String localhost = InetAddress.getLocalHost().getHostName();
		Socket smtpSocket = new Socket("mail.example", 25);
		try {
		BufferedReader in = new BufferedReader (new InputStreamReader(smtpSocket.getInputStream()));
		PrintStream out = new PrintStream(smtpSocket.getOutputStream());
		String line;
		// Verbindung herstellen
		line = readReply(in, "220"); while (line.indexOf('-') == 3) line = readReply(in, "220");
		out.println("HELO " + localhost);
		out.flush();
		readReply(in, "250");
		out.println("MAIL FROM: " + mailfrom);
		out.flush();
		readReply(in, "250");
		out.println("RCPT TO: bugs@reports.example");
		out.flush();
		readReply(in, "250");
		out.println("DATA");
		out.flush();
		readReply(in, "354");
		out.println("From: " + mailfrom);
		out.println("To: bugs@reports.example");
		out.println("Subject: " + subject);
		out.println("User-Agent: Simple Cindy SendMail");
		// The empty line ends the header block; everything after it is the body.
		out.println("");
		out.println(text);
		// A line holding only a dot ends the DATA section, which is why dots at the start of body
		// lines were doubled.
		out.println(".");
		out.flush();
		readReply(in, "250");
		out.println("QUIT");
		out.flush();
		// Verbindung abbauen
		out.close(); in.close(); smtpSocket.close();
		} finally {
			// Closes the socket even when a reply check throws partway through the dialogue.
			smtpSocket.close();
		}
	}

	private static String readReply(BufferedReader in, String expect) throws IOException {
		String line = in.readLine();
		// Throws ProtocolException carrying the server's line when that line does not begin with
		// the expected code, e.g. a 550 reply where 250 is expected.
		if (!line.startsWith(expect)) throw new ProtocolException (line);
		return line;
	}

	public static Point2D2 midpoint(Point2D2 p, Point2D2 a, Point2D2 b) {
		// Stores the midpoint in p and returns p; e.g. a (0,0) and b (4,2) give (2,1).
		p.set((a.x + b.x)/2, (a.y + b.y)/2);
		return p;
	}

	public static double distance(Point2D2 a, Point2D2 b) {
		double dx = a.x - b.x;
		double dy = a.y - b.y;
		// Euclidean distance, e.g. (0,0) to (3,4) gives 5.
		return Math.sqrt(dx*dx + dy*dy);
	}
}
