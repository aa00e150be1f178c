/*
 * Keeps, for each attribute, the set of inspectable elements that carry it, and tells registered
 * IndexListeners when an attribute gains its first element or loses its last. Elements enter one
 * at a time by add, or by addAll, which walks a whole element tree. setValue then writes one value
 * to the elements under an attribute and commits the changes it can undo as one UndoGroup on the
 * dispatcher's history. Only add creates groups, so add must run for a group before getValue,
 * remove or setValue can look up an attribute in it.
 */
package de.telnetec.inspector;

import app.ui.UndoGroup;
import de.telnetec.geometry.SetAttributeCommand;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

// indexes inspectable elements by attribute, one map of attributes per attribute group
public final class AttributeIndex {

private static final Logger logger = Logger
                .getLogger("de.telnetec.inspector.Tab");

/**
 * One TreeMap per attribute group, stored at position groupIndex(); each maps an Attribute,
 * ordered by keyComparator, to a TreeSet of elements ordered by valueComparator, so attributes
 * that compare equal share one set.
 */
ArrayList groups;
private final Comparator keyComparator;
private final Comparator valueComparator;
private Vector listeners;


public AttributeIndex() {
    groups = new ArrayList();
    keyComparator = new AttributeComparator(this);
    valueComparator = new ElementComparator(this);
    listeners = new Vector();
}

public final void add(Attribute a, Inspectable2 el) {
    // Grows the list until groupIndex() is a valid position, so an index of 3 on an empty list
    // adds four empty maps, at positions 0 to 3.
    while (groups.size() <= a.groupIndex())
        groups.add(new TreeMap(keyComparator));

    TreeSet set = getGroup(a);
    set.add(el);
    // A size of 1 right after adding means the attribute has just got its first element, which is
    // when listeners are told.
    if (set.size() == 1)
        fireGroupAdded(a);
}


public final void addAll(Inspectable2 object) {
    
    for (int i = 0; i < object.getAttributes().size(); i++) {
        add(object.getAttributes().elementAt(i),
            object);
    }
    // Children are visited depth first, after the element's own attributes, and null child slots
    // are skipped.
    for (int i=0;i<object.getChildren().length; i++) {
        
        Inspectable2 child = object.getChildren()[i];
        if (child!=null) addAll(child);
    }
}

private void fireGroupAdded(Attribute attr) {
    for (int i=0; i<listeners.size(); i++) {
        IndexListener listener = (IndexListener)listeners.elementAt(i);
        listener.attributeAdded(attr);
    }
}

/**
 * Returns the element set for key, and creates and stores an empty one on first lookup. If no map
 * exists yet at groupIndex(), the failure is rethrown as IllegalArgumentException, so only add
 * can create groups.
 */
private TreeSet getGroup(Attribute key) {
    TreeMap gmap;
    try {
        gmap = (TreeMap)groups.get(key.groupIndex());
    } catch (Exception ex) {
        throw new IllegalArgumentException("Error in findset for attribute "+key+": "+ex);
    }
    TreeSet set = (TreeSet)gmap.get(key);
    if (set == null) {
        set = new TreeSet(valueComparator);
        gmap.put(key, set);
    }
    return set;
}

public final void remove(Attribute a, Inspectable2 el) {
    TreeSet set = getGroup(a);
    set.remove(el);
    // Listeners hear attributeLost when the last element goes; the empty set stays in the map, so
    // a later add reuses it and fires attributeAdded again.
    if (set.isEmpty()) fireGroupRemoved(a);
}

private void fireGroupRemoved(Attribute a) {
    for (int i=0; i<listeners.size(); i++) {
        IndexListener listener = (IndexListener)listeners.elementAt(i);
        listener.attributeLost(a);
    }
}

public final void logGroups() {
    // Returns before the walk when debug logging is off, so nothing is built or logged.
    if (!logger.isDebugEnabled()) return;
    for (int i = 0; i < groups.size(); i++) {
        if (logger.isDebugEnabled())
            logger.debug("   Gruppe " + i);
        TreeMap gmap = (TreeMap)groups.get(i);
        Iterator it = gmap.keySet().iterator();
        while (it.hasNext()) {
            Attribute key = (Attribute)it.next();
            logger.debug(key + " -> " + gmap.get(key));
        }
    }
}

public final void addListener(IndexListener listener) {
    listeners.addElement(listener);
}

public final void setValue(Attribute a,
                    AttributeValue value, boolean sync, Object oldValue,
                    Dispatcher dispatcher) {
                    
    // Throws IllegalArgumentException if add never created this attribute's group.
    TreeSet vec = getGroup(a);
                                        
    if (logger.isDebugEnabled()) logger.debug(
        "setvalue attribute = " + a + "to " +
        a.describeValue(value) + " in " + vec);
        
    // Maps each distinct old value to the elements that had it, so each old value becomes one
    // SetAttributeCommand.
    HashMap values = new HashMap();
    Iterator vit = vec.iterator();
    while (vit.hasNext()) {
        Inspectable2 el = (Inspectable2)vit.next();
        try {
            Object ov = null;
            // With sync true, or an attribute that needs no old value, ov stays null and this
            // element adds nothing to undo; a given oldValue is used for every element, otherwise
            // each element's own value is read before the write.
            if (!sync) {
                if (a.needsOldValue()) {
                    if (oldValue != null) ov = oldValue;
                    else ov = el.getAttributeValue(a);
                }
            }
            // The element is written here only when acceptsUpdate returns false.
            if (!a.acceptsUpdate(dispatcher, value, el)) {
                el.setAttributeValue(a, value);
            }
            // Elements whose value did not change are left out; for example, old values red, red
            // and blue set to green give two lists, red with two elements and blue with one.
            if (ov != null 
                && !ov.equals(el.getAttributeValue(a))) {
                ArrayList list = (ArrayList)values.get(ov);
                if (list == null) {
                    list = new ArrayList();
                    values.put(ov, list);
                }
                list.add(el);
            }
        } catch (InspectorException ex) {
            logger.error("illegal value", ex);
        } catch (UnsupportedAttributeException ex) {
            logger.fatal("error 123", ex);
        }
    }
    // All commands go into one UndoGroup that is committed once; nothing is committed when no
    // element changed.
    if (!values.isEmpty()) {
        UndoGroup ug = new UndoGroup("Attribute");
        Iterator it = values.keySet().iterator();
        while (it.hasNext()) {
            Object previous = it.next();
            ArrayList list = (ArrayList)values.get(previous);
            ug.add(new SetAttributeCommand(list,previous,a));
        }
        dispatcher.history.commit(ug);
    }
}

public final Iterator iterator() {
    return new IndexIterator(this);
}

public final Object getValue(Attribute a) {
    // The attribute's getValueFrom decides how the set of elements becomes one value.
    return a.getValueFrom(getGroup(a));
}

public final boolean hasValues(Attribute a) {
    // The bound check comes first because getGroup would throw for a group never created; a group
    // that exists but lacks the attribute gets an empty set stored as a side effect.
    if (a.groupIndex() >= groups.size()) return false;
    TreeSet vec = getGroup(a);
    if (vec.isEmpty()) return false;
    
    return true;
}
}
