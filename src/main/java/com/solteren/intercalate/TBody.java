/*
 * Holds an ordered list of template segments and treats them as one unit: addSegment appends a
 * segment and links it back to this body as its parent. generate, write and toXML each visit the
 * segments in insertion order, and generate passes the writer each segment returns on to the next
 * one.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class TBody extends TSegment implements TemplateConstants {

  protected Vector body = new Vector();

  public TBody() {
  }

	public Vector getBody() {
		return body;
	}

  public void addSegment(TSegment segment) {
    body.addElement(segment);
    segment.setParent(this);
  }

  public TKeyPath soleKeyPath() {
    TKeyPath result = null;
    // Only a body of exactly one segment, that segment a TKeyPath, yields a key path; anything
    // else gives null.
    if (body.size() == 1) {
      TSegment soleElement = (TSegment) body.firstElement();
      if (soleElement instanceof TKeyPath) {
        result = (TKeyPath) soleElement;
      }
    }
    return result;
  }

  public Writer generate(Writer out, Vector plists) throws IOException {
    TSegment segment;
    // With no writer, a TWrite that is not kept in the body opens standard output.
    if (out == null) {
      out = new TWrite().generate(out, plists);
    }
    for (Enumeration e = body.elements(); e.hasMoreElements();) {
      segment = (TSegment) e.nextElement();
      out = segment.generate(out, plists);
    }
    return out;
  }

  public void write(Writer out) throws IOException {
    TSegment segment;
    for (Enumeration e = body.elements(); e.hasMoreElements();) {
      segment = (TSegment) e.nextElement();
      // Key path segments are written between dollar signs, so one that writes name appears as
      // $name$.
      if (segment instanceof TKeyPath) {
        out.write("$");
        segment.write(out);
        out.write("$");
      } else {
        segment.write(out);
      }
    }
  }

  public Vector toXML() {
    TSegment segment;
    Vector elements = new Vector();
    Vector bodyElements;
    for (Enumeration e = body.elements(); e.hasMoreElements();) {
      segment = (TSegment) e.nextElement();
      bodyElements = segment.toXML();
      for (Enumeration en = bodyElements.elements(); en.hasMoreElements();) {
        Object o = en.nextElement();
        // Null entries from a child are skipped, so the result holds only non-null elements in
        // segment order.
        if (o != null) {
          elements.add(o);
        }
      }
    }
    return elements;
  }

}
