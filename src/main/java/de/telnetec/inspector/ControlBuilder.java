/*
 * Builds the control for an attribute by visiting it. Each visit method creates a widget for one
 * attribute kind and stores the value-carrying control in mainControl, the widget placed in the
 * layout in component, and an optional companion in auxControl, which callers read through the
 * getters after accept. The two probe objects are reused by applyAttribute and
 * applyStringAttribute, which reset one, dispatch the attribute to it and return the flag it set.
 */
package de.telnetec.inspector;

import app.ui.AppLabel;
import app.ui.Button2;
import app.ui.CheckBox;
import app.ui.ComboBox;
import app.ui.NumericTextField;
import app.ui.TextAreaWrapper;

import de.telnetec.controls.ControlsPanel;
import de.telnetec.controls.Messages;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.SliderControl;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.FontChooser;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.SliderComponent;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ModelListener;
import de.telnetec.toolkit.ToolkitComponent;
import de.telnetec.toolkit.Widget;

import java.awt.Color;
import java.awt.Dimension;

final class ControlBuilder implements AttributeVisitor {

	/**
	 * This is what gets placed in the layout; for buttons and file choosers it wraps mainControl
	 * rather than being it.
	 */
	private de.telnetec.inspector.ControlWidget component;

	private ToolkitComponent mainControl;

	/**
	 * Optional second control, such as a size menu or text field beside a slider, or the "..."
	 * button of a text area.
	 */
	private ToolkitComponent auxControl;

	private BoolProbe boolProbe;

	private StringProbe stringProbe;

	public ControlBuilder() {
		super();
		this.boolProbe = new BoolProbe(this, (byte) 0);
		this.stringProbe = new StringProbe(this, (byte) 0);
	}

	public final ControlWidget getComponent() {
		return this.component;
	}

	public final ToolkitComponent getMainControl() {
		return this.mainControl;
	}

	public final ToolkitComponent getAuxControl() {
		return this.auxControl;
	}

	@Override
	public final void visitDoubleRange(DoubleRangeAttribute attribute) {
		// The slider and any auxiliary control share this one model, so editing either one updates
		// the other.
		ModelListener model = new ModelListener("dr", 0.0);
		SliderControl control = ComponentFactory.createSlider(model);
		control.setMin(attribute.getMin());
		control.setMax(attribute.getMax());
		mainControl = control;
		// The fontsize flag takes precedence over textfield and secondary, and only one auxiliary
		// control is created.
		if (AbstractInspector.hasFlag(attribute, "fontsize")) {
			ComboBox menu = ComponentFactory.createComboBox();
			menu.setEditable(true);
			menu.setSize(new Dimension(10, 10));
			String sizes[] = new String[]{"6", "8", "9", "10", "11", "12",
					"14", "18", "24", "30"};
			for (int i = 0; i < sizes.length; i++) {
				menu.addItem(sizes[i]);
			}
			menu.setPrototypeDisplayValue("100");
			// The listener writes menu choices into the model and the observer writes model
			// changes back into the menu, which keeps the two in step.
			menu.addActionListener(new FontSizeActionListener(this, model,
					menu));
			model.addObserver(new FontSizeObserver(this, menu, model));
			auxControl = menu;
		} else if (AbstractInspector.hasFlag(attribute, "textfield")
				|| AbstractInspector.hasFlag(attribute, "secondary")) {
			// This field shares the model with the main control.
			auxControl = ComponentFactory.createTextField(model, 5);
		}
		component = control;
	}

	@Override
	public final void visitIntRange(IntRangeAttribute attribute) {
		IntSetting model = new IntSetting("di", 0);
		SliderComponent control = ComponentFactory.createSlider(model);
		control.setMinValue(attribute.getMin());
		control.setMaxValue(attribute.getMax());
		// Ticks are shown only for short ranges: 0 to 20 spans 20 and gets them, while 0 to 21
		// does not.
		if ((attribute.getMax() - attribute.getMin()) < 21) {
			control.enableTicks(true);
		}
		if (AbstractInspector.hasFlag(attribute, "textfield")
				|| AbstractInspector.hasFlag(attribute, "secondary")) {
			auxControl = ComponentFactory.createTextField(model, 4);
		}
		mainControl = control;
		component = control;
	}

