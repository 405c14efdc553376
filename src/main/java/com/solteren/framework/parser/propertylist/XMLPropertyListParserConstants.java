/*
 * Names the strings used to build property-list XML: element and attribute names, two DTD
 * references and a few text fragments. The writer in this package reads the element names, the
 * version attribute, the DTD and INDENT.
 */
package com.solteren.framework.parser.propertylist;

/**
 * Utility class for property lists.
 *
 * This class contains useful constants.
 *
 */
public interface XMLPropertyListParserConstants
{
	public final static String DICT = "dict";
	public final static String ARRAY = "array";
	public final static String KEY = "key";
	public final static String STRING = "string";
	public final static String PLIST = "plist";
	public final static String VERSION = "version";
	public final static String DTD = "http://www.dtd-host.example/intercalate/PropertyList.dtd";
	/**
	 * The leading slash makes this an absolute classpath resource path rather than a file path.
	 */
	public final static String LOCALDTD = "/com/solteren/framework/parser/propertylist/dtd/PropertyList.dtd";

	/* DOM */
	public final static String QUOTE = "\"";
	public final static String DOCTYPE = "<!DOCTYPE";
	public final static String SYSTEM = "SYSTEM";
	public final static String CLOSEBRACKET = ">";
	/**
	 * XMLPropertyListWriter passes this to XMLOutputter.setIndent, so each nesting level is
	 * indented by four spaces.
	 */
	public final static String INDENT = "    ";
}
