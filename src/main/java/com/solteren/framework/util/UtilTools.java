/*
 * Static helpers for turning arbitrary strings into forms that survive being written out and read
 * back. needsQuoting decides whether a value must be quoted; quote and escape encode it; unquote
 * and unescape decode it; makeIdentifier strips a string down to the allowed characters. deepCopy
 * clones nested Hashtable and Vector trees, and parseNumString reads up to four comma-separated
 * integers. No method keeps state between calls.
 */
package com.solteren.framework.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UtilTools {

  /**
   * Characters allowed in simple identifiers or numbers based on ASCII letters
   * and arabic digits.  A string containing any other character should be
   * quoted to properly protect the contents.
   * For example, a string like " wonky " should be quoted because there is
   * leading and trailing whitespace that would otherwise be lost, and a string
   * like 3.02 should be quoted to protect the decimal point.
   */
  protected static final String validChars = "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  /**
   * Returns true at the first character outside validChars, so "3.02" needs quoting because of the
   * dot, while an empty string returns false.
   */
  public static boolean needsQuoting(String unquoted) {
    boolean needsQuoting = false;
    for (int i = 0; i < unquoted.length(); i++) {
      if (validChars.indexOf(unquoted.charAt(i)) < 0) {
        needsQuoting = true;
        break;
      }
    }
    return needsQuoting;
  }
  public static String quote(String unquoted) {
    StringBuffer quoted = new StringBuffer();
    int previous = 0;
    int quote = 0;
    // Copies each stretch between double quotes unchanged and puts a backslash before each
    // embedded double quote, so a"b becomes "a\"b" once the enclosing quotes are added; only
    // double quotes are prefixed.
    while ((previous < unquoted.length()) && ((quote = unquoted.indexOf('"', previous)) != -1)) {
      quoted.append(unquoted.substring(previous, quote));
      quoted.append("\\\"");
      previous = quote + 1;
    }
    if (previous < unquoted.length()) {
      quoted.append(unquoted.substring(previous));
    }
    return ("\"" + quoted.toString() + "\"");
  }

  /*
  * unquote string removing embedded quote characters.  Yields possible
  * strings containing escaped characters, so it can fail when the string
  * is to be interpreted one more time (esp. for double-quoted strings)
  */
  public static String unquote(String quoted, int quoteChar) {
    String unquoted = "";
    int qLength = quoted.length();
    char[] qChars = new char[qLength];
    int out = 0;
    boolean quoteSeen = false;
    quoted.getChars(0, qLength, qChars, 0);
    // A quote character that does not follow a just-dropped quote is removed, and the next
    // character is kept as-is. A doubled quote therefore collapses to one and enclosing quotes
    // vanish: 'it''s' yields it's. The loop compacts in place in the char array, since out never
    // passes i.
    for (int i = 0; i < qLength; i++) {
      if ((qChars[i] == quoteChar) &&
           !quoteSeen) {
        quoteSeen = true;
      } else {
        qChars[out] = qChars[i];
        out++;
        quoteSeen = false;
      }
    }
    unquoted = new String(qChars, 0, out);
    return unquoted;
  }

  public static String unquote(String quoted) {
    return unquote(quoted, '\'');  // default to single quote
  }

  public static String escape(String unescaped) {
    StringBuffer escaped = new StringBuffer();
    int previous = 0;
    String replacement;

    // When a character needs escaping, the unchanged run since previous is appended, then the
    // two-character replacement, and previous moves past that character.
    for (int i = 0; i < unescaped.length(); i++) {

      switch ((int) unescaped.charAt(i)) {
        case '\n' :
          replacement = "\\n";
          break;
        case '\r' :
          replacement = "\\r";
          break;
        case '\t' :
          replacement = "\\t";
          break;
        case '\\' :
          replacement = "\\\\";
          break;
        case '\b' :
          replacement = "\\b";
          break;
        default :
          replacement = null;
          break;
      }

      if (replacement != null) {
         escaped.append(unescaped.substring(previous, i));
         escaped.append(replacement);
         previous = i+1;
      }

    }

    // Copies the tail after the last escaped character, or the whole string when nothing was
    // escaped.
    if (previous < unescaped.length()) {
       escaped.append(unescaped.substring(previous));
    }

    return escaped.toString();
  }

  public static String unescape(String escaped) {
    String unescaped = "";
    int eLength = escaped.length();
    if (eLength > 0) {
      char[] eChars = new char[eLength];
      char outChar;
      int out = 0;
      boolean escapeSeen = false;
      escaped.getChars(0, eLength, eChars, 0);
      // A backslash sets escapeSeen and emits nothing. The next character is emitted, translated
      // for n, r, t and b or otherwise kept literally, so two backslashes give one and a backslash
      // before q gives q. A backslash ending the string is dropped.
      for (int i = 0; i < eLength; i++) {
        if ((eChars[i] == '\\') &&
             !escapeSeen) {
          escapeSeen = true;
        } else {
          outChar = eChars[i];
          if (escapeSeen) {
            // special case for escaped characters
            switch ((int) outChar) {
              case 'n'  : outChar = '\n';
                          break;
              case 'r'  : outChar = '\r';
                          break;
              case 't'  : outChar = '\t';
                          break;
              case 'b'  : outChar = '\b';
                          break;
              default   : break;
            }
          }
          eChars[out] = outChar;
          out++;
          escapeSeen = false;
        }
      }
      unescaped = new String(eChars, 0, out);
    }
    return unescaped;
  }

  public static String makeIdentifier(String arbitrary) {
    String identifier = "";
    int qLength = arbitrary.length();
    char[] qChars = new char[qLength];
    int out = 0;
    arbitrary.getChars(0, qLength, qChars, 0);
    // Keeps only characters found in validChars, compacting in place, so "3.02 kg" becomes "302kg"
    // and a string with none of them becomes empty.
    for (int i = 0; i < qLength; i++) {
      if (validChars.indexOf(qChars[i]) >= 0) {
        qChars[out] = qChars[i];
        out++;
      }
    }
    identifier = new String(qChars, 0, out);
    return identifier;
  }



	/**
	 * Recursively copies Hashtable and Vector containers and keeps the UtilOrderedHashtable
	 * subtype, so a copy of one is again one. Keys and all other values are shared with the
	 * original rather than copied, and each new table's capacity is the source size plus one.
	 */
	public static Object deepCopy(Object anObject) {
    Object result;
		if (anObject instanceof Hashtable) {
			Hashtable dc;
      Hashtable h = (Hashtable) anObject;
      if (anObject instanceof UtilOrderedHashtable) {
  			dc = new UtilOrderedHashtable(h.size()+1);
      } else {
  			dc = new Hashtable(h.size()+1);
      }
			Enumeration e = h.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				Object value = h.get(key);
				dc.put(key, deepCopy(value));
			}
			result = dc;
		} else if (anObject instanceof Vector) {
			Vector v = (Vector) anObject;
			Vector dc = new Vector(v.size());
			for (int i = 0; i < v.size(); i++) {
				Object value = v.elementAt(i);
				dc.addElement(deepCopy(value));
			}
			result = dc;
		} else {
			result = anObject;
		}
		return result;
	}

  public static int[] parseNumString(String numString) {
		int i = 0;
    // Always four slots, so "1,2" gives {1,2,0,0}. A fifth token runs past the array, and any
    // token that is not a plain integer, including one with spaces such as " 2", throws
    // NumberFormatException.
    int [] nums = new int[4];
		StringTokenizer tok = new StringTokenizer(numString, ",");
		while (tok.hasMoreTokens()) {
			nums[i] = (new Integer(tok.nextToken())).intValue();
			i++;
		}
    return nums;
  }

}
