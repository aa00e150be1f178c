package de.telnetec.animations;

/**
 * Stand-in for the motion sensor of portable machines: this machine has none, so it reports
 * that it is not available and reads a device lying flat at rest.
 */
public final class AnimationSupport {

    private AnimationSupport() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static int[] readMotionSensor() {
        return new int[]{0, 0, -1};
    }
}
