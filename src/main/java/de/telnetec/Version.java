package de.telnetec;

/**
 * This class captures the version and build number of the program.
 */
public final class Version {
    /** Full version string with build number and date. */
    public static String VERSION = "2.9 build 1901 (2017/06/12 17:00)";
    /** Short build identifier. */
    public static String BUILD_ID = "2.9e-1901";
    /** Defines the increasing build number. */
    public static int BUILD_NUMBER = 1901;
    /** Defines the individual parts of the version number. */
    public static int[] VERSION_PARTS = { 2, 9, 1901 };
}
