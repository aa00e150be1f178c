package app.ui;

import de.telnetec.inspector.AttributeValue;

/**
 * Reports the slider's raw model value. An empty slider reports Integer.MIN_VALUE.
 */
final class SliderInspectorModel
extends
AttributeValue
{
	private ImageSlider slider;
	/**
	 * @param slider slider whose model value is reported
	 */
	SliderInspectorModel(ImageSlider slider)
	{
		this.slider = slider;
	}
	
	@Override
	public final double asDouble()
	{
		return slider.model.value;
	}

	@Override
	public final int asInt()
	{
		return slider.model.value;
	}
}
