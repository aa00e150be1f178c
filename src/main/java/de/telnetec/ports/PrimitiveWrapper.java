/*
 * Picks the element port for a geometry element by overloading wrap on the element's type. Only
 * two overloads build ports: PGText gets a SimplePort, and the PGElement overload gets an
 * ElementPrimitive. Every other overload casts to PGElement and so ends in the ElementPrimitive
 * case. Overloads are chosen by the static type at the call site, so an element held in a
 * PGElement variable always gets an ElementPrimitive, even when it is a PGText. Subclasses,
 * limited to this package by the package-private constructor, can override any non-final overload
 * to give that type its own port.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AlphaParameter;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.DistanceFunction;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PointLabel;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.StyledPGElement;
import de.telnetec.geometry.TextElement;

public  abstract class PrimitiveWrapper {
	
	/**
	 * View port passed to every port this wrapper creates.
	 */
	private ViewPort context;
	
	PrimitiveWrapper(ViewPort context) {
		this.context = context;
	}
  
  public final ElementPort wrap( PGElement el )
  {
    return new ElementPrimitive(el, this.context);
  }

  public ElementPort wrap( PGText e)
  {
    return new SimplePort(e, this.context);
  }

	public ElementPort wrap(PointMarker e) {
		// The cast selects the PGElement overload; without it, the call would pick this same
		// overload and recurse.
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PGNumber e) {
		return  wrap ((PGElement)e);
	}

	public ElementPort wrap(PGConic e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(DraftingLocus e) {
		return  wrap  ((PGElement)e);
	}

	public ElementPort wrap(PGMElement e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PGPolygon e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(ConicAnimator e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(BasisElement e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PGPoint e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PGTG e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(TextElement e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PGLine e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(LineSegment e) {
		return  wrap ((PGElement)e);
	}

	public ElementPort wrap(PGIFS e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(ArrowConic e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(DraftingLocusView e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(AlphaParameter e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(PointLabel e) {
		 return wrap ((PGElement)e);
	}

	public ElementPort wrap(DistanceFunction e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(FormulaElement e) {
		return wrap ((PGElement)e);
	}

	public ElementPort wrap(InvariantElement e) {
		return wrap ((PGElement)e);
	}

	/**
	 * Final, like wrap(PGElement), so subclasses cannot change how styled elements are wrapped.
	 */
	public final ElementPort wrap(StyledPGElement e) {
		return wrap ((PGElement)e);
	}
}
