/*
 * Finds the identifier around a character offset in an assembler line by scanning left and right
 * to the nearest character in delims, checked through the inherited table. For "LA R1,X(R2)" at
 * offset 3, the space at index 2 gives left 3 and the comma at index 5 gives right 4, so the
 * result is [3,4] ("R1"). An offset outside the line gives null, and an offset on a delimiter
 * gives [-1,-1].
 */
package com.ibm.debug.pdt.internal.core.model;

public class IdentifierParserForASM extends DelimitersBasedIdentifierParser
{
	private static final char[] delims = { ' ', '<', '(', '+', '$', '*', ')', ';', ':', '/', ',', '>', '=', '"',
			'\'', '&', ';', '^', 0xFFFD};

	public char[] getDelimiters() 
	{
		return delims;
	}

	private boolean isInvalidIndex(String line, int offset) 
	{
		if (offset < 0 || offset >= line.length())
			return true;
		else
			return false;
	}
	
	private boolean isDelimiter(char ch) 
	{
		return table.containsKey(ch);
	}
	
	private int parseLeft(String line, int offset) 
	{
		// Stays 0 when no delimiter lies to the left, so the identifier starts at the beginning of
		// the line.
		int left = 0;
		for (int i = offset; i >= 0; i--) 
		{
			if ( isDelimiter(line.charAt(i)) ) 
			{
				left = i + 1;
				break;
			}
		}

		return left;
	}
	
	public int[] identifierInString(String line, int offset) 
	{
		int left = 0;
		// Stays at the last index when no delimiter follows, so the identifier runs to the end of
		// the line.
		int right = line.length() -1;
		int[] ans = new int[2];

		if( isInvalidIndex(line, offset))
		{
			return null;
		}
		else if ( isDelimiter(line.charAt(offset))) 
		{
			ans[0] = -1;
			ans[1] = -1;
			return ans;
		}
		
		left = parseLeft(line, offset);
		
		for (int i = offset + 1; i < line.length(); i++) 
		{
			if ( isDelimiter(line.charAt(i)) ) 
			{
				right = i - 1;
				break;
			}
		}
		
		ans[0] = left;
		ans[1] = right;
		return ans;
	}
}
