/*
 * A dockable text element whose text lives in its algorithm, used as an InputHandler, with an
 * optional script compiled through the dispatcher's script compiler. Inspector edits arrive by
 * attribute id through setAttributeValue and getAttributeValue. Scripting access comes by name
 * through getAttributeIndex, getAttribute and setAttribute. Most text or flag changes end with
 * algorithm.update(). Position is read and written through floatPosition, mapped through the
 * algorithm's basis when one exists.
 */
package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.InputHandler;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeBase;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

public class TextElement extends AbstractDockablePG {
	public String label = "_";
	private String script = "";
	private Executable compiled;
	private Vector<Attribute> inspectorItems;
	/**
	 * These inspector attributes are static, so every text element shares the same instances.
	 */
	private static Attribute enabledItem = new BooleanAttribute(1, 15, 2,
			237, true);
	private static Attribute typeItem = new IntRangeAttribute(1, 15, 201, 238,
			0,
			300, true);
	private static Attribute firstFlagItem = new BooleanAttribute(0, 5, 301,
			240, true);
	/** The script of the text: a text, as its setter and getter take it. */
	private static Attribute labelItem = new AttributeBase(0, 5, 303, 242,
			true);
	private static Attribute secondFlagItem = new BooleanAttribute(0, 5, 302,
			241, true);
	private static Attribute textItem = new AttributeBase(0, 0,
			4,
			245);
	private ScriptEngine2 compiler;
	protected String labelTarget;
	private Vec handlePos = new Vec(0, 0, 0);
	private Complex scratchComplex = new Complex();
	/**
	 * Set only through setTypeCode, apart from the algorithm index that setType changes.
	 */
	int typeCode;
	/** Whether the text holds inline script; set by its algorithm when the text is parsed. */
	public boolean scripted;
	private boolean firstFlag;
	private boolean secondFlag;

	public TextElement(Dispatcher env) {
		super(env);
		setDockMode(0);
	}

	/**
	 * Built once and cached; the superclass list is extended with this element's items.
	 */
	@Override
	public final Vector<Attribute> getAttributes() {
		if (inspectorItems == null) {
			inspectorItems = super.getAttributes();
			inspectorItems.add(Attribute.NAME);
			inspectorItems.add(Attribute.FILL);
			inspectorItems.add(Attribute.COLOR);
			inspectorItems.add(Attribute.SIZE);
			inspectorItems.add(enabledItem);
			inspectorItems.add(typeItem);
			inspectorItems.add(firstFlagItem);
			inspectorItems.add(labelItem);
			inspectorItems.add(secondFlagItem);
			inspectorItems.add(textItem);
			inspectorItems.add(sizeValueOption);
			inspectorItems.add(snapOption);
			inspectorItems.add(lockOption);
		}
		return inspectorItems;
	}

	public final boolean isFirstFlag() {
		return firstFlag;
	}

	public final void setFirstFlag(boolean firstFlag) {
		this.firstFlag = firstFlag;
	}

	public final boolean isSecondFlag() {
		return secondFlag;
	}

	public final void setSecondFlag(boolean secondFlag) {
		this.secondFlag = secondFlag;
	}

	public final int getTypeCode() {
		return typeCode;
	}

	public final void setTypeCode(int mode) {
		typeCode = mode;
	}

	/**
	 * 240 and 241 update the algorithm after setting their flag, 237 and 238 only store a value,
	 * and 242 recompiles the script. Ids 272 to 275 update the algorithm, then fall through to the
	 * superclass handler.
	 */
	@Override
	public final void setAttributeValue(Attribute which,
			AttributeValue value) throws InspectorException {
		switch (which.getId()) {
		case 237:
			appearance.selected = value.asBoolean();
			break;
		case 238:
			setTypeCode(value.asInt());
			break;
		case 240:
			setFirstFlag(value.asBoolean());
			algorithm.update();
			break;
		case 241:
			setSecondFlag(value.asBoolean());
			algorithm.update();
			break;
		case 242:
			setScript(value.asString());
			break;
		case 245:
			setTextValue(value.asString());
			break;
		case 272:
		case 273:
		case 274:
		case 275:
			algorithm.update();
		default:
			super.setAttributeValue(which, value);
		}
	}

