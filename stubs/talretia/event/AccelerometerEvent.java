// Stand-in for the accelerometer event of the talretia device library, which no registry serves.
package talretia.event;

import java.util.EventObject;

public class AccelerometerEvent extends EventObject {
	private final double m_x, m_y, m_z;
	public AccelerometerEvent(Object source, double x, double y, double z) { super(source); m_x = x; m_y = y; m_z = z; }
	public double getX() { return m_x; }
	public double getY() { return m_y; }
	public double getZ() { return m_z; }
}
