/*
 * Builds a template segment tree (TBody, TIf, TFor and the rest) from an XML template. The
 * constructor parses the stream into a JDOM document. template_file then walks the root with
 * po_body, which sends each child element by name to a po_ method and wraps text as TText.
 * Keypaths are not read from the XML structure directly: po_keypath rebuilds them in character
 * syntax from attributes and hands them to TemplateParser. The parents vector tracks the open if
 * and unless segments so that an else element can attach its body to the nearest one.
 */
package com.solteren.framework.parser.template;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.util.UtilTools;
import com.solteren.intercalate.TBody;
import com.solteren.intercalate.TCondition;
import com.solteren.intercalate.TFor;
import com.solteren.intercalate.TIf;
import com.solteren.intercalate.TInclude;
import com.solteren.intercalate.TSegment;
import com.solteren.intercalate.TSet;
import com.solteren.intercalate.TText;
import com.solteren.intercalate.TUnless;
import com.solteren.intercalate.TWrite;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

/**
 * XML-based implementation of template reader.
 * It is possible to save a tree presentation of a template
 * (within condition, etc) into file in XML format.
 * This class reads such an XML file into memory.
 *
 */
public class TemplateXMLParser implements TemplateConstants
{
	/**
	 * Set once by the constructor and read by template_file.
	 */
	Document doc = null;
	/**
	 * Used as a stack of the enclosing TIf or TUnless. po_if and po_unless create it on first use
	 * and push themselves before their body is parsed, so during the body the innermost
	 * conditional is last.
	 */
	Vector parents = null;

	/**
	 * A new parser is built for each stream, so parents starts empty for every parse.
	 */
	public static Object parseFromStream(InputStream inputStream) throws ParseError
	{
		TemplateXMLParser parser = new TemplateXMLParser(inputStream);
		return parser.template_file();
	}

	public static Object parseFromString(String inputString) throws ParseError, IOException
	{
		InputStream inputStream = null;
		try
		{
			// getBytes encodes with the platform default charset.
			inputStream = new ByteArrayInputStream(inputString.getBytes());
			return parseFromStream(inputStream);
		}
		finally
		{
			// This close runs in finally, so it happens even when parsing throws ParseError.
			if (inputStream != null)
			{
				inputStream.close();
			}
		}
	}

	public TemplateXMLParser(InputStream stream) throws ParseError
	{
		try
		{
			// A validating builder needs a reachable DTD. With entity expansion off, entity
			// references stay as separate nodes that po_body rejects.
			SAXBuilder builder = new SAXBuilder(true);
			builder.setExpandEntities(false);
			doc = builder.build(stream);
		}
		catch(JDOMException ex)
		{
			throw new ParseError();
		}
	}

	public final TSegment template_file() throws ParseError
	{
		TSegment p = null;
		// Only the root's content is walked, so the root's own attributes, such as version, are
		// not read.
		Element root = doc.getRootElement();
		p = po_body(root);
		return p;
	}

	/**
	 * Returns a new TBody with one segment per child node, in document order. Whitespace between
	 * elements is kept as TText as well. The bodies of if, unless, else and for elements are
	 * parsed by this same method.
	 */
	public final TSegment po_body(Element element) throws ParseError
	{
		TBody segment = new TBody();
		TSegment p;
		Element child;
		String text;
		List children = element.getContent();

		Iterator i = children.iterator();
		while(i.hasNext())
		{
			Object next = i.next();
			if(next instanceof Element)
			{
				child = (Element)next;
				// isKeyword and po_keyword accept the same eight names, so po_keyword's own throw
				// is reached only if the two lists diverge.
				if (!isKeyword(child.getName()))
				{
					throw new ParseError();
				}

				p = po_keyword(child);
			}
			else if(next instanceof String)
			{
				text = (String)next;
				p = po_text(text);
			}
			else if(next instanceof Text)
			{
				text = ((Text)next).getText();
				p = po_text(text);
			}
			else
			{
				// Any other node kind, such as an XML comment or processing instruction, rejects
				// the whole template.
				throw new ParseError();
			}
			// po_else returns null because it stores its body on the enclosing conditional, so
			// nothing is added here.
			if (p != null)
			{
				segment.addSegment(p);
			}
		}
		return segment;
	}

	public final TSegment po_keyword(Element e) throws ParseError
	{
		TSegment p = null;
		if (isIf(e.getName()))
		{
			p = po_if(e);
		}
		else if (isUnless(e.getName()))
		{
			p = po_unless(e);
		}
		else if (isElse(e.getName()))
		{
			p = po_else(e);
		}
		else if (isFor(e.getName()))
		{
			p = po_for(e);
		}
		else if (isWrite(e.getName()))
		{
			p = po_write(e);
		}
		else if (isInclude(e.getName()))
		{
			p = po_include(e);
		}
		else if (isSet(e.getName()))
		{
			p = po_set(e);
		}
		else if (isKeypath(e.getName()))
		{
			// A bare key element becomes a keypath segment built from its path, modifier and
			// default attributes.
			p = po_keypath(e);
		}
		else
		{
			throw new ParseError();
		}
		return p;
	}

