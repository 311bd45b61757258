/*
 * Finds the identifier under a cursor offset by scanning left and right from it until a delimiter
 * or the end of the line. The subclass supplies its language's delimiters through getDelimiters.
 * The constructor stores them once in a map used as a set, so every character test in
 * identifierInString is a hash lookup.
 */
package com.ibm.debug.pdt.internal.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Identifier parser for languages whose identifiers are separated by delimiter characters: the
 * identifier at an offset is the run of non-delimiters around it.
 */
public abstract class DelimitersBasedIdentifierParser extends IdentifierParser
{
	/**
	 * The delimiters of the language, as keys.
	 */
	protected Map<Character, Object> table = new HashMap<Character, Object>();

	public DelimitersBasedIdentifierParser()
	{
		// getDelimiters runs during this constructor, before a subclass's own fields are
		// initialized, so it must return its characters without relying on them; a duplicate
		// character only overwrites the same key.
		for (char delimiter : getDelimiters())
		{
			table.put(delimiter, Boolean.TRUE);
		}
	}

	/**
	 * Returns the characters that separate identifiers in this language.
	 */
	public abstract char[] getDelimiters();

	/**
	 * Returns null for a null line or an offset outside it, {-1, -1} for an offset on a delimiter,
	 * and otherwise the first and last (inclusive) index of the run of non-delimiters holding the
	 * offset. E.g. "a = b1+c" at offset 5 gives {4, 5}, which is "b1".
	 */
	@Override
	public int[] identifierInString(String line, int offset)
	{
		if (line == null || offset < 0 || offset >= line.length())
			return null;

		int[] ans = { -1, -1 };
		if (table.containsKey(line.charAt(offset)))
			return ans;

		int left = offset;
		// Stops at index 0 or at the character just after a delimiter; in "a = b1+c" from offset 5
		// it steps to 4 and stops, because index 3 holds a space.
		while (left > 0 && !table.containsKey(line.charAt(left - 1)))
			left--;
		int right = offset;
		while (right < line.length() - 1 && !table.containsKey(line.charAt(right + 1)))
			right++;

		ans[0] = left;
		ans[1] = right;
		return ans;
	}
}
