package com.solteren.intercalate;

import com.solteren.framework.util.UtilOrderedHashtable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PLMerge {

  /**
   * merge() takes a vector of Hashtables (contexts) and merges every
   * later context into the first one, which is returned as the only
   * element of a new vector.  Vectors with fewer than two contexts are
   * returned unchanged.
   *
   * Values from later contexts replace values on the same key, unless
   * both values are Hashtables (merged recursively) or both are Vectors
   * (merged element by element).
   */
  public static Vector merge(Vector plists) {
    // A null vector or one with fewer than two contexts is returned as the same object.
    if ((plists == null) || (plists.size() < 2)) {
      return plists;
    } else {
      Vector outlists = new Vector();
      Hashtable plist;
      Hashtable mlist = null;
      Enumeration e = plists.elements();

      while (e.hasMoreElements()) {
        // Every element must be a Hashtable. The first one becomes the result and is modified, not
        // copied.
        plist = (Hashtable) e.nextElement();
        if (mlist == null) {
          // initialize pass...
          mlist = plist;
        } else {
          // inductive pass...
          mergeInto(plist, mlist);
        }
      }

      if (mlist != null) {
        outlists.addElement(mlist);
      }

      return outlists;
    }
  }

  public static void mergeInto(Hashtable plist, Hashtable mlist) {
    Enumeration e = plist.keys();
    String key;
    Object pvalue, mvalue;

    while (e.hasMoreElements()) {
      // Keys must be Strings. The later value wins unless both sides are Hashtables or both are
      // Vectors.
      key = (String) e.nextElement();
      pvalue = plist.get(key);
      mvalue = mlist.get(key);

      if ((pvalue instanceof Hashtable) && (mvalue instanceof Hashtable)) {
        // nested key-value pair present in both lists
        mergeInto((Hashtable) pvalue, (Hashtable) mvalue);
      } else if ((pvalue instanceof Vector) && (mvalue instanceof Vector)) {
        // vectors present in both lists
        mergeInto(key, (Vector) pvalue, (Vector) mvalue);
      } else {
        // replace or add to mlist
        mlist.put(key, pvalue);
      }
    }
  }

  public static void mergeInto(String collectionName, Vector plist, Vector mlist) {
    /*
     * collectionName is used to look up the name of each element.
     *
     * plist is a Vector of new elements.
     * mlist is a Vector holding current results.  UtilOrderedHashtable
     *   elements with matching names are merged; any other element of
     *   plist is appended to mlist.
     */
    Iterator i = plist.iterator();
    while (i.hasNext()) {
      Object pvalue = i.next();
      // look for match based on element name
      boolean merged = false;
      // Each named element is merged into every mlist element with the same name. Unmatched
      // elements are appended as shared references and can match later elements of plist.
      if (pvalue instanceof UtilOrderedHashtable) {
        String pname = ((UtilOrderedHashtable) pvalue).getName(collectionName).toString();

        Iterator m = mlist.iterator();
        while (m.hasNext()) {
          Object mvalue = m.next();
          if (mvalue instanceof UtilOrderedHashtable) {
            String mname = ((UtilOrderedHashtable) mvalue).getName(collectionName).toString();
            if (mname.equals(pname)) {
              // matching elements, key-value pairs...
              mergeInto((Hashtable) pvalue, (Hashtable) mvalue);
              merged = true;
            }
          }
        }
      }
      if (!merged) {
        mlist.add(pvalue);
      }
    }
  }
}
