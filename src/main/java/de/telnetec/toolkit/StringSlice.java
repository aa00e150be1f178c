/*
 * Holds a string with start and end offsets, so substrings are only copied when toString is
 * called. Indices given to charAt, indexOfChar, slice and from are relative to start, and the
 * private constructor clamps end to the text length.
 */
package de.telnetec.toolkit;

/**
 *
 * A view of a part of a string, giving access to substrings without
 * creating a new string for each one.
 *
 */
public final class StringSlice
{
	private String		text;

	private int		start;
	private int		end;

	
	public StringSlice(String text)
	{
		this.text = text;
		start = 0;
		end = this.text.length();
	}

	private StringSlice(String text, int start, int end)
	{
		this.text = text;
		this.start = start;
		this.end = Math.min(end, text.length());
	}
	
	public StringSlice(StringSlice slice)
	{
		this.text = slice.text;
		this.start = slice.start;
		this.end = slice.end;
	}

	
	@Override
	public final String toString()
	{
		return text.substring(start, end);
	}

	public final boolean isEmpty()
	{
		if(length() == 0)
			return true;
		return false;
	}

	public final int length()
	{
		return (end - start);
	}

	public final char charAt(int index)
	{
		return text.charAt(start + index);
	}

	public final int indexOfChar(char c)
	{
		int index = text.indexOf(c, start);
		// indexOf searches to the end of the whole text, so a match at or past end must be
		// rejected. For example, for text "abca" with slice "bc" (1 to 3), searching for 'a' finds
		// 3 and returns -1.
		if(index >= 0 && index < end)
			return index - start;

		return -1;
	}

	public final StringSlice slice(int start, int end)
	{
		return new StringSlice(text, this.start + start, this.start + end);
	}

	public final boolean contentEquals(String check)
	{
		if(toString().equals(check))
			return true;
		else
			return false;
	}

	public final StringSlice from(int i)
	{
		return new StringSlice(text, i + start, end);
	}

}