	public final TSegment po_text(String text)
	{
		TText segment = new TText();
		segment.setText(text);
		return segment;
	}

	/**
	 * A missing key or value attribute gives null through getAttributeValue. Neither value is
	 * parsed as a keypath.
	 */
	public final TSegment po_set(Element e) throws ParseError
	{
		TSet segment = new TSet();
		String key = null;
		key = e.getAttributeValue(KEY);
		segment.setKey(key);
		segment.setValue(e.getAttributeValue(VALUE));
		return segment;
	}

	/**
	 * The order matters: push, condition, body, pop. An else child found while parsing the body
	 * sees this TIf as the last parent.
	 */
	public final TSegment po_if(Element e) throws ParseError
	{
		TIf segment = new TIf();
		TSegment p;
		if (parents == null)
		{
			parents = new Vector();
		}
		parents.add(segment);
		p = po_condition(e);
		segment.setCondition(p);
		p = po_body(e);
		segment.setThenBody(p);
		parents.remove(segment);
		return segment;
	}

	public final TSegment po_unless(Element e) throws ParseError
	{
		TSegment p = null;
		TUnless segment = new TUnless();
		if (parents == null)
		{
			parents = new Vector();
		}
		parents.add(segment);
		p = po_condition(e);
		segment.setCondition(p);
		p = po_body(e);
		segment.setThenBody(p);
		parents.remove(segment);
		return segment;
	}

	/**
	 * The body is parsed before the parent is looked up. A nested if inside the else therefore
	 * pushes and pops itself first, leaving the enclosing conditional last.
	 */
	public final TSegment po_else(Element e) throws ParseError
	{
		TSegment p = null;
		p = po_body(e);
		TSegment currentParent = (TSegment) parents.lastElement();
		if(currentParent instanceof TUnless)
		{
			TUnless unlessParent = (TUnless)currentParent;
			unlessParent.setElseBody(p);
		}
		else if (currentParent instanceof TIf)
		{
			TIf ifParent = (TIf)currentParent;
			ifParent.setElseBody(p);
		}
		return null;
	}

	/**
	 * Example: for with path "items", havingpath "name", havingoperator "=" and havingvalue "x"
	 * gives keypath $items$ and a condition on $name$ with relation "=" and test value "x".
	 */
	public final TSegment po_for(Element e) throws ParseError
	{
		TFor segment = new TFor();
		TSegment p = po_keypath(e);
		segment.setKeyPath(p);
		String havingPath = e.getAttributeValue(HAVINGPATH);
		if (havingPath != null)
		{
			// po_condition first sets the keypath from path, then replaces it when it meets the
			// havingpath attribute.
			p = po_condition(e);
			segment.setCondition(p);
		}
		p = po_body(e);
		segment.setBody(p);
		return segment;
	}

	public final TSegment po_write(Element e) throws ParseError
	{
		TWrite segment = new TWrite();
		TSegment p = po_keypath(e);
		// Without a path attribute the TWrite keeps no keypath.
		if (p != null)
		{
			segment.setKeyPath(p);
		}
		return segment;
	}

	public final TSegment po_include(Element e) throws ParseError
	{
		TInclude segment = new TInclude();
		TSegment p = po_keypath(e);
		// Unlike po_write, a null keypath is passed on when path is absent.
		segment.setKeyPath(p);
		return segment;
	}

	/**
	 * Example: if with path "a", operator "==" and value "1" gives keypath $a$, relation "==" and
	 * test value "1". The relation string is stored without checking.
	 */
	public final TSegment po_condition(Element e) throws ParseError
	{
		TCondition segment = new TCondition();
		TSegment p = po_keypath(e);
		segment.setKeyPath(p);

		Attribute attribute;

		//parse attributes too
		List attributes = e.getAttributes();
		Iterator i = attributes.iterator();
		// Attributes are handled in document order. operator and havingoperator share one setter,
		// as do value and havingvalue, so when both are present the later one wins.
		while(i.hasNext())
		{
			attribute = (Attribute)i.next();
			if (isHavingPath(attribute.getName()))
			{
				p = po_keypathHaving(e);
				segment.setKeyPath(p);
			}
			else if (isHavingOperator(attribute.getName()) ||
					isOperator(attribute.getName()))
			{
				segment.setRelation(attribute.getValue());
			}
			else if (isValue(attribute.getName()) ||
					isHavingValue(attribute.getName()))
			{
				segment.setTestValue(attribute.getValue());
			}
			else if(isValuePath(attribute.getName()))
			{
				p = po_keypathValue(e);
				segment.setTestKey(p);
			}
			else if (isHavingValuePath(attribute.getName()))
			{
				p = po_keypathHavingValue(e);
				segment.setTestKey(p);
			}
		}
		return segment;
	}

