/*
 * Expands a template for-loop: the key path selects a collection from the plist stack, an optional
 * having condition filters it, and the body is generated once for each remaining element. keys
 * builds the list of Hashtables to iterate, wrapping a single non-collection value so the body can
 * reach it as _this. generate pushes each element on the front of the shared stack, with _first,
 * _last and _index flags, while the body runs. It then pops the element and strips the added keys.
 * write and toXML turn the loop back into template text or a JDOM element.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TFor extends TSegment implements TemplateConstants
{
    protected TKeyPath keypath;
    protected TCondition condition;
    protected TBody body;
    /**
     * Loop variables placed in each element while the body runs; _first and _last hold an empty
     * string as a flag, and _index holds a 1-based Integer.
     */
    final static String FIRSTKEY = "_first";
    final static String LASTKEY = "_last";
    final static String INDEXKEY = "_index";
    final static String THISKEY = "_this";
    final static String THATKEY = "_that";
    static TKeyPath thispath = null;

    public TFor()
    {
        // thispath is static, so each new TFor replaces the instance that all TFor objects share.
        thispath = new TKeyPath();
        thispath.addKey(THISKEY);
        keypath = null;
        condition = null;
        body = null;
    }

    public TKeyPath getKeypath()
    {
        return keypath;
    }

    public TCondition getCondition()
    {
        return condition;
    }

    public TBody getBody()
    {
        return body;
    }

    public void setKeyPath(TSegment keypath)
    {
        this.keypath = (TKeyPath)keypath;
        keypath.setParent(this);
    }

    public void setCondition(TSegment condition)
    {
        this.condition = (TCondition)condition;
        condition.setParent(this);
    }

    public void setBody(TSegment body)
    {
        this.body = (TBody)body;
        body.setParent(this);
    }

    // Returns the first Hashtable on the plist stack, or null if there is none.
    public static Hashtable getThatElement(Vector plists)
    {
        Object that = null;
        for (Enumeration e = plists.elements(); e.hasMoreElements(); )
        {
            that = e.nextElement();
            if (that instanceof Hashtable)
                break;
            // Resetting here makes the result null when the stack ends without a Hashtable.
            that = null;
        }
        return (Hashtable)that;
    }

    /**
     * With a condition, the elements of a Vector result must be Hashtables, as each is cast and
     * tested with condition.test(element, plists). Without a condition, the looked-up Vector is
     * returned as it is. Any other non-null value becomes one Hashtable: an existing Hashtable is
     * reused, anything else gets a new one, and _this is set to the value and _that to the first
     * Hashtable already on the stack. A null lookup or a missing key path gives an empty list.
     */
    protected Vector keys(Vector plists)
    {
        Vector keys = new Vector(1);
        Object collection = null;
        if (keypath != null)
        {
            collection = keypath.lookup(plists);
            if (collection instanceof Vector)
            {
                if (condition != null)
                {
                    for (Enumeration e = ((Vector)collection).elements(); e.hasMoreElements(); )
                    {
                        Hashtable hashedElement = (Hashtable)e.nextElement();
                        if (condition.test(hashedElement, plists))
                            keys.addElement(hashedElement);
                    }
                } else
                {
                    keys = (Vector)collection;
                }
            } else
            if (collection != null)
            {
                Hashtable hashedElement;
                if (collection instanceof Hashtable)
                    hashedElement = (Hashtable)collection;
                else
                    hashedElement = new Hashtable();
                // For a Hashtable value this makes _this refer to the table itself.
                hashedElement.put(THISKEY, collection);
                Object that = getThatElement(plists);
                if (that != null)
                    hashedElement.put(THATKEY, that);
                if (condition == null || condition.test(hashedElement, plists))
                    keys.addElement(hashedElement);
            }
        }
        return keys;
    }

    public Writer generate(Writer out, Vector plists) throws IOException {
        // With three elements, the first gets _first and _index 1, the second gets _index 2, and
        // the third gets _last and _index 3. A single element gets both _first and _last.
        int index = 0;
        for (Enumeration e = keys(plists).elements(); e.hasMoreElements();)
        {
            Hashtable key = (Hashtable)e.nextElement();
            if (index == 0)
                key.put(FIRSTKEY, "");
            if (!e.hasMoreElements())
                key.put(LASTKEY, "");
            key.put(INDEXKEY, new Integer(++index));
            // The element goes to the front of the stack the body sees, and the removal right
            // after the body restores the stack as the caller left it.
            plists.insertElementAt(key, 0);
            out = body.generate(out, plists);
            plists.removeElementAt(0);
            // The elements are the key path lookup's copies of the collection's Hashtables, so
            // neither the flags nor this cleanup reach the caller's data.
            key.remove(FIRSTKEY);
            key.remove(LASTKEY);
            key.remove(INDEXKEY);
            key.remove(THATKEY);
            key.remove(THISKEY);
        }
        return out;
    }
    
    /**
     * Output has the form $for path having condition$body$end$, with the having part only when a
     * condition is set; keypath and body must be set.
     */
    public void write(Writer out) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("$");
        sb.append("for");
        sb.append(" ");
        out.write(sb.toString());
        keypath.write(out);
        if (condition != null)
        {
            sb = new StringBuffer();
            sb.append(" ");
            sb.append("having");
            sb.append(" ");
            out.write(sb.toString());
            condition.write(out);
        }
        out.write("$");
        body.write(out);
        out.write("$end$");
    }
    
    public Vector toXML()
    {
        Vector elements = new Vector();
        Element e = new Element("for");
        Vector attributes = keypath.toXMLAttributes();
        for (Enumeration en = attributes.elements(); en.hasMoreElements();)
        {
            e.setAttribute((Attribute)en.nextElement());
        }
        if (condition != null)
        {
            // The true flag gives the condition attributes having-prefixed names, so they do not
            // replace the for element's own path attributes.
            attributes = condition.toXMLAttributes(true);
            for (Enumeration en = attributes.elements(); en.hasMoreElements();)
            {
                e.setAttribute((Attribute)en.nextElement());
            }
        }
        // Body items that are neither Element nor String are dropped.
        Vector bodyElements = body.toXML();
        for (Enumeration en = bodyElements.elements(); en.hasMoreElements();)
        {
            Object o = en.nextElement();
            if (o != null)
            {
                if (o instanceof Element)
                    e.addContent((Element)o);
                else if (o instanceof String)
                    e.addContent((String)o);
            }
                
        }
        elements.add(e);
        return elements;
    }

}
