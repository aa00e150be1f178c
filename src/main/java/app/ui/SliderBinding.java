/*
 * Reports the slider's current model value as a double attribute value.
 */
package app.ui;

import de.telnetec.inspector.AttributeValue;

final class SliderBinding extends AttributeValue {
	private Slider slider;

	SliderBinding(Slider slider) {
		this.slider = slider;
	}

	public final double asDouble() {
		return slider.model.value;
	}
}
