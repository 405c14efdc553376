package com.solteren.framework.parser.template;

import com.solteren.intercalate.TBody;

import java.util.Enumeration;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * XML-based implementation of template writer.
 * Extends legacy {@link TemplateWriter} class.
 *
 * @see TemplateWriter
 *
 */
public class TemplateXMLWriter extends TemplateWriter implements TemplateConstants
{

	/**
	 * The argument names the DTD of a whole document; saveTemplateString writes fragments, which
	 * have none.
	 */
	public TemplateXMLWriter(String dtd)
	{
	}

	/**
	 * Save a template to a string.
	 * Gives the content of the template element, without prolog, indentation or added line
	 * breaks, since the text between the elements is part of the template.
	 */
	public String saveTemplateString(TBody rootBody)
	{
		Element root = new Element(TEMPLATE);
		for (Enumeration e = rootBody.toXML().elements(); e.hasMoreElements();)
		{
			Object o = e.nextElement();
			if (o instanceof Element)
			{
				root.addContent((Element)o);
			}
			else if (o instanceof String)
			{
				root.addContent((String)o);
			}
		}
		return new XMLOutputter().outputString(root.getContent());
	}
}