	public final void setScript(String script) {
		this.script = script;
		// The compiler is looked up by class name and the script is recompiled, under the element's
		// name, on every call.
		compiler = dispatcher
				.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
		compiled = compiler.compile(script, toString());
	}

	public final String getScript() {
		return script;
	}

	/**
	 * Id 245 reads the text from the algorithm, not from label. Of 272 to 275, only 272 is
	 * answered here, with the font size.
	 */
	@Override
	public final Object getAttributeValue(Attribute which) {
		switch (which.getId()) {
		case 237:
			return appearance.selected;
		case 238:
			return getTypeCode();
		case 240:
			return isFirstFlag();
		case 241:
			return isSecondFlag();
		case 242:
			return script;
		case 245:
			return ((InputHandler) algorithm).getText();
		case 272:
			return appearance.getFontSize();
		default:
			return super.getAttributeValue(which);
		}
	}

	@Override
	public final boolean isSameAs(PGElement x) {
		return false;
	}

	@Override
	public final boolean isIncidentWith(PGElement x) {
		return false;
	}

	/**
	 * Saves the text as a quoted setText call and adds setType only when the algorithm is a
	 * Calculation. The docking data follows.
	 */
	@Override
	public final void writeTo(PrintWriter pr, ParserHelper ph) {
		super.writeTo(pr, ph);
		pr.println(this + ".setText("
				+ ExerciseFiles
						.quoteString(((InputHandler) algorithm).getText())
				+ ");");
		if (algorithm instanceof Calculation)
			pr.println(this + ".setType(" + ((Calculation) algorithm).getMode()
					+ ");");
		writeDocking(pr);
	}

	/**
	 * Only the real part is used, truncated to int; for example, 2.7 selects index 2.
	 */
	@Load
	public void setType(Complex modeId) {
		((InputHandler) algorithm).setIndex((int) modeId.re);
		algorithm.update();
	}

	@Load
	public void setWidth(Complex widthMode) {
	}

	public void setTextValue(String text) {
		((InputHandler) algorithm).setText(text);
		algorithm.update();
	}

	/**
	 * Only the text of the pair is used.
	 */
	@Load
	public void setText(StringPGPair newText) {
		setTextValue(newText.text);
	}

	@Override
	public final String formatLabel(ExpressionFormatter fo) {
		return label;
	}

	@Override
	public final void applyStyle(Defaults prefs) {
		appearance = prefs.createTextStyle();
	}

	@Override
	public final String getTypeName() {
		return "Text";
	}

	/**
	 * Returns the first PGNumber among the algorithm's inputs, or null when there is none.
	 */
	public final PGNumber findFirstNumber() {
		PGElement[] ivs = algorithm.getInputs();
		for (PGElement iv : ivs) {
			if (iv instanceof PGNumber) {
				return (PGNumber) iv;
			}
		}
		return null;
	}

	@Override
	public ElementPort accept(PrimitiveWrapper vis) {
		return vis.wrap(this);
	}

	@Override
	public int getAttributeIndex(String str) {
		// "val" and "text" share id 34. Reading returns, and writing passes the value to, the
		// algorithm's text.
		if (str.equals("val")) return 34;
		if (str.equals("text")) return 34;
		if (str.equals("pressed")) return 42;
		if (str.equals("xy")) return 1;
		return super.getAttributeIndex(str);
	}

