package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Construction observer for algorithms that follow the construction: the selection callbacks do
 * nothing here, subclasses react to added elements through elementsAdded.
 */
public abstract class AlgorithmHook implements ConstructionObserver {

    public abstract void elementsAdded(Collection added, Collection algorithmParents,
            Collection geometryParents);

    @Override
    public void selectionChanged(ArrayList<PGElement> selection, Collection<PGElement> on,
            Collection<PGElement> off) {
    }

    @Override
    public void viewRemoved(Collection<PGElement> on, Collection<PGElement> off,
            Collection<PGElement> selection) {
    }
}
