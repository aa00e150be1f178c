package de.telnetec.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks what the shrinker must keep for the Applet entry points. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Applet {
}
