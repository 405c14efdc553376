/*
 * Holds literal template text: generate writes it unchanged, and write escapes it for template
 * syntax.
 */
package com.solteren.intercalate;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class TText extends TSegment {
	protected String text = null;
	
	public String getText() { return this.text; }
	public void setText(String segment) { text = segment; }

	public Writer generate(Writer out, Vector plists) throws IOException {
        if ( this.text != null ) out.write(text);
        return out;
	}

	/**
	 * Doubles every dollar sign so the text reads back as literal. E.g. "a$b" gives "a$$" and then
	 * the tail "b", so "a$$b", and a lone "$" gives "$$". The parameter, not the field, is
	 * escaped.
	 */
	public String getTemplateText(String text) {
        String retVal = "";
    	boolean loop = true;
	    int startIndex = 0;
    	while (loop) {
        	int dollarIndex = text.indexOf("$", startIndex);
            if (dollarIndex == -1) {
            	retVal += text.substring(startIndex);
      			loop = false;
	      	} else if (dollarIndex == startIndex) {
            	retVal += "$$";
				if ((text.length() - dollarIndex) == 1) loop = false;
      		} else {
    	      	retVal += text.substring(startIndex, dollarIndex) + "$$";
      		}
            startIndex = dollarIndex + 1;
      		if (startIndex == text.length()) { loop = false; }
		}
    	return retVal;
	}

    public void write(Writer out) throws IOException {
		if (this.text != null && !this.text.equals("")) {
    		out.write(getTemplateText(this.text));
    	}
    }

    public Vector toXML() {
        Vector elements = new Vector();

        // The text goes in as a plain String, possibly null; TUnless.toXML adds Strings as text
        // content and skips nulls.
        elements.add( this.text );

        return elements;
    }
}
