/*
 * Assigns or clears a key in the last plist of the scope stack while generating, and writes no
 * output itself; write and toXML render it back as $set key "value"$ or a set element.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;
import com.solteren.framework.util.UtilTools;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TSet extends TSegment implements TemplateConstants {
	protected String key = null;
	protected String value = null;

	public String getKey() {return key;}
	public void setKey(String aKey) {key = aKey;}
	public String getValue() {return value;}
	public void setValue(String aValue) {value = aValue;}

	/**
	 * The value is first expanded as a template against all plists. A null value, or one that
	 * expands to an empty string, removes the key instead of storing it. With no key or no plists,
	 * nothing happens.
	 */
	public Writer generate(Writer out, Vector plists ) throws IOException {
		if (key !=null && plists != null && plists.size() > 0) {
            Hashtable plist  = (Hashtable)plists.lastElement();
			String evalue = (value==null) ? null : evaluateAsTemplate(value, plists);
			if ( evalue == null ) {
            	plist.remove(key);
			} else {
            	plist.put(key, evalue);
			}
		}
		return out;
	}

	public void write(Writer out) throws IOException {
		if ( this.key != null) {
			out.write("$");
			out.write("set");
			out.write(" ");
			out.write(this.key);
			if (this.value!=null) {
				out.write(" ");
				out.write(UtilTools.quote(this.value));
			}
			out.write("$");
		}
	}

    public Vector toXML() {
        Vector elements = new Vector();

        if ( this.key != null) {
            Element e = new Element("set");
            e.setAttribute(new Attribute("key", this.key));
            if ( this.value != null) e.setAttribute(new Attribute("value", this.value));
            elements.add( e );
        }

        return elements;
    }
}
