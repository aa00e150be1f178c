package de.telnetec.ports;

import de.telnetec.inspector.AttributeNames;
import de.telnetec.inspector.ReadOnlyTextAttribute;

/**
 * The licence row of a construction. The inspector shows it only as a label, but it is written
 * to and read from the file under its attribute name like the other settings.
 */
final class LicenseAttribute extends ReadOnlyTextAttribute {

    LicenseAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    @Override
    public boolean isPersistent() {
        return AttributeNames.getIdString(getId()) != null;
    }
}
