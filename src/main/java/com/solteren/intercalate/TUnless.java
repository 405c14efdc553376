/*
 * Conditional segment with an inverted test that reuses the condition and bodies held by TIf. The
 * then body renders when the condition is false, and the optional else body when it is true. write
 * rebuilds the $unless ...$ ... $else$ ... $end$ form, and toXML builds an unless element.
 */
package com.solteren.intercalate;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TUnless extends TIf {
    public Writer generate(Writer out, Vector plists) throws IOException {
		// The Writer a body returns is kept, since a body may switch output as TWrite does.
		if ( !(condition.test(plists)) ) {
			out = thenBody.generate(out, plists);
		} else {
			if (elseBody != null) out = elseBody.generate(out, plists);
		}
        return out;
	}

	public void write(Writer out) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("$");
		sb.append("unless");
		sb.append(" ");
		out.write(sb.toString());
		condition.write(out);
		out.write("$");
		thenBody.write(out);
		if (elseBody != null) {
			out.write("$else$");
			elseBody.write(out);
		}
		out.write("$end$");
	}

    public Vector toXML() {
        Vector elements = new Vector();

	    Element e = new Element("unless");
    	Vector attributes;
        Enumeration en;

	    if ( this.condition != null ) {
            attributes = this.condition.toXMLAttributes(false);
            en = attributes.elements();
            while ( en.hasMoreElements() ) {
                e.setAttribute((Attribute)en.nextElement());
            }
        }

    	// Body output is copied in order, with JDOM Elements added as children and Strings as
    	// text; nulls and other objects are dropped.
    	if ( this.thenBody != null ) {
            Vector bodyElements = thenBody.toXML();
            en = bodyElements.elements();
            while ( en.hasMoreElements() ) {
                Object o = en.nextElement();
                if ( o != null ) {
                    if ( o instanceof Element ) {
                        e.addContent((Element)o);
                    } else if ( o instanceof String ) {
                        e.addContent((String)o);
                    }
                }
            }
        }

        // The else body's content goes into a nested else element placed after the then content.
        if ( this.elseBody != null ) {
            Element elseE = new Element("else");
            Vector bodyElements = elseBody.toXML();
            en = bodyElements.elements();
            while ( en.hasMoreElements() ) {
                Object o = en.nextElement();
                if ( o != null ) {
                    if ( o instanceof Element ) {
                        elseE.addContent((Element)o);
                    } else if ( o instanceof String ) {
                        elseE.addContent((String)o);
                    }
                }
            }
            e.addContent(elseE);
        }

        elements.add(e);

        return elements;
    }
}
