package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Collection;

/** Told by the construction when its selection, its elements or its views change. */
public interface ConstructionObserver {

    void selectionChanged(ArrayList<PGElement> selection, Collection<PGElement> on, Collection<PGElement> off);

    void elementsAdded(Collection added, Collection algorithmParents, Collection geometryParents);

    void viewRemoved(Collection<PGElement> on, Collection<PGElement> off, Collection<PGElement> selection);
}
