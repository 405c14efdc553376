package com.solteren.framework.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable whose keys come back in the order they were first put.
 */
public class UtilOrderedHashtable extends Hashtable {
  protected Vector order = new Vector();

  public UtilOrderedHashtable() {
    super();
  }

  public UtilOrderedHashtable(int initialCapacity) {
    super(initialCapacity);
  }

  public synchronized Object put(Object key, Object value) {
    // Putting a key again keeps its place.
    if (!containsKey(key)) {
      order.addElement(key);
    }
    return super.put(key, value);
  }

  public synchronized Object remove(Object key) {
    order.removeElement(key);
    return super.remove(key);
  }

  public synchronized Enumeration keys() {
    return order.elements();
  }

  /**
   * The name that matches this element with another in a vector of collectionName: its name
   * entry, else its collectionName entry, else the element itself, so that an unnamed element
   * only matches an equal one.
   */
  public Object getName(String collectionName) {
    Object name = get("name");
    if (name == null) {
      name = get(collectionName);
    }
    return (name == null) ? this : name;
  }
}
