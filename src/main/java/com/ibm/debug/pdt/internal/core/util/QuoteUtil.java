/*
 * Wraps strings in double quotes with backslash escapes when they contain special characters, and
 * undoes such quoting.
 */
package com.ibm.debug.pdt.internal.core.util;

public class QuoteUtil
{
  // Special Characters: tab, new line, carriage return, space, <,>,",',&,|,*,?,\
  public static String enquote(String work)
  {
    String enquoted = new String("\""); //$NON-NLS-1$
    for (int i = 0; i < work.length(); ++i)
    {
      switch (work.charAt(i))
      {
        case '\\':
        case '"':
          // Only backslash and double quote get a backslash, so the input a"b becomes "a\"b" with
          // the surrounding quotes included.
          enquoted += "\\"; //$NON-NLS-1$
          break;
        default:
          break;
      }
      enquoted += work.charAt(i);
    }
    enquoted += "\""; //$NON-NLS-1$
    return enquoted;
  }

  public static String enquoteIfNecessary(String work)
  {
    // Returns the string unchanged, including the empty string, unless some character is in the
    // list below, in which case the whole string is enquoted.
    for (int i = 0; i < work.length(); ++i)
    {
      switch (work.charAt(i))
      {
        case ' ':
        case '\t':
        case '\n':
        case '\r':
        case '<':
        case '>':
        case '*':
        case '?':
        case '\\':
        case '"':
        case '\'':
        case '&':
        case '|':
          return enquote(work);
        default:
          break;
      }
    }
    return work;
  }

  public static String unquote(String work)
  {
    String unquoted = new String();
    boolean quoted = false;
    for (int i = 0; i < work.length(); ++i)
    {
      switch (work.charAt(i))
      {
        case '"':
          // Each double quote toggles quoted mode and is itself dropped.
          quoted = !quoted;
          continue;
        case '\\':
          // Drop a trailing backslash
          if (++i >= work.length())
          {
            continue;
          }
          // Outside quotes the backslash is dropped and the next character kept; inside quotes
          // only a doubled backslash or backslash-quote loses its backslash, so "a\<b" unquotes to
          // a\<b.
          if (quoted)
          {
            switch (work.charAt(i))
            {
              case '\\':
              case '"':
                // Generically unquote only \\ and \"
                break;
              default:
                // Never unquote sequences like \<
                unquoted += '\\';
                break;
            }
          }
          break;
        default:
          break;
      }
      unquoted += work.charAt(i);
    }
    return unquoted;
  }
}
