/*
 * Element filter that rejects an element when the relation reports it as independent of the
 * reference element, and accepts it otherwise.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;

public final class RelatedElementFilter
  extends de.telnetec.geometry.ElementFilter {
  private PGElement reference;
  private Construction2 relation;

  public RelatedElementFilter(
    PGElement reference,
    Construction2 relation) {
    this.reference = reference;
    this.relation = relation;
  }

  @Override
  public final boolean accepts(PGElement cur) {
    if (relation.isIndependent(reference, cur))
      return false;
    else
      return true;
  }
}
