/*
 * Converts profile names to and from a form usable as a file name by replacing each listed special
 * character with '#' and three digits. Known escape sequences already in a name are kept while
 * escaping, so escaping an escaped name changes nothing. Unescaping turns each known sequence back
 * into its character. Each direction first checks whether there is anything to do and otherwise
 * returns the name unchanged.
 */
package com.ibm.debug.pdt.internal.core.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebuggerProfileNameUtil {
	
		private static final char[] escapableCharacters = { '[', ':', '\\', '/', '*', '?', '|', '<', '>', ']', '"', '%', '#', '\ufffd' };
		private static final Character escapeTrigger = '#';
		private static final Pattern escapePattern = Pattern.compile(escapeTrigger + "\\d\\d\\d");
		private static final int escapeSequenceLength = 4;
		private static final HashMap<Character, String> escapeMap = new HashMap<Character, String>();
		private static final HashMap<String, Character> unescapeMap = new HashMap<String, Character>();
		static {
			for (int i = 0; i < escapableCharacters.length; i++) {
				Character c = escapableCharacters[i];
				// Each character escapes to the trigger followed by the last
				// three decimal digits of its character code.
				String s = "000" + Integer.toString(c);
				// For example, ':' has code 58, giving "00058" and then "#058"; '#' itself becomes
				// "#035".
				s = escapeTrigger + s.substring(s.length() - 3);
				escapeMap.put(c, s);
				unescapeMap.put(s, c);
			}
		}
		/*
		 * Returns the known escape sequence starting at the given index, or an
		 * empty string if none starts there.
		 */
		private static String getEscapeSequenceAt(int i, String name) {
			String result = "";
			Character c = name.charAt(i);
			int n = name.length();
			// The length check keeps the four-character substring inside the name, so a trigger
			// near the end is treated as a plain character.
			if (c.equals(escapeTrigger) && (i + escapeSequenceLength) <= n) {
				String lookAhead = name.substring(i, i + escapeSequenceLength);
				Character d = unescapeMap.get(lookAhead);
				if (d != null) {
					result = lookAhead;
				}
			}
			return result;
		}
		public static boolean isEscaped(String name) {
			boolean found = false;
			Matcher m = escapePattern.matcher(name);
			// Stops at the first match that is a known sequence; a match such as "#999" with no
			// mapped character does not count.
			while (m.find() && !found) {
				String s = m.group();
				Character c = unescapeMap.get(s);
				found = (c != null);
			}
			return found;
		}
		public static boolean isUnescaped(String name) {
			int n = name.length();
			boolean found = false;
			// Steps over whole known sequences so that their '#' is not itself reported as a
			// character needing escape.
			for (int i = 0; i < n && !found;) {
				String escapeSequence = getEscapeSequenceAt(i, name);
				if (escapeSequence.length() == 0) {
					// no escape sequence starts at this position
					Character c = name.charAt(i);
					String s = escapeMap.get(c);
					found = (s != null);
					i++;
				} else {
					i += escapeSequence.length();
				}
			}
			return found;
		}
		public static String escapeFileName(String name) {
			String result = name;
			if (isUnescaped(name)) {
				// Each escaped character grows from one to four characters, so the doubled
				// capacity is only a starting size.
				StringBuilder buffer = new StringBuilder(2 * name.length());
				for (int i = 0, n = name.length(); i < n;) {
					String escapeSequence = getEscapeSequenceAt(i, name);
					if (escapeSequence.length() == 0) {
						// no escape sequence starts at this position
						Character c = name.charAt(i);
						String s = escapeMap.get(c);
						if (s == null) {
							buffer.append(c);
						} else {
							buffer.append(s);
						}
						i++;
					} else {
						// Keeping existing sequences means "a:b#058" becomes "a#058b#058" rather
						// than having its second '#' escaped.
						buffer.append(escapeSequence);
						i += escapeSequence.length();
					}
				}
				result = buffer.toString();
				return result;
			}
			return result;
		}
		public static String unEscapeFileName(String name) {
			String result = name;
			if (isEscaped(name)) {
				StringBuilder buffer = new StringBuilder(name.length());
				Matcher m = escapePattern.matcher(name);
				int pStart = 0;
				int pEnd = 0;
				while (m.find()) {
					pEnd = m.start();
					buffer.append(name.substring(pStart, pEnd));
					String s = m.group();
					Character c = unescapeMap.get(s);
					if (c != null) {
						buffer.append(c);
					} else {
						// Matched text with no mapped character, such as "#999", is copied through
						// unchanged.
						buffer.append(s);
					}
					pStart = m.end();
				}
				// Getting the tail end of the string since last match
				pEnd = name.length();
				buffer.append(name.substring(pStart, pEnd));
				result = buffer.toString();
				return result;
			}
			return result;
		}
}
