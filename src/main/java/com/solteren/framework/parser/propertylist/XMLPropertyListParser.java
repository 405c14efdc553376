/*
 * Reads an XML property list into the same shapes as the text parser: each <dict> becomes a
 * UtilOrderedHashtable with String keys, each <array> becomes a Vector, and every other element
 * becomes its text. The constructor builds a JDOM Document with a non-validating SAXBuilder that
 * does not expand entities and resolves every external entity to empty input. property_file then
 * takes the first <dict> child of the root and walks it, recursing through po_dict and po_array.
 * ParseError comes only from building the document; the walk itself declares none.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.util.UtilOrderedHashtable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLPropertyListParser 
implements XMLPropertyListParserConstants
{

  Document doc = null;

// Presentation layer methods

  /** Constructs new Parser. */
  public XMLPropertyListParser(InputStream is) throws ParseError {
    try {
      SAXBuilder builder = new SAXBuilder(false); // external DTDs are not loaded, so no DTD validation.
      builder.setExpandEntities(false);          // don't expand at the parser level.
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          // Returning an empty source for every entity keeps external DTDs and other external
          // references from being read.
          return new InputSource(new StringReader(""));
        }
      });
      doc = builder.build(is);
    } catch (JDOMException ex) {
      // The JDOMException detail is not carried into the ParseError.
      throw new ParseError();
    }
  }

  /** Parse an InputStream to XML properties format */
  public static Object parseFromStream(InputStream is) throws ParseError {
    XMLPropertyListParser xmlPlParser = new XMLPropertyListParser(is);
    return xmlPlParser.property_file();
  }
  
  /** Parse an String containing Property file to static properties format */
  public static Object parseFromString(String str)
      throws ParseError, IOException
  {
    InputStream is = null;
    try {
      is = new ByteArrayInputStream(str.getBytes());
      return parseFromStream(is);
    } finally { if (is != null) is.close(); }
  }


// Parser Methods

  /* property_file */
  public final Object property_file() {
    UtilOrderedHashtable h = new UtilOrderedHashtable();

    Object k;
    Object v;

    Element root    = doc.getRootElement();                     // <plist>
    Element rootDict = root.getChild("dict");                  // <dict>
    List children    = rootDict.getChildren();
    Iterator i       = children.iterator();

    // Children are read in pairs, a <key> element and the element right after it, so the dict must
    // alternate keys and values.
    while ( i.hasNext() ) {
      Element kElement = (Element)i.next();
      Element vElement = null;
      // The next element is taken as the value only when the current one is a <key> and another
      // element follows.
      if ( isKey(kElement) && i.hasNext() ) {
        vElement = (Element)i.next();
      }
      if ( isDict(vElement) ) {
        v = po_dict(vElement);
      } else if ( isArray(vElement) ) {
        v = po_array(vElement);
      } else {
        v = po_item(vElement);
      }
      // The key is the text of the <key> element, so <key>name</key><string>x</string> stores
      // "name" mapped to "x".
      k = kElement.getText();
      h.put(k, v);
    }

    return h;
  }

  private boolean isKey(Element e) {
    return e.getName().equals("key");
  }

  private boolean isDict(Element e) {
    return e.getName().equals("dict");
  }

  private boolean isArray(Element e) {
    return e.getName().equals("array");
  }

  /* po_item */
  private Object po_item(Element e) {
    // The element name is not checked, so <integer>5</integer> yields the String "5" and an empty
    // element such as <true/> yields an empty string.
    return e.getText();    
  }

  /* po_array */
  private Vector po_array(Element e) { // <array>
    Vector vec = new Vector();
    Object  v;

    List children    = e.getChildren();      // <array>
    Iterator i       = children.iterator();

    while ( i.hasNext() ) {
      Element vElement = (Element)i.next();            // Value could be any element String/dict/array
      if ( isDict(vElement) ) {
        v = po_dict(vElement);
      } else if ( isArray(vElement) ) {
        v = po_array(vElement);
      } else {
        v = po_item(vElement);
      }
      // Elements are appended in document order.
      vec.add(v);
    }
    return vec;
  }

  /* po_dict */
  private UtilOrderedHashtable po_dict(Element e) { // <dict>
    UtilOrderedHashtable h = new UtilOrderedHashtable();

    List children    = e.getChildren();
    Iterator i       = children.iterator();
    Object v;
    
    // Applies the same key and value pairing as property_file to a nested <dict>.
    while ( i.hasNext() ) {
      Element kElement = (Element)i.next();
      Element vElement = null;
      if ( isKey(kElement) && i.hasNext() ) {
        vElement = (Element)i.next();
      }
      if ( isDict(vElement) ) {
        v = po_dict(vElement);
      } else if ( isArray(vElement) ) {
        v = po_array(vElement);
      } else {
        v = po_item(vElement);
      }
      String k = kElement.getText();
      h.put(k, v);
    }
    return h;
  }

}