	/**
	 * Rebuilds a keypath in character syntax from three attributes and parses it with
	 * TemplateParser. For example, path "a.b", modifier "up" and default "x" give $a.b(up):
	 * followed by UtilTools.quote("x") and $. Returns null when pathKey is absent, and throws
	 * ParseError when parsing fails.
	 */
	protected TSegment po_keypath(Element e, String pathKey, String modifierKey, String defaultKey) throws ParseError
	{
		TSegment segment = null;
		Attribute attribute;

		List attributes = e.getAttributes();
		// An element with no attributes yields null.
		if(attributes.size() > 0)
		{
			String pathValue = null;
			String modifierValue = null;
			String defaultValue = null;
			String name;

			Iterator i = attributes.iterator();
			while(i.hasNext())
			{
				attribute = (Attribute)i.next();
				name = attribute.getName();
				if(pathKey.equals(name))
				{
					pathValue = attribute.getValue();
				}
				else if (modifierKey.equals(name))
				{
					modifierValue = attribute.getValue();
				}
				else if (defaultKey.equals(name))
				{
					defaultValue = attribute.getValue();
				}
			}

			// Without the path attribute the result is null, even if a modifier or default is
			// present.
			if (pathValue != null)
			{
				StringBuffer s = new StringBuffer();

				s.append(DOLLARSIGN);
				s.append(pathValue);
				if (modifierValue != null)
				{
					s.append(OPENPAREN);
					s.append(modifierValue);
					s.append(CLOSEPAREN);
				}
				if (defaultValue != null)
				{
					s.append(COLON);
					s.append(UtilTools.quote(defaultValue));
				}
				s.append(DOLLARSIGN);

				try
				{
					// The rebuilt text is parsed as a whole template and its sole keypath is
					// taken. Any exception here, including a failed cast, becomes a ParseError.
					TBody body = (TBody)TemplateParser.parseFromString(s.toString());
					segment = body.soleKeyPath();
				}
				catch(Exception ex)
				{
					throw new ParseError();
				}
			}
		}

		return segment;
	}

	public final TSegment po_keypath(Element e) throws ParseError
	{
		return po_keypath(e, PATH, MODIFIER, DEFAULT);
	}

	/**
	 * Reads the condition's subject keypath from havingpath, havingmodifier and havingdefault.
	 */
	public final TSegment po_keypathHaving(Element e) throws ParseError
	{
		return po_keypath(e, HAVINGPATH, HAVINGMODIFIER, HAVINGDEFAULT);
	}

	public final TSegment po_keypathValue(Element e) throws ParseError
	{
		return po_keypath(e, VALUEPATH, VALUEMODIFIER, VALUEDEFAULT);
	}

	/**
	 * Reads the comparison keypath from havingvaluepath, havingvaluemodifier and
	 * havingvaluedefault.
	 */
	public final TSegment po_keypathHavingValue(Element e) throws ParseError
	{
		return po_keypath(e, HAVINGVALUEPATH, HAVINGVALUEMODIFIER, HAVINGVALUEDEFAULT);
	}

	private boolean isKeyword(String st)
	{
		return ((isFor(st)) || (isWrite(st)) || (isIf(st)) || (isElse(st)) || (isUnless(st)) ||
			(isInclude(st)) || (isSet(st)) || (isKeypath(st)));
	}

	private boolean isFor(String st)
	{
		return st.equals(FOR);
	}

	private boolean isWrite(String st)
	{
		return st.equals(WRITE);
	}

	private boolean isIf(String st)
	{
		return st.equals(IF);
	}

	private boolean isUnless(String st)
	{
		return st.equals(UNLESS);
	}

	private boolean isInclude(String st)
	{
		return st.equals(INCLUDE);
	}

	private boolean isSet(String st)
	{
		return st.equals(SET);
	}

	private boolean isKeypath(String st)
	{
		return st.equals(KEY);
	}

	private boolean isElse(String st)
	{
		return st.equals(ELSE);
	}

	/**
	 * These attribute-name tests are exact, case-sensitive matches used only by po_condition.
	 */
	private boolean isHavingPath(String st)
	{
		return st.equals(HAVINGPATH);
	}

	private boolean isHavingOperator(String st)
	{
		return st.equals(HAVINGOPERATOR);
	}

	private boolean isHavingValue(String st)
	{
		return st.equals(HAVINGVALUE);
	}

	private boolean isHavingValuePath(String st)
	{
		return st.equals(HAVINGVALUEPATH);
	}

	private boolean isOperator(String st)
	{
		return st.equals(OPERATOR);
	}

	private boolean isValue(String st)
	{
		return st.equals(VALUE);
	}

	private boolean isValuePath(String st)
	{
		return st.equals(VALUEPATH);
	}
}
