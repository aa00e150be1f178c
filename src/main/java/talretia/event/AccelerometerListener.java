package talretia.event;

import java.util.EventListener;

/**
 * Interface for listeners which should be notified if a new accelerometer-data
 * is available.
 */
public interface AccelerometerListener extends EventListener {
	/**
	 * Handle new accelerometer-data.
	 * 
	 * @param evt
	 *            The <code>AccelerometerEvent</code> object which has been
	 *            delivered to this listener.
	 */
	void accelerometerChanged(AccelerometerEvent evt);
}
