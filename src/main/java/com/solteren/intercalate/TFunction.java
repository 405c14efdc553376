/*
 * Applies a named function, a template modifier with optional arguments, to a looked-up value. For
 * a Vector, the function filters (select), removes duplicates (distinct) or sorts (ascending,
 * descending); any other name is applied to each element in turn. The first argument, a TCondition
 * when present, supplies the test for select or the key path for distinct and the sorts. For a
 * single value, capitalize, uppercase, lowercase and urlencode rewrite its text, acting on the
 * _this entry when the value is a Hashtable. Tests and lookups for each element push that element
 * on the front of the plist stack and pop it right after.
 */
package com.solteren.intercalate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TFunction extends TSegment
{
    /**
     * Compared without regard to case, so "Uppercase" and "UPPERCASE" select the same behavior.
     */
    protected String function = null;
    protected Vector arguments = null;

    public Vector getArguments()
    {
        return arguments;
    }

    public void setFunction(String value)
    {
        function = value;
    }
    
    public String getFunction()
    {
        return function;
    }

    public void addArgument(TSegment arg)
    {
        if (arguments == null)
            arguments = new Vector();
        arg.setParent(this);
        arguments.addElement(arg);
    }

    /**
     * Returns null instead of failing when fewer than n + 1 arguments exist.
     */
    private TSegment getArgument(int n)
    {
        TSegment arg = null;
        if (arguments != null && arguments.size() > n)
            arg = (TSegment)arguments.elementAt(n);
        return arg;
    }

    /**
     * A null value is returned as is. A Vector input yields a new Vector and the input Vector
     * keeps its contents, though the per-element case may modify the elements themselves.
     */
    public Object apply(Object value, Vector plists)
    {
        Object result = value;
        if (value != null)
        {
            if (value instanceof Vector)
            {
                Object element;
                Vector modifiedKeys = new Vector(((Vector)result).size());
                Vector modifiedResult = new Vector(((Vector)result).size());
                // Because of this cast, the first argument must be a TCondition whenever the value
                // is a Vector, whatever the function.
                TCondition condition = (TCondition)getArgument(0);
                TKeyPath keyPath = condition == null ? null : condition.getKeypath();
                if (function.equalsIgnoreCase("select"))
                    for (Enumeration v = ((Vector)result).elements(); v.hasMoreElements(); )
                    {
                        element = v.nextElement();
                        boolean testResult;
                        if (condition == null)
                        {
                            testResult = true;
                        } else
                        {
                            plists.insertElementAt(element, 0);
                            // The condition is evaluated with the element at the front of the
                            // stack, and the stack is restored before the next element.
                            testResult = condition.test(plists);
                            plists.removeElementAt(0);
                        }
                        if (testResult)
                            modifiedResult.addElement(element);
                    }
                else if (function.equalsIgnoreCase("distinct"))
                    for (Enumeration v = ((Vector)result).elements(); v.hasMoreElements(); )
                    {
                        element = v.nextElement();
                        Object sortKey;
                        if (keyPath == null)
                        {
                            // Without a key path, the element must be a Hashtable, and its _this
                            // entry is the key.
                            sortKey = ((Hashtable)element).get("_this");
                        } else
                        {
                            plists.insertElementAt(element, 0);
                            sortKey = keyPath.lookup(plists);
                            plists.removeElementAt(0);
                        }
                        // contains compares with equals, so the first element with each key is
                        // kept, in input order, and elements with a null key are dropped. Keys a,
                        // b, a, null keep only the first two elements.
                        if (sortKey != null && !modifiedKeys.contains(sortKey))
                        {
                            modifiedKeys.addElement(sortKey);
                            modifiedResult.addElement(element);
                        }
                    }
                else if ((function.equalsIgnoreCase("ascending")) || (function.equalsIgnoreCase("descending")))
                    {
                        boolean ascending = function.equalsIgnoreCase("ascending");
                        for (Enumeration v = ((Vector)result).elements(); v.hasMoreElements(); )
                        {
                            element = v.nextElement();
                            Object key2Bsorted;
                            if (keyPath == null)
                            {
                                key2Bsorted = ((Hashtable)element).get("_this");
                            } else
                            {
                                plists.insertElementAt(element, 0);
                                key2Bsorted = keyPath.lookup(plists);
                                plists.removeElementAt(0);
                            }
                            // Keys that are null or not Comparable sort as the empty string. Keys of
                            // different classes are ordered by their text.
                            Comparable sKey = key2Bsorted instanceof Comparable ? (Comparable)key2Bsorted : "";
                            // Insertion sort: scan back to the last position that keeps the order.
                            int i;
                            // Ascending with keys 3, 1, 2: 3 gives [3]; 1 moves past 3 to slot 0,
                            // giving [1, 3]; 2 moves past 3, stops at 1 and lands in slot 1,
                            // giving [1, 2, 3]. An equal key stops the scan, so equal keys keep
                            // their input order in both directions.
                            for (i = modifiedKeys.size(); i > 0; i--)
                            {
                                Comparable mKey = (Comparable)modifiedKeys.elementAt(i - 1);
                                int order = sKey.getClass() == mKey.getClass() ? sKey.compareTo(mKey) : sKey.toString().compareTo(mKey.toString());
                                // For ascending the scan continues while the new key is smaller;
                                // for descending, while it is larger.
                                if ((!ascending || order < 0) && (ascending || order > 0))
                                    continue;
                                break;
                            }

                            // Keys and elements are inserted at the same index, which keeps the
                            // two vectors parallel.
                            modifiedKeys.insertElementAt(sKey, i);
                            modifiedResult.insertElementAt(element, i);
                        }

                    } else
                    {
                        for (Enumeration v = ((Vector)result).elements(); v.hasMoreElements(); )
                        {
                            element = v.nextElement();
                            // Any other function name recurses into each element, so nested
                            // Vectors are handled the same way.
                            modifiedResult.addElement(apply(element, plists));
                        }

                    }
                result = modifiedResult;
            } else
            {
                // A Hashtable is changed in place, and its _this entry, if any, is overwritten with
                // the result.
                Object thisValue = value instanceof Hashtable ? ((Hashtable)value).get("_this") : value;
                // Only Comparable values are rewritten, and then as their toString text, so an
                // Integer comes back as a String. An unknown function name leaves the value as it
                // was.
                if (thisValue instanceof Comparable)
                {
                    // urlencode uses the one-argument URLEncoder.encode, which applies the
                    // platform default charset and turns spaces into +.
                    String arg = thisValue.toString();
                    if ("capitalize".equalsIgnoreCase(function))
                    {
                        // An empty string is left unchanged; otherwise only the first character is
                        // upper-cased, so "hello world" becomes "Hello world".
                        if (arg.length() > 0)
                            thisValue = arg.substring(0, 1).toUpperCase() + arg.substring(1);
                    } else
                    if ("uppercase".equalsIgnoreCase(function))
                        thisValue = arg.toUpperCase();
                    else
                    if ("lowercase".equalsIgnoreCase(function))
                        thisValue = arg.toLowerCase();
                    else
                    if ("urlencode".equalsIgnoreCase(function))
                        thisValue = URLEncoder.encode(arg);
                }
                if (value instanceof Hashtable)
                {
                    // A null _this is not written back, so the Hashtable is returned as it was.
                    if (thisValue != null)
                        ((Hashtable)value).put("_this", thisValue);
                    result = value;
                } else
                {
                    result = thisValue;
                }
            }
        }
        return result;
    }
    
    /**
     * Renders the template form through write; if writing fails, the bare function name is
     * returned.
     */
    public String toString()
    {
    	String s = function;
		try {
			Writer out = new StringWriter();
        	write(out);
        	s = out.toString();
			out.close();
		} catch (IOException ex)
		{
			ex.printStackTrace(System.out);
		}
    	return s;
    }
    
    
    public String toTemplateString()
    {
    	return toString();
    }

    /**
     * Produces no output; functions act through apply.
     */
    public Writer generate(Writer out, Vector plists) throws IOException {
    	return out;
    }
    
    /**
     * Writes the name, then each argument's template form preceded by one space.
     */
    public void write(Writer out) throws IOException
    {
    	out.write(function);
    	for (int i = 0; arguments != null && i < arguments.size(); i++)
    	{
    		out.write(' ');
    		((TSegment)arguments.elementAt(i)).write(out);
    	}
    }
}
