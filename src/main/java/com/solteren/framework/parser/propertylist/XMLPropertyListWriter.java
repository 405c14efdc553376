/*
 * Turns a nested tree of Hashtables, Vectors and other objects into a property-list XML document
 * with JDOM and writes it to a file stream. outputXML builds the plist root and doctype,
 * addElement recurses through the tree to append dict, array and string elements, and output
 * serializes and closes the stream. Each leaf string may first be rewritten by the template value
 * converter. Any failure surfaces as ParseError.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ParseError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Utility class for property lists.
 *
 * This utility class is responsible for saving a collection to a property list file.
 *
 */
public class XMLPropertyListWriter implements XMLPropertyListParserConstants
{

	/**
	 * Writes properties as the body of a plist root carrying the given version attribute, if any;
	 * the stream is closed when writing finishes.
	 */
	public static void outputXML(Hashtable properties,
			FileOutputStream out,
			String ver)
	throws ParseError
	{
		// JDOM's DocType takes the root element name and then the system id, so DTD becomes the
		// doctype's system identifier.
		DocType type = new DocType(PLIST, DTD);
		Element root = new Element(PLIST);
		// With a null version the root carries no attributes.
		if (ver != null) root.setAttribute(VERSION, ver);
		// addElement appends exactly one child under root: a dict, an array or a string, depending
		// on the type of properties.
		addElement(properties, root);
		Document doc = new Document(root, type);
		output(doc, out);
	}

	/**
	 * adds elements to the XML tree
	 */
	protected static void addElement(Object o, Element parent) throws ParseError
	{
		Element node = null;
		if (o instanceof Hashtable)
		{
			Hashtable h = (Hashtable)o;
			Element dict = new Element(DICT);
			Enumeration e = h.keys();
			while (e.hasMoreElements())
			{
				String key = e.nextElement().toString();
				Object value = h.get(key);
				// An empty key aborts the whole write before output is reached, so nothing is
				// written to the stream.
				if (key.length() == 0)
				{
					throw new ParseError();
				}
				// Each entry becomes a key element followed by its value element as siblings
				// inside dict. The pair order follows Hashtable enumeration, which is not
				// insertion order.
				node = new Element(KEY);
				node.addContent(key);
				dict.addContent(node);
				addElement(value, dict);
			}
			parent.addContent(dict);
		}
		else if (o instanceof Vector)
		{
			Vector v = (Vector)o;
			node = new Element(ARRAY);
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				Object value = e.nextElement();
				// Nested Hashtables and Vectors recurse, so arrays and dicts can nest to any
				// depth.
				addElement(value, node);
			}
			parent.addContent(node);
		}
		else
		{
			// Every object that is not a Hashtable or Vector, numbers included, is written as a
			// string element holding its toString text.
			String prop = o.toString();
			try
			{
				PLTemplateValueConverter converter =
					PLTemplateValueConverter.getTemplateConverter();
				// A value is rewritten only when conversion is on and the converter accepts it.
				// setConversionMade(true) is still called for every leaf, converted or not.
				if ((converter.isConvertOn()) && converter.isConversionValue(prop))
				{
					prop = converter.convert(prop);
				}
				converter.setConversionMade(true);
			}
			catch(Exception ex)
			{
				throw new ParseError();
			}

			node = new Element(STRING);
			node.addContent(prop);
			parent.addContent(node);
		}
	}

	protected static void output(Document doc, FileOutputStream out) throws ParseError
	{
		XMLOutputter output = new XMLOutputter();
		output.setLineSeparator(System.getProperty("line.separator"));
		output.setNewlines(true);
		output.setIndent(INDENT);
		try
		{
			// The stream is flushed and closed here, so after a successful call the caller cannot
			// write to it again.
			output.output(doc, out);
			out.flush();
			out.close();
		}
		catch(IOException ex)
		{
			throw new ParseError();
		}
	}
}
