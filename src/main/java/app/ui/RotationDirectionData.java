/*
 * Flags RotationDirectionDistiller sets once three points exist; isRotating reports whether either
 * direction survived.
 */
package app.ui;

/**
 * Result of the {@link RotationDirectionDistiller}.
 */
public final class RotationDirectionData {
	public boolean increasing, decreasing;

	public RotationDirectionData(RotationDirectionDistiller distiller) {
	}

	public final boolean isRotating() {
		return increasing || decreasing;
	}
}
