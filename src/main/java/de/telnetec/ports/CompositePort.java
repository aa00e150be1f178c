/*
 * Renders a multi-part element by giving each used slot of the PGMElement's elements array its own
 * child port from the owner view. rebuild first lets a pending MTransform update its geometry. It
 * then re-fetches the child ports whenever the transform's updates counter differs from the last
 * value seen. Next it updates each used child against this element while holding the
 * construction's processing flag set. Painting walks the slots from last to first, and hit testing
 * walks them from first to last and records the first hit slot in treeIndex.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.MTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;

import java.awt.Graphics2D;

public class CompositePort extends ElementPort {
 /**
  * Replaced in initChildren by an array sized to maxIndex; slots whose usedFlags entry is false
  * stay null, so every loop checks usedFlags before touching ports[i].
  */
 private ElementPort[] ports = new ElementPort[10];
 private int count;

 public CompositePort(PGElement element, ViewPort view) {
  super(element, view);
  initChildren(element, view);
 }

 private void initChildren(PGElement element, ViewPort view) {
  count = ((PGMElement) element).maxIndex;
  ports = new ElementPort[count];
  this.element = element;
  this.owner = view;

  for (int i = 0; i < count; i++) {
   if (((PGMElement) this.element).usedFlags[i]) {
    ports[i] = this.owner.getElementPort(((PGMElement) this.element).elements[i]);
   }
  }
 }

 private int lastRevision = -1;

 @Override
 public final void rebuild() {
  if ((element.algorithm instanceof MTransform) && ((MTransform) element.algorithm).transformed) {
   element.algorithm.updateGeometry();
   ((MTransform) element.algorithm).transformed = false;
  }

  // Saves the previous flag value and restores it at the end, so the children update with
  // processing set whatever the caller had.
  boolean wasNotLocked = element.dispatcher.construction.processing;
  element.dispatcher.construction.processing = true;

  if ((element.algorithm instanceof MTransform)
   && (((MTransform) element.algorithm).updates != lastRevision)) {
   initChildren(element, owner);
   lastRevision = ((MTransform) element.algorithm).updates;
  }

  for (int k = 0; k < count; k++) {
   if (((PGMElement) element).usedFlags[k]) {
    ports[k].updateAs(element);
   }
  }
  element.dispatcher.construction.processing = wasNotLocked;
 }

 @Override
 public final void paintBuffer(Graphics2D g) {
  // Drawing from the highest index down puts slot 0 on top; hitTestAlt scans upward, so the
  // topmost drawn slot is also the one that wins a hit.
  for (int i = count - 1; i >= 0; i--) {
   if (((PGMElement) element).usedFlags[i]) {
    ports[i].paintAs(g, element);
   }
  }
 }
 @Override
 public final void paintDefault(Graphics2D g) {

  for (int i = count - 1; i >= 0; i--) {
   if (((PGMElement) element).usedFlags[i]) {
    ports[i].paintDefault(g);
   }
  }
 }

 @Override
 public final boolean hitTest(int x, int y) {
  return hitTestAlt(x, y);
 }

 @Override
 public final boolean hitTestAlt(int x, int y) {
  ((PGMElement) element).treeIndex = -1;

  for (int i = 0; i < count; i++) {
   if (((PGMElement) element).usedFlags[i])
    if (ports[i].hitTestAlt(x, y)) {
     ((PGMElement) element).treeIndex = i;

     return true;
    }
  }

  return false;
 }
}
