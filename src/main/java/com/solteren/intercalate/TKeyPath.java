/*
 * Resolves a dotted key path against a stack of plists (a Vector of Hashtables) or a single
 * Hashtable, one key per nesting level, and fans out over any Vector it meets. The recursive
 * lookup does the walk and expands template-shaped strings on the way. The public lookups then
 * return defaultValue on a miss, or wrap the hit so each TFunction modifier sees it under _this.
 * write and toXML render the path back to template text or XML.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;
import com.solteren.framework.util.UtilTools;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TKeyPath extends TSegment implements TemplateConstants {
	protected Vector keypath = new Vector();
	protected Vector modifiers = null;
	protected String defaultValue = null;

	public Vector getKeypath() { return this.keypath; }
	public Vector getModifiers() { return modifiers; }
	public String getDefaultValue() { return defaultValue; }

	public void addKey(String key) { keypath.addElement(key); }

	public void addModifier(TSegment mod) {
		if (modifiers == null) modifiers = new Vector();
		mod.setParent(this);
		modifiers.addElement(mod);
	}

	public void setDefaultValue(String newValue) { defaultValue = newValue; }

    /**
     * Resolves keys from index onward starting at source; firstSource stays the caller's root for
     * indirection and template expansion, and once index reaches the end of the path, source
     * itself is the result.
     */
    protected Object lookup(
        int index,
        Object source,
        Object firstSource,
        boolean wantsPrefix
    ) {
		Object value = source;
		if (index < keypath.size() && source != null) {
			if (source instanceof Hashtable) {
                String key = (String)keypath.elementAt(index);
                value = ((Hashtable)source).get(key);

                // Indirection: if the key is missing at a nested level, the remaining keys are
                // resolved from the root, and a String result is used as the key into this table.
                // E.g. for path [types, kind] with no kind in types and root kind = "int", this
                // reads types.get("int"). A non-String result is kept as the value.
                if ( value == null && index > 0 ) {
    				TKeyPath subpath = new TKeyPath();
    				for (int i = index; i < keypath.size(); i++) {
    					subpath.addKey((String)keypath.elementAt(i));
    				}
                    if ( firstSource instanceof Vector ) {
    				    value = subpath.lookup((Vector)firstSource);
                    } else {
    				    value = subpath.lookup((Hashtable)firstSource);
                    }
    				if (value instanceof String) value = ((Hashtable)source).get(value);
				}

				// Values written as $...$ or as <...> markup are expanded against the root before
				// descending further.
				if ((value instanceof String)) {
					String svalue = (String) value;
					if ((svalue.startsWith("$") && svalue.endsWith("$")) || 
					    (svalue.trim().startsWith("<") && svalue.trim().endsWith(">"))) {
						value = evaluateAsTemplate(svalue, firstSource);
					}
				}
				// Each Vector element is walked with the next key; nulls are dropped, Vector
				// results are flattened one level, and no hits at all leaves null.
				if (value instanceof Vector) {
					Vector result = null;
					for (Enumeration e = ((Vector) value).elements(); e
							.hasMoreElements();) {
						Object element = lookup(1 + index, e.nextElement(), firstSource, wantsPrefix);
						if (element != null) {
							if (result == null)
								result = new Vector();
							if (element instanceof Vector) {
								Enumeration f = ((Vector) element).elements();
								while (f.hasMoreElements()) {
									result.addElement(f.nextElement());
								}
							} else {
								result.addElement(element);
							}
						}
					}
					value = result;
				} else {
					value = lookup(1 + index, value, firstSource, wantsPrefix);
				}
			} else if (source instanceof Vector) {
				value = null;
                for (Enumeration e = ((Vector) source).elements(); e.hasMoreElements();) { 
					value = lookup(index, e.nextElement(), firstSource, wantsPrefix);
					if (value != null) break;
				}
			} else {
				// A scalar reached before the path ends is a miss unless a prefix is wanted, in
				// which case the remaining path text is appended. E.g. path [name, java] with name
				// = "Foo" gives "Foo" + ".java" = "Foo.java".
				if (wantsPrefix) {
					value = source.toString() + toString(index);
				} else {
					value = null;
				}
			}
		}
		return value;
	}

	//
	//	the element itself is reachable via the key _this,
	//	the enclosing element (if any) via the key _that;
	//	a Hashtable is copied first, so the caller's data keeps its own entries
	//

	private Object hashElement(Object value, Object thatValue) {
		if (value instanceof Vector) return value;
		if (value instanceof Hashtable) value = ((Hashtable)value).clone();

		// A Hashtable copy serves as its own wrapper, so its keys stay visible to modifiers and
		// _this points at the copy; any other value gets a new table.
		Hashtable hashedElement = (value instanceof Hashtable) ? (Hashtable)value : new Hashtable();
		hashedElement.put("_this", value);

		if (thatValue != null) hashedElement.put("_that", thatValue);

		return hashedElement;
	}

	protected Object applyModifiers(Object value, Vector plists) {
		Object result = value;

    	Object thatValue = TFor.getThatElement(plists);
		if (value instanceof Vector) {
			Vector hashedElements = new Vector(((Vector)value).size());
			for (Enumeration e = ((Vector)value).elements(); e.hasMoreElements();) {
				hashedElements.addElement(hashElement(e.nextElement(), thatValue));
			}
			result = hashedElements;
		} else {
			result = hashElement(value, thatValue);
		}

		// Modifiers run in list order, each on the previous result, and the chain stops once one
		// returns null.
		if (modifiers != null) {
			TFunction modifier = null;
			for (Enumeration e = modifiers.elements(); e.hasMoreElements()
					&& result != null;) {
				modifier = (TFunction) e.nextElement();
				result = modifier.apply(result, plists);
			}
		}
		// A wrapper built around a non-Hashtable value is unwrapped back to _this; a Hashtable
		// input keeps the copy, and the elements of a Vector stay wrapped.
		if (result instanceof Hashtable && !(value instanceof Hashtable))
			result = ((Hashtable) result).get("_this");
		return result;
	}

	public Object lookup(Hashtable plist) {
		Object result = lookup(0, plist, plist, false);
		if (result == null) {
			result = defaultValue;
		} else {
            Vector plists = new Vector(1); plists.addElement(plist);
			result = applyModifiers(result, plists);
		}
		return result;
	}

	public Object lookup(Vector plists) {
		Object result = null;
		// Keys starting with an underscore, such as _this or _that, are searched only in the first
		// plist.
		if ((keypath.size() > 0
                && ((String)keypath.firstElement()).startsWith("_"))) {
			result = lookup(0, plists.firstElement(), plists.firstElement(), false);
		} else {
			result = lookup(0, plists, plists, false);
		}

		if (result == null) {
			result = defaultValue;
		} else {
			result = applyModifiers(result, plists);
		}
		return result;
	}

	public String lookupPrefix(Vector plists) {
		String result = null;
		// Without a default, a scalar hit mid-path gives value plus the rest of the path, and a
		// total miss gives the path text itself. With a default, only a full hit counts. No
		// modifiers run here.
		if ( defaultValue == null )  {
			result = (String)lookup(0, plists, plists, true);
			if (result == null) result = toString();
		} else {
			result = (String)lookup(0, plists, plists, false);
			if (result == null) result = defaultValue;
		}
		return result;
	}


	protected String toString(int index) {
		StringBuffer result = new StringBuffer();
		for (int i = index; i < keypath.size(); i++) {
			// Every key but the path's first gets a leading dot, so toString(1) of [a, b, c] is
			// ".b.c", ready to append to a prefix.
			if (i > 0) result.append(".");
			result.append((String)keypath.elementAt(i));
		}
		return result.toString();
	}
	public String toString() { return toString(0); }

	public Writer generate(Writer out, Vector plists) throws IOException {
		Object value = lookup(plists);
		// Comparable values such as strings and numbers print their text; anything else prints
		// only its class name, and a miss prints nothing but a diagnostic.
		if (value != null) {
			if ((value instanceof Comparable))
				out.write(value.toString());
			else {
				out.write(value.getClass().getName() + "@??");
			}
		} else {
			getLogger().diag("Lookup failed for " + toString());
		}
		return out;
	}

    public void write(Writer out) throws IOException {
		out.write(this.toString().trim());
		if (modifiers != null) {
			out.write("(");
			Enumeration e = modifiers.elements();
			while (e.hasMoreElements()) {
				TFunction modifier = (TFunction) e.nextElement();
                modifier.write(out);
				if (e.hasMoreElements()) {
					out.write(",");
					out.write(" ");
				}
			}
			out.write(")");
		}
		if (defaultValue != null) {
			out.write(":");
			out.write(UtilTools.quote(defaultValue));
		}
	}

    public Vector toXML() {
        Vector elements = new Vector();

        Element e = new Element("key");
        Vector attributes = this.toXMLAttributes();
        Enumeration en = attributes.elements();
        while ( en.hasMoreElements() ) {
            e.setAttribute((Attribute)en.nextElement());
        }
        elements.add( e );

        return elements;
    }

    public Vector toXMLAttributes() {
        Vector attributes = new Vector();

        if ( this.keypath != null ) {
            attributes.add( new Attribute("path", this.toString()) );
        }

        if ( this.modifiers != null ) {
            StringBuffer value = new StringBuffer();
            Enumeration en = this.modifiers.elements();
            while ( en.hasMoreElements() ) {
                TFunction func = (TFunction)en.nextElement();
                value.append( func.toTemplateString() );
                if ( en.hasMoreElements() ) value.append(",");
            }
            attributes.add( new Attribute("modifier", value.toString()) );
        }

        if ( this.defaultValue != null )
            attributes.add( new Attribute("default", this.defaultValue) );

        return attributes;
    }
}
