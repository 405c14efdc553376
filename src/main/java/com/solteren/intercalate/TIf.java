/*
 * Generates a template if/else block: the condition is tested against the plist stack, and then
 * only the then body, or the else body when present, is generated with the same stack. write
 * reproduces the $if ...$ ... $else$ ... $end$ template text, and toXML builds the matching JDOM
 * element. The setters also make this node the parent of each part.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TIf extends TSegment implements TemplateConstants
{
    protected TCondition condition = null;
    protected TBody thenBody = null;
    protected TBody elseBody = null;

    public TIf()
    {
    }

    public TCondition getCondition()
    {
        return condition;
    }

    public TBody getThenBody()
    {
        return thenBody;
    }

    public TBody getElseBody()
    {
        return elseBody;
    }

    public void setCondition(TSegment condition)
    {
        this.condition = (TCondition)condition;
        condition.setParent(this);
    }

    public void setThenBody(TSegment thenBody)
    {
        this.thenBody = (TBody)thenBody;
        thenBody.setParent(this);
    }

    public void setElseBody(TSegment elseBody)
    {
        this.elseBody = (TBody)elseBody;
        elseBody.setParent(this);
    }

    /**
     * Requires condition and thenBody to be set. The test may store a resolved comparison value on
     * the condition. When the test fails and there is no else body, nothing is written and the
     * writer is returned unchanged.
     */
    public Writer generate(Writer out, Vector plists) throws IOException {
        if (condition.test(plists))
        {
            out = thenBody.generate(out, plists);
        } else
        if (elseBody != null)
            out = elseBody.generate(out, plists);
        return out;
    }

    /**
     * The $else$ marker and the else body are emitted only when an else body exists.
     */
    public void write(Writer out) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("$");
        sb.append("if");
        sb.append(" ");
        out.write(sb.toString());
        condition.write(out);
        out.write("$");
        thenBody.write(out);
        if (elseBody != null)
        {
            out.write("$else$");
            elseBody.write(out);
        }
        out.write("$end$");
    }

    public Vector toXML()
    {
        Vector elements = new Vector();
        Element e = new Element("if");
        if (condition != null)
        {
            // False selects the plain attribute names, such as operator, value and valuepath,
            // because the if element carries no path attributes of its own.
            Vector attributes = condition.toXMLAttributes(false);
            for (Enumeration en = attributes.elements(); en.hasMoreElements();)
            {
                e.setAttribute((Attribute)en.nextElement());
            }
        }
        // Then-body items become direct children of the if element, while the else body is wrapped
        // in its own else child added after them. Items that are neither Element nor String are
        // dropped.
        if (thenBody != null)
        {
            Vector bodyElements = thenBody.toXML();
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
        }
        if (elseBody != null)
        {
            Element elseE = new Element("else");
            Vector bodyElements = elseBody.toXML();
            for (Enumeration en = bodyElements.elements(); en.hasMoreElements();)
            {
                Object o = en.nextElement();
                if (o != null)
                {
                    if (o instanceof Element)
                        elseE.addContent((Element)o);
                    else if (o instanceof String)
                        elseE.addContent((String)o);
                }
            }
            e.addContent(elseE);
        }
        elements.add(e);
        return elements;
    }
    
}
