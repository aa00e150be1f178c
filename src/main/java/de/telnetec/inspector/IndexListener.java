package de.telnetec.inspector;

/**
 * Hears when the first element with an attribute enters an AttributeIndex and when the last one
 * leaves it.
 */
public interface IndexListener {

    void attributeAdded(Attribute attribute);

    void attributeLost(Attribute attribute);
}
