/*
 * Named media entry with a path; subclasses supply the raw bytes and a description. Text, icon and
 * content type default to null, null and a generic binary type. Equality and the hash code depend
 * on the name alone.
 */
package de.telnetec.ports;

import javax.swing.Icon;

public abstract class MediaItem {
	
	private String name;
	private String path;
	
	public final String getName() {
		return this.name;
	}
	
	public abstract byte[] getBytes();
	
	public abstract String getDescription();
	
	public boolean equals(Object object) {
		// The other item's name is dereferenced, so it must be non-null. Two items with equal
		// names are equal whatever their paths or bytes.
		if (object instanceof MediaItem && ((MediaItem) object).name.equals(this.name)) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		// A null name hashes to 0.
		return this.name == null ? 0 : this.name.hashCode();
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getPath() {
		return this.path;
	}
	
	public final void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * The content as text for media that are text (written as UTF-8 when saved); null for binary
	 * media such as images.
	 */
	public String getText() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}
	
	public String getContentType() {
		return "application/octet-stream";
	}
	
	protected final boolean matchesSignature(CharSequence sequence) {
		byte[] bytes;
		// getBytes is called only once. A byte array shorter than the signature never matches, and
		// an empty signature always matches.
		if ((bytes = this.getBytes()).length < sequence.length()) {
			return false;
		}
		
		for (int i = 0; i < sequence.length(); ++i) {
			// Each byte is masked to 0..255 and compared with the character code. For example, the
			// signature "AB" matches bytes that begin 65, 66.
			if ((bytes[i] & 255) != sequence.charAt(i)) {
				return false;
			}
		}
		
		return true;
	}
}
