/*
 * Evaluates a template condition: a key path whose value is looked up in the plist stack, then
 * either checked for presence or compared by a relation operator. The comparison operand is either
 * a literal value or the value of a second key path. TIf, TFor and TFunction call one of the test
 * methods while generating; these resolve the values and pass the looked-up value to test(Object),
 * which holds the comparison rules. Resolving the second key path stores its result in testValue,
 * so the last resolved value is what write and toXMLAttributes later emit.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;
import com.solteren.framework.util.UtilTools;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Attribute;

public class TCondition extends TSegment implements TemplateConstants
{
    protected TKeyPath keypath;
    /**
     * Operator text is matched exactly against "=", "!=", "<", "<=", ">" and ">="; null means a
     * pure presence test.
     */
    protected String relation;
    /**
     * When set, this supplies the comparison value at test time and overwrites any literal
     * testValue.
     */
    protected TKeyPath testKey;
    protected Object testValue;

    public TCondition()
    {
        keypath = null;
        relation = null;
        testKey = null;
        testValue = null;
    }

    public TKeyPath getKeypath()
    {
        return keypath;
    }

    public String getRelation()
    {
        return relation;
    }

    public TKeyPath getTestKey()
    {
        return testKey;
    }

    public Object getTestValue()
    {
        return testValue;
    }

    public void setKeyPath(TSegment keypath)
    {
        this.keypath = (TKeyPath)keypath;
        keypath.setParent(this);
    }

    public void setRelation(String relation)
    {
        this.relation = relation;
    }

    public void setTestKey(TSegment testKey)
    {
        this.testKey = (TKeyPath)testKey;
        testKey.setParent(this);
    }

    public void setTestValue(Object value)
    {
        testValue = value;
    }

    /**
     * A null value fails every condition, and without a relation any non-null value passes. A null
     * comparison value lets only "!=" pass. Otherwise the value must be Comparable, or the result
     * is false, and its compareTo result decides which operators hold; the comparison value must
     * be of a type that compareTo accepts.
     */
    protected boolean test(Object value)
    {
        boolean result = false;
        if (value != null)
            if (relation == null)
            {
                result = true;
            } else
            {
                if (testValue == null)
                {
                    result = "!=".equals(relation);
                } else
                if (value instanceof Comparable)
                {
                    // Strings compare character by character, so "10" against "9" gives a negative
                    // diff and "10" < "9" holds.
                    int diff = ((Comparable)value).compareTo(testValue);
                    if (diff < 0)
                        result = "<=".equals(relation) || "<".equals(relation) || "!=".equals(relation);
                    else
                    if (diff > 0)
                        result = ">=".equals(relation) || ">".equals(relation) || "!=".equals(relation);
                    else
                        result = "<=".equals(relation) || ">=".equals(relation) || "=".equals(relation);
                }
            }
        return result;
    }

    /**
     * TFor uses this to filter one collection element. The condition's own key path is looked up
     * only in that element, while the comparison key is tried on the whole stack first and then on
     * the element. A missing left-hand value yields false before the comparison key is resolved.
     */
    public boolean test(Hashtable plist, Vector plists)
    {
        boolean result = false;
        if (keypath != null)
        {
            Object value = keypath.lookup(plist);
            if (value != null)
            {
                if (testKey != null)
                {
                    Object tValue = testKey.lookup(plists);
                    if (tValue == null)
                        tValue = testKey.lookup(plist);
                    // Stores the resolved value on the condition, where later calls, write and
                    // toXMLAttributes see it; a null lookup sets it to null, which leaves only
                    // "!=" true.
                    setTestValue(tValue);
                }
                result = test(value);
            }
        }
        return result;
    }

    /**
     * Resolves both sides against the whole stack, as callers do after pushing the element under
     * test on its front.
     */
    public boolean test(Vector plists)
    {
        boolean result = false;
        if (keypath != null)
        {
            Object value = keypath.lookup(plists);
            if (value != null)
            {
                if (testKey != null)
                {
                    Object tValue = testKey.lookup(plists);
                    setTestValue(tValue);
                }
                result = test(value);
            }
        }
        return result;
    }

    
    /**
     * A condition produces no output itself; the writer is returned unchanged.
     */
    public Writer generate(Writer out, Vector plists) throws IOException {
    	return out;
    }
    
    /**
     * Emits the key path, the trimmed operator and the operand with no separators between them.
     * The operand is the second key path when present, otherwise the quoted literal.
     */
    public void write(Writer out) throws IOException
    {
        keypath.write(out);
        if (relation != null)
        {
            out.write(relation.trim());
            if (testKey != null)
                testKey.write(out);
            else
                out.write(UtilTools.quote(testValue.toString()));
        }
    }

    /**
     * Inside a for element, names are prefixed with having, such as havingpath, havingmodifier and
     * havingdefault. TFor sets these on the same element as its own path attributes, and equal
     * names would replace each other there. Only path, modifier and default attributes of the key
     * paths are carried over in this case.
     */
    public Vector toXMLAttributes(boolean isFor)
    {
        Vector attributes = new Vector();
        if (isFor)
        {
            if (keypath != null)
            {
                Vector kpv = keypath.toXMLAttributes();
                for (int i = 0; i < kpv.size(); i++)
                {
                    Attribute a = (Attribute)kpv.elementAt(i);
                    String n = a.getName();
                    if ("path".equals(n))
                        attributes.add(new Attribute("havingpath", a.getValue()));
                    else if("modifier".equals(n))
                        attributes.add(new Attribute("havingmodifier", a.getValue()));
                    else if ("default".equals(n))
                        attributes.add(new Attribute("havingdefault", a.getValue()));
                }
            }
            if (relation != null)
                attributes.add(new Attribute("havingoperator", getRelation().trim()));
            if (testKey != null)
            {
                Vector tkv = testKey.toXMLAttributes();
                for (int i = 0; i < tkv.size(); i++)
                {
                    Attribute a = (Attribute)tkv.elementAt(i);
                    String n = a.getName();
                    if ("path".equals(n))
                        attributes.add(new Attribute("havingvaluepath", a.getValue()));
                    else if("modifier".equals(n))
                        attributes.add(new Attribute("havingvaluemodifier", a.getValue()));
                    else if ("default".equals(n))
                        attributes.add(new Attribute("havingvaluedefault", a.getValue()));
                }
            }
            // Both havingvaluepath and havingvalue can appear, since an earlier test call may have
            // filled testValue from the second key path.
            if (testValue != null)
                attributes.add(new Attribute("havingvalue", getTestValue().toString()));
        } else
        {
            if (keypath != null)
            {
                // Outside a for, every attribute of the key path is kept under its own name, and
                // the vector it returns receives the further attributes.
                attributes = keypath.toXMLAttributes();
            }
            if (relation != null)
                attributes.add(new Attribute("operator", getRelation().trim()));
            if (testKey != null)
            {
                Vector tkv = testKey.toXMLAttributes();
                for (int i = 0; i < tkv.size(); i++)
                {
                    Attribute a = (Attribute)tkv.elementAt(i);
                    String n = a.getName();
                    if ("path".equals(n))
                        attributes.add(new Attribute("valuepath", a.getValue()));
                    else if("modifier".equals(n))
                        attributes.add(new Attribute("valuemodifier", a.getValue()));
                    else if ("default".equals(n))
                        attributes.add(new Attribute("valuedefault", a.getValue()));
                }
            }
            if (testValue != null)
                attributes.add(new Attribute("value", getTestValue().toString()));
        }
        return attributes;
    }

}
