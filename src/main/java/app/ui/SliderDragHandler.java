/*
 * Saves the slider's value when a drag starts. When the drag stops, it notifies the slider's
 * bindings of a non-master change carrying that saved value.
 */
package app.ui;

final class SliderDragHandler
implements
de.telnetec.toolkit.SliderListener
{
	private Object savedValue;
	private ImageSlider slider;

	SliderDragHandler(ImageSlider imageSlider)
	{
		this.slider = imageSlider;
	}

	@Override
	public final void dragStarted()
	{
		savedValue = slider.currentValue();
	}

	@Override
	public final void dragStopped()
	{
		slider.notifyBindings(false, savedValue);
	}

	@Override
	public final void dragStopping()
	{
	}
}