	@Override
	public final void visitNumberField(NumberFieldAttribute attribute) {
		// The label key is prefixed with "inspector." to form the resource key for the field.
		String key = "inspector." + attribute.getLabelKey();
		Widget widget = ComponentFactory.createNumberField(key, attribute
				.getMin(), attribute.getMax());
		mainControl = widget;
		component = widget;
	}

	@Override
	public final void visitIndexedColor(IndexedColorAttribute attribute) {
		ControlsPanel bind = ComponentFactory.createBoundPanel();
		component = bind;
		mainControl = bind;
	}

	@Override
	public final void visitNarrowNumber(AttributeBase attribute) {
		NumericTextField field = ComponentFactory.createTextField(10);
		component = field;
		mainControl = field;
	}

	@Override
	public final void visitTextArea(AttributeBase attribute) {
		// Rows and columns come from the attribute's lines and columns flags, and default to 5 and
		// 18.
		TextAreaWrapper area = ComponentFactory.createTextArea("", AbstractInspector.getIntFlag(attribute, "lines", 5), AbstractInspector.getIntFlag(attribute, "columns", 18));
		ActionComponent button = ComponentFactory.createStyledButton("...", (String)null);
		auxControl = button;
		button.addActionListener(new TextButtonListener(this, attribute, area));
		component = area;
		mainControl = area;
	}

	@Override
	public final void visitWideNumber(AttributeBase attribute) {
		NumericTextField field = ComponentFactory.createTextField(18);
		component = field;
		mainControl = field;
	}

	@Override
	public final void visitLabel() {
		AppLabel label = ComponentFactory.createLabel("");
		mainControl = label;
		component = label;
	}

	@Override
	public final void visitBoolean(BooleanAttribute attribute, String title) {
		CheckBox checkBox = ComponentFactory.createCheckBox(title);
		mainControl = checkBox;
		component = checkBox;
	}

	@Override
	public final void visitColor() {
		Widget swatch = ComponentFactory.createColorSwatch(Color.black);
		mainControl = swatch;
		component = swatch;
	}

	@Override
	public final void visitButton(ButtonAttribute attribute) {
		ActionComponent button = ComponentFactory.createStyledButton(
				Messages.getString(attribute.getTitle()), attribute.getStyle());
		mainControl = button;
		// The wrapper is laid out, while the bare button stays the main control.
		component = new ButtonWrapper(button);

	}

	@Override
	public final void visitFont(FontAttribute attribute) {
		FontChooser chooser = ComponentFactory.createFontChooser();
		String[] favoriteFonts = FontAttribute.getFavoriteFonts();
		for (int i = 0; i < favoriteFonts.length; i++) {
			String font = favoriteFonts[i];
			// Empty favourite slots are skipped, and the localized "other font" entry is always
			// appended last.
			if (font.length() > 0) {
				chooser.addItem(font);
			}
		}
		chooser.addItem(Messages.getString("otherfont"));
		mainControl = chooser;
		component = chooser;
	}

	@Override
	public final void visitFile(FileButtonAttribute attribute) {
		Button2 button = ComponentFactory.createButton(attribute.getLabel());
		mainControl = button;
		// component wraps the button together with the attribute's name, while mainControl is the
		// bare button.
		component = new InspectorButtonListener(button, AttributeNames
				.getAttributeName(attribute));
	}

	@Override
	public final void visitTextField(TextFieldAttribute attribute) {
		InputField field = ComponentFactory.createPasswordField(10);
		component = field;
		mainControl = field;
	}

	@Override
	public final void visitList(ListAttribute attribute) {
		ComboBox combo = ComponentFactory.createIconComboBox();
		String[] list = attribute.getValues();
		for (int i = 0; i < list.length; i++) {
			combo.addItem(list[i]);
		}
		mainControl = combo;
		component = combo;
	}

	public final boolean applyStringAttribute(Attribute attribute, String value) {
		// The probe is reset before each dispatch and its result is read afterwards, so calls
		// sharing one probe must not overlap.
		this.stringProbe.reset();
		attribute.accept(this.stringProbe, value);
		return this.stringProbe.result;
	}

	public final boolean applyAttribute(Attribute attribute) {
		this.boolProbe.reset();
		attribute.accept(this.boolProbe, null);
		return this.boolProbe.result;
	}

}
