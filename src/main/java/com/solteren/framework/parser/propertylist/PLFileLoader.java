/*
 * Reads and writes plain, non-XML property list files as PLDocument objects. open parses a File
 * through loadProperties into a Hashtable and fills in the document's name, description and
 * source. save writes the contents through saveProperties and then updates the same fields.
 * Failures inside these helpers are logged and turned into ParseError, which open and save catch.
 * isXML checks the first non-empty line so that this loader and its XML subclass split files
 * between them.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.document.Doc;
import com.solteren.framework.document.DocLoader;
import com.solteren.framework.document.DocManager;
import com.solteren.framework.parser.ParseError;
import com.solteren.framework.util.Logger;
import com.solteren.framework.util.UtilOrderedHashtable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Hashtable;

public class PLFileLoader implements DocLoader {
	protected Logger appLogger;

	public PLFileLoader(Logger appLogger) {
		this.appLogger = appLogger;
		}

	public boolean isLoaderForSource(Object source) {
		// A null source is accepted, matching open's empty-document case. A missing or unreadable
		// File counts as non-XML, because isXML returns false for it.
		return ((source == null) || ((source instanceof File) && !(isXML((File)source))));
		}

	public Doc open(Object source) {
		File file = (File)source;
		Hashtable propertyList = null;
		// A null source opens a new, empty and unnamed document.
		if (file == null) return new PLDocument(new UtilOrderedHashtable());
		try {
			propertyList = loadProperties(file);
			} catch (ParseError ex) {
			propertyList = new UtilOrderedHashtable();
			}
		Doc doc = new PLDocument(propertyList);
		doc.setName(file.getName());
		doc.setDescription(file.getAbsolutePath());
		doc.setSource(file);
		doc.setHasChanges(false);
		return doc;
		}

	public void save(Doc doc, Object source) {
		File file = (File)source;
		try {
			// The document's fields and changed flag are updated only after a successful write. On
			// failure they keep their old values, and only a log entry records the error.
			saveProperties((Hashtable)doc.getContents(), file);
			doc.setName(file.getName());
			doc.setDescription(file.getAbsolutePath());
			doc.setSource(file);
			doc.setHasChanges(false);
			} catch (ParseError ex) {
			appLogger.error("Error while saving to file " + file);
			}
		}

	/**
	 * Decides on the first non-empty line: the file is XML when that line, trimmed, starts with
	 * "<?". For example, "  <?xml version=..." gives true and "{ key = value; }" gives false.
	 * Empty files, missing files and read errors all give false.
	 */
	protected boolean isXML(File file) {
		BufferedReader in = null;
		String header = null;
		try {
			in = new BufferedReader(new FileReader(file));
			} catch (FileNotFoundException ex) {
			appLogger.error("File not found " + file);
			return false;
			}
		try {
			header = in.readLine();
			if (header == null) {
				return false;
				}
			// Skips only lines of zero length. A line of spaces ends the loop and is then judged
			// by its trimmed text.
			while (header != null && header.length() < 1) {
				header = in.readLine();
				}
			} catch (IOException ex) {
			appLogger.error("File can't be read " + file);
			return false;
			} finally {
			try {
				in.close();
				} catch (IOException ex) {
				}
			}
		if ((header != null) && (header.length() > 1) && header.trim().startsWith("<?")) {
			return true;
			}
		return false;
		}

	protected Hashtable loadProperties(File file) throws ParseError {
		InputStream propertiesStream = null;
		Hashtable properties;
		try {
			propertiesStream = new FileInputStream(file);
			propertiesStream = new BufferedInputStream(propertiesStream, 8192);
			properties = null;
			} catch (FileNotFoundException ex) {
			appLogger.error("File not found " + file);
			throw new ParseError();
			}
		try {
			// Any exception from the parser, checked or runtime, is logged and rethrown as a new
			// ParseError. The finally block closes the stream either way.
			properties = (Hashtable)PropertyListParser.parseFromStream(propertiesStream);
			} catch (ParseError ex) {
			appLogger.error("Parse error in " + file);
			throw new ParseError();
			} catch (Exception ex) {
			appLogger.error("Runtime exception in " + file);
			throw new ParseError();
			} finally {
			try {
				propertiesStream.close();
				} catch (IOException ex) {
				}
			}
		return properties;
		}

	protected void saveProperties(Hashtable properties, File file) throws ParseError {
		Writer propWriter = null;
		try {
			propWriter = new FileWriter(file);
			propWriter = new BufferedWriter(propWriter, 8192);
			// Wrapped so it can be handed to PropertyListWriter as a PrintWriter, with an
			// 8192-character buffer and no automatic flushing. close() flushes that buffer into
			// the file.
			propWriter = new PrintWriter(propWriter, false);
			} catch (IOException ex) {
			appLogger.error("Couldn't create file " + file);
			throw new ParseError();
			}
		try {
			PropertyListWriter.printToWriter(properties, (PrintWriter)propWriter);
			} catch (Exception ex) {
			appLogger.error("Exception while writing " + file);
			throw new ParseError();
			} finally {
			try {
				propWriter.close();
				} catch (IOException ex) {
				}
			}
		}

	/**
	 * This loader does not use a manager, so the call does nothing.
	 */
	public void setDocManager(DocManager docManager) {}

  }
