/*
 * Attribute for a colour given as an integer index: visitors get visitIndexedColor, values are
 * wrapped as IntValue and formatted as decimal text.
 */
package de.telnetec.inspector;

public final class IndexedColorAttribute extends Attribute {
	
	public IndexedColorAttribute(int id, int group, int pri, int limit) {
		// Colours are shown in the inspector's tab 12; callers pass the id here, not a tab.
		super(12, group, pri, limit);
	}
	
	public IndexedColorAttribute(int id, int group, int pri, int limit,
			boolean secondary) {
		super(id, group, pri, limit, secondary);
	}

	@Override
	public void accept(AttributeVisitor visitor, String text) {
		visitor.visitIndexedColor(this);
	}

	@Override
	public AttributeValue wrap(Object value) {
		// Expects an Integer, and any other object fails the cast.
		return new IntValue((Integer) value);
	}

	@Override
	public String format(AttributeValue value) {
		try {
			return "" + value.asInt();
		} catch (InspectorException e) {
			// Formatting never throws; a value that cannot be read as an int shows as "<error>".
			return "<error>";
		}
	}

	@Override
	public String describe() {

		return "IndexedColor";
	}

}
