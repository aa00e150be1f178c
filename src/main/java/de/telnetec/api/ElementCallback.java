package de.telnetec.api;

import de.telnetec.proguard.API;

/**
 * Handed to Main.addAlgorithm by API users that want to hear about the labelled outputs the
 * algorithm inserts.
 */
@API
public interface ElementCallback {
}