	@Override
	public MathValue getAttribute(int id) {
		switch (id) {
		case 34:
			return makeStringValue(((InputHandler) algorithm).getText());
		case 42:
			// True only while firstFlag is set and the element is pressed.
			return new Bool(firstFlag && isPressed() ? true : false);
		// Returns the position as the list [x/z, -y/z] of complex values. When a basis exists, the
		// position is first mapped through the basis's inverse unit and Y is negated. Without a
		// basis, floatPosition (4, 6, 2) gives [2, -3].
		case 1: {
			ValueList lst = new ValueList();
			handlePos.assign(handlePos).assign(floatPosition);
			if (algorithm.getBasis() != null) {
				algorithm.getBasis().applyUnitInverse(handlePos);
				handlePos.realY = -handlePos.realY;
				handlePos.imagY = -handlePos.imagY;
			}
			handlePos.assign(handlePos);
			scratchComplex.set(handlePos.realX, handlePos.imagX);
			scratchComplex.divideBy(handlePos.realZ, handlePos.imagZ);
			lst.add(new Complex(scratchComplex));
			scratchComplex.set(-handlePos.realY, -handlePos.imagY);
			scratchComplex.divideBy(handlePos.realZ, handlePos.imagZ);
			lst.add(new Complex(scratchComplex));
			return lst;
		}
		default:
			return super.getAttribute(id);
		}
	}

	/**
	 * Mirrors the read in getAttribute: with a basis, Y is negated again and the basis origin
	 * applied; without one, the vector is left as is.
	 */
	private void pushPosition(Vec v) {
		if (algorithm.getBasis() != null) {
			v.negateY();
			algorithm.getBasis().applyOrigin(v);
		}
	}

	@Override
	public void setAttribute(int id, MathValue newvalue,
			Construction2 vars) {
		switch (id) {
		case 1: {
			// Anything but a list is ignored. toVec2 is tried first, then toVec. Either way Y is
			// negated before pushPosition, and the result becomes floatPosition.
			if (newvalue == null || newvalue.getType() != LIST) {
				break;
			}
			Vec2 vc2;
			if ((vc2 = ((ValueList) newvalue).toVec2()) != null) {
				handlePos.setFromVec2(vc2);
				handlePos.negateY();
				pushPosition(handlePos);
				floatPosition.assign(handlePos);
				algorithm.update();
			} else {
				Vec lv;
				if ((lv = ((ValueList) newvalue).toVec()) != null) {
					handlePos.assign(lv);
					handlePos.negateY();
					pushPosition(handlePos);
					floatPosition.assign(handlePos);
					algorithm.update();
				}
			}
		}
			break;
		case 34: {
			// Empty values leave the text unchanged; other values are turned into display text
			// with the dispatcher's observers.
			if (!newvalue.isEmpty()) {
				setTextValue(newvalue.toDisplayString(dispatcher.observers));
			}
		}
			break;
		case 42: {
			// Non-boolean values are ignored.
			if (newvalue.getType() != BOOL) break;
			setPressed(((Bool) newvalue).value);
		}
			break;
		default:
			super.setAttribute(id, newvalue, vars);
		}
	}

	/**
	 * Marks the named element through Dispatcher.markDashed and removes this text element from the
	 * dispatcher.
	 */
	@Load
	public void setLabelFor(StringPGPair newlabel) {
		Dispatcher.markDashed(newlabel.element);
		dispatcher.removeElement(this);
	}

	/**
	 * The style argument is always replaced by Complex.ONE; the other values pass through.
	 */
	@Override
	public String setAppearance(Complex style, Complex width,
			Complex capStyle, Complex opacity, Complex red, Complex green,
			Bool hidden, Bool negHighlight) {
		return super.setAppearance(Complex.ONE, width, capStyle, opacity, red,
				green, hidden, negHighlight);
	}

	@Override
	public final boolean isTextElement() {
		return true;
	}

	/**
	 * Does nothing for a null or empty script. Otherwise setScript recompiles it and also sets
	 * compiler, so setHost and execute act on the new compiled script. Afterwards it renders with
	 * 3 and queues the dispatcher.
	 */
	public final void applyScript(ViewPort pro) {
		if (script == null || script == null || script.isEmpty()) {
			return;
		}

		setScript(script);
		compiler.setHost(pro);
		compiled.execute();
		dispatcher.render(3);
		Application.commandQueue.enqueue(dispatcher);
	}

	public final void setLabelTarget(String target) {
		labelTarget = target;
	}
}
