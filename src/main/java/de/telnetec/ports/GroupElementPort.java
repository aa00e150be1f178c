/*
 * Port for a formula element, built by the generic object base from the element and the view.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

final class GroupElementPort extends GenericCSObject
{
    GroupElementPort(EuclideanPortFactory factory, PGElement element, ViewPort owner)
    {
        super(element, owner);
    }

}
