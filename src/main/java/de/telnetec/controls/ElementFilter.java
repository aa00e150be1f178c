package de.telnetec.controls;

import de.telnetec.inspector.Inspectable2;

/**
 * Picks, for a selected element, the object a default applies to, or null to leave it out.
 */
interface ElementFilter {

    Inspectable2 filter(Inspectable2 obj);
}
