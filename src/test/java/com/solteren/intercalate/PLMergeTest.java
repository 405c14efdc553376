/*
 * Checks how PLMerge.merge combines two parsed property lists, with later lists overriding earlier
 * ones.
 */
package com.solteren.intercalate;

import static org.junit.Assert.assertEquals;

import com.solteren.framework.parser.propertylist.PropertyListParser;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class PLMergeTest {

  /**
   * Returns the first element of the merged result, which the test expects to be the combined
   * dictionary.
   */
  static Hashtable merged(String first, String second) throws Exception {
    Vector lists = new Vector();
    lists.addElement(PropertyListParser.parseFromString(first));
    lists.addElement(PropertyListParser.parseFromString(second));
    return (Hashtable) PLMerge.merge(lists).firstElement();
  }

  @Test
  public void laterListsWinAndCollectionsMerge() throws Exception {
    Hashtable m = merged(
      "{ s = 1; d = { a = 1; b = 1; }; v = (x, { name = n; a = 1; }, { v = w; a = 1; }, { a = 1; }); r = (1); }",
      "{ s = 2; d = { b = 2; c = 2; }; v = (x, { name = n; a = 2; }, { v = w; a = 2; }, { a = 1; }, { a = 3; }); r = r; }");
    // A plain value from the second list replaces the first.
    assertEquals("2", m.get("s"));
    // Nested dictionaries merge key by key: a stays, b is replaced, c is added.
    assertEquals(PropertyListParser.parseFromString("{ a = 1; b = 2; c = 2; }"), m.get("d"));
    // Named elements, by name or by the collection's key, merge; an unnamed one only matches an
    // equal one; other elements are appended.
    assertEquals(merged("{}", "v = (x, { name = n; a = 2; }, { v = w; a = 2; }, { a = 1; }, x, { a = 3; });").get("v"),
      m.get("v"));
    // A scalar in the later list replaces a whole array.
    assertEquals("r", m.get("r"));
  }
}
