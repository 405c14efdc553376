/*
 * Redirects template output. Generating closes the current Writer and returns a new one: a file in
 * the output folder named by the key path, or the shared standard-output writer when there is no
 * key path. Callers must continue with the Writer it returns.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.template.TemplateConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TWrite extends TSegment implements TemplateConstants {
	/**
	 * Shared by all instances and only ever flushed, never closed, so standard output stays usable
	 * after a redirect.
	 */
	protected static Writer defaultWriter = new BufferedWriter(new OutputStreamWriter(System.out));
	protected TKeyPath keypath = null;

	public TKeyPath getKeypath() {return keypath;}
	public void setKeyPath(TSegment segment) {
		keypath = (TKeyPath)segment;
		segment.setParent(this);
	}

	protected void close(Writer out) throws IOException {
		if ( out != null ) {
			out.flush();
			if ( out != defaultWriter ) {
				out.close();
			}
		}
	}

	protected Writer open(Vector plists) throws IOException {
		Writer out = defaultWriter;
		if ( keypath != null ) {
			File outputfile;
			// The folder is created on demand. The name comes from lookupPrefix, so path [name,
			// java] with name = "Foo" writes Foo.java, and an unresolved path uses its own text as
			// the name.
			File outputFolder = new File(getOutputFolder());
			if ( !outputFolder.exists() ) outputFolder.mkdirs();
			outputfile = new File(outputFolder, keypath.lookupPrefix(plists));

			if ( outputfile.exists() && !outputfile.canWrite() )
				throw new IOException("Can't write "+outputfile.getAbsolutePath());

			// FileWriter replaces any existing contents of the file.
			out = new BufferedWriter(new FileWriter(outputfile));
		}
		return out;
	}

	public Writer generate(Writer out, Vector plists) throws IOException {
		close(out);
		out = open( plists );
		return out;
	}

	public void write(Writer out) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("$");
		sb.append("write");
		out.write(sb.toString());
		if (keypath != null) {
			out.write(" ");
			keypath.write(out);
		}
		out.write("$");
	}

    public Vector toXML() {
        Vector elements = new Vector();

		Element e = new Element("write");
        Vector attributes;
        Enumeration en;

		if ( this.keypath != null ) {
            attributes = this.keypath.toXMLAttributes();
            en = attributes.elements();
            while ( en.hasMoreElements() ) {
                e.setAttribute((Attribute)en.nextElement());
            }
        }

        elements.add(e);

        return elements;
    }
}
