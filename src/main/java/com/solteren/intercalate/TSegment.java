/*
 * Base for every template segment: generate renders against a Vector of plists and returns the
 * Writer to keep using, while write and toXML give the template and XML forms, empty by default.
 * Parent links form a tree ending at an Intercalate, which supplies the logger and output folder.
 * evaluateAsTemplate expands a string as a nested template parented to the segment.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.template.TemplateLoader;
import com.solteren.framework.parser.template.TemplateXMLLoader;
import com.solteren.framework.util.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public abstract class TSegment {
	private Object parent;

	public abstract Writer generate(Writer out, Vector plists) throws IOException;

    public void write(Writer out) throws IOException {
    }

    public Vector toXML() { return null; }

	protected Object getParent() { return parent; }
	protected void setParent(Object aParent) { parent = aParent; }

	/**
	 * Climbs TSegment parents to the first non-segment and casts it to Intercalate, so a segment
	 * must be attached under the root before getLogger or getOutputFolder is used.
	 */
	protected Intercalate getRoot() {
		Object ancestor = getParent();
		while (ancestor instanceof TSegment ) {
			ancestor = ((TSegment)ancestor).getParent();
		}
		return (Intercalate)ancestor;
	}

	protected Logger getLogger() {
		return getRoot().getLogger();
	}

	protected String getOutputFolder() {
		return (getRoot()).getOutputFolder();
	}

	/**
	 * Expands svalue as a template against firstSource, which is either a plists Vector or a
	 * single plist. On any error the message is logged and svalue is returned as it came. An empty
	 * result becomes null.
	 */
	protected String evaluateAsTemplate(String svalue, Object firstSource) {
		String text = svalue;
		try {
			TemplateLoader loader = Intercalate.loaderForTSource(svalue);
            // An XML fragment without its own declaration is wrapped in a declaration, a DOCTYPE
            // naming the bundled Template.dtd and a template element so the XML loader can parse
            // it.
            if ( loader instanceof TemplateXMLLoader
                    && !svalue.trim().startsWith("<?") ) {    // template fragment...
                URL url = TSegment.class.getResource("/com/solteren/framework/parser/template/dtd/Template.dtd");
                text =
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                    "<!DOCTYPE template SYSTEM \""+url.toString()+"\">"+
                    "<template version=\"1.0\">" +
                    svalue + "</template>";
            }
			TBody template = loader.loadTemplateFromString(text);
			// Parenting the parsed template here gives its segments the same root and logger.
			template.setParent(this);
			TKeyPath subpath;
			// A lone key path is looked up directly, with its modifiers and default, and the value
			// is converted with toString.
			if ((subpath = template.soleKeyPath()) != null) { // is it simply a key of type $keypath$?  save the regeneration ...
				Object value;
				if ( firstSource instanceof Vector ) {
				    value = subpath.lookup((Vector)firstSource);
				} else {
				    value = subpath.lookup((Hashtable)firstSource);
                }
				svalue = value == null ? null : value.toString();
			} else { // otherwise it's probably template text ...
                Vector plists;
                if ( firstSource instanceof Vector ) {
                    plists = (Vector) firstSource;
                } else {
                    plists = new Vector();
                    plists.addElement(firstSource);
                }
				Writer out = template.generate(new StringWriter(), plists);
				svalue = out.toString();
				out.close();
			}
		} catch (ParseError e) {
			getLogger().error("Parse error in " + svalue);
		} catch (Exception e) {
			getLogger().error("Runtime exception in " + svalue);
		}
		return (svalue == null || svalue.length() == 0) ? null : svalue;
	}
}
