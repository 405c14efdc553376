/*
 * Writes nested Hashtables, Vectors and scalars back out in the brace-and-parenthesis text format,
 * recursing through writeObject and indenting each nesting level one space deeper than its parent.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.util.UtilTools;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PropertyListWriter  {

 static final String NEWLINE = "\n";

 public static void printToWriter(Hashtable properties, PrintWriter pw) throws ParseError {
  writeObject(properties,pw,"");
 }

 protected static void writeObject(Object object, PrintWriter pw, String indent) throws ParseError {
  String indent1 = indent + " ";
  if (object instanceof Hashtable) {
   Hashtable h = (Hashtable)object;
   pw.print("{");
   pw.print(NEWLINE);
   Enumeration e = h.keys();
   String key;
   Object value;
   while (e.hasMoreElements()) {
    key = e.nextElement().toString();
    // The value is looked up by the key's string form.
    value = h.get(key);
    if (UtilTools.needsQuoting(key))
     key = UtilTools.quote(key);
    // The emptiness check runs after any quoting, and whatever was already printed stays in pw
    // when ParseError is thrown.
    if (key.length() == 0)
     throw new ParseError();
    pw.print(indent1);
    pw.print(key + " = ");
    writeObject(value,pw,indent1);
    pw.print(";");
    pw.print(NEWLINE);
   }
   pw.print(indent);
   pw.print("}");
  }
  else if (object instanceof Vector) {
   Vector v = (Vector)object;
   pw.print("(");
   pw.print(NEWLINE);
   Enumeration e = v.elements();
   while (e.hasMoreElements()) {
    Object value = e.nextElement();
    pw.print(indent1);
    writeObject(value,pw,indent1);
    pw.print(e.hasMoreElements() ? "," : "");
    pw.print(NEWLINE);
   }
   pw.print(indent);
   pw.print(")");
  }
  else {
   String prop = object.toString();
   try {
    final PLTemplateValueConverter converter = PLTemplateValueConverter.getTemplateConverter();
    if (converter.isConvertOn() && converter.isConversionValue(prop)) {
      prop = converter.convert(prop);
    }
    // Any Throwable from the converter is swallowed, so the unconverted string is still written.
    converter.setConversionMade(true);
   } catch (Throwable nothing) { // this should not make failings.
   }
   // Every scalar is escaped and then quoted, whereas keys are quoted only when needsQuoting asks
   // for it.
   pw.print( UtilTools.quote( UtilTools.escape( prop )));
  }
 }

}
