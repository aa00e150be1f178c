package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Base of the ports of elements that are shown as text in the view (formula elements): the
 * element is drawn as its label with its defining text, as LabelPort does.
 */
abstract class GenericCSObject extends LabelPort
{
    GenericCSObject(PGElement element, ViewPort owner)
    {
        super(element, owner);
    }
}
