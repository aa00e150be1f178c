package de.telnetec.geometry;

/**
 * Resolves elements by name and assigns their labels.
 */
public interface ElementLookup {
	
	/**
	 * Asked before a name is used as a label for an element.
	 */
	public boolean isNameAvailable(String newName);
	
	public void setLabel(PGElement element, String labelString);
	
	/**
	 * Returns a name that is not yet in use.
	 */
	public String nextFreeName();
	
	public PGElement getElement(String name);
	
}
