package de.telnetec.proguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks what the shrinker must keep for the API entry points. */
@Retention(RetentionPolicy.RUNTIME)
public @interface API {
}
