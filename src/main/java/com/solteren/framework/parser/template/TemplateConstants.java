/*
 * Holds the element and attribute names of the XML template format, plus the character-syntax
 * fragments used to rebuild keypaths such as $path(modifier):default$. It also holds the pieces
 * that wrap a template body in a complete XML document.
 */
package com.solteren.framework.parser.template;

/**
 * Utility class for templates.
 *
 * This class contains useful constants.
 *
 */
public interface TemplateConstants
{
	/* DOM */
	public final static String TEMPLATE = "template";
	public final static String COMMENT = "comments";
	public final static String KEY = "key";
	public final static String INCLUDE = "include";
	public final static String PATH = "path";
	public final static String MODIFIER = "modifier";
	public final static String DEFAULT = "default";
	public final static String WRITE = "write";
	public final static String ELSE = "else";
	public final static String IF = "if";
	public final static String SET = "set";
	public final static String OPERATOR = "operator";
	public final static String VALUE = "value";
	/**
	 * Attribute names come in triples of path, modifier and default. The value, having and
	 * havingvalue prefixes each name a further keypath, and TemplateXMLParser.po_keypath reads one
	 * triple at a time.
	 */
	public final static String VALUEPATH = "valuepath";
	public final static String VALUEMODIFIER = "valuemodifier";
	public final static String VALUEDEFAULT = "valuedefault";
	public final static String UNLESS = "unless";
	public final static String FOR = "for";
	public final static String HAVINGPATH = "havingpath";
	public final static String HAVINGMODIFIER = "havingmodifier";
	public final static String HAVINGDEFAULT = "havingdefault";
	public final static String HAVINGOPERATOR = "havingoperator";
	public final static String HAVINGVALUE = "havingvalue";
	public final static String HAVINGVALUEPATH = "havingvaluepath";
	public final static String HAVINGVALUEMODIFIER = "havingvaluemodifier";
	public final static String HAVINGVALUEDEFAULT = "havingvaluedefault";
	public final static String VERSION = "version";
	public final static String DTD = "http://www.dtd-host.example/intercalate/Template.dtd";
	/**
	 * TemplateXMLLoader resolves this classpath path and puts the resulting URL into the DOCTYPE
	 * SYSTEM id in place of the file's own id.
	 */
	public final static String LOCALDTD = "/com/solteren/framework/parser/template/dtd/Template.dtd";

	/* DOM */
	public final static String QUOTE = "\"";
	public final static String DOCTYPE = "<!DOCTYPE";
	public final static String SYSTEM = "SYSTEM";
	public final static String CLOSEBRACKET = ">";
	/**
	 * TemplateLoader.isXML(String) treats a trimmed string as XML when it starts with this and
	 * ends with CLOSEBRACKET.
	 */
	public final static String OPENBRACKET = "<";
	public final static String INDENT = "";
	public final static String COMMA = ",";
	public final static String SPACE = " ";
	public final static String CLOSEPAREN = ")";
	public final static String OPENPAREN = "(";
	/**
	 * A dollar sign opens and closes a keypath. Parentheses wrap its modifier, and a colon
	 * precedes its quoted default.
	 */
	public final static String DOLLARSIGN = "$";
	public final static String HAVING = "having";
	public final static String END = "$end$";
	public final static String DOT = ".";
	public final static String COLON = ":";
	/**
	 * The file loaders treat a template as XML when its first non-empty line, once trimmed, starts
	 * with this.
	 */
	public final static String XMLSTART = "<?";
	/**
	 * XMLHEADER1, then a DTD system id, then XMLHEADER2, the body and XMLROOTCLOSE form a whole
	 * document. HEADER1 ends on an open quote and HEADER2 starts with the closing quote, so the id
	 * must go between them.
	 */
	public final static String XMLHEADER1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE template SYSTEM \"";
	public final static String XMLHEADER2 = "\"><template version=\"1.0\">";
	public final static String XMLROOTCLOSE = "</template>";
}
