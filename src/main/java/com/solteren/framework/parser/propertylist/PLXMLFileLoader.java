/*
 * Handles XML property list files the way PLFileLoader handles plain ones, but with XML parsing
 * and writing. Loading reads the file line by line into one string. It rewrites any DOCTYPE line
 * so its SYSTEM identifier points at the DTD resource named by LOCALDTD, then parses the string
 * with XMLPropertyListParser. Saving writes the table through XMLPropertyListWriter together with
 * the stored version string.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PLXMLFileLoader
    extends PLFileLoader
    implements XMLPropertyListParserConstants
    {
	/**
	 * Set to the same logger as the field in PLFileLoader, which this field hides.
	 */
	protected Logger appLogger;
	protected String pleditorVersion;

	public PLXMLFileLoader(Logger appLogger, String version) {
		super (appLogger);
		this.appLogger = appLogger;
		this.pleditorVersion = version;
		}

    /**
     * Leaves pleditorVersion null, and that null is passed to XMLPropertyListWriter on save.
     */
    public PLXMLFileLoader(Logger appLogger) {
		super (appLogger);
		this.appLogger = appLogger;
		}

	public boolean isLoaderForSource(Object source) {
		// Accepts a File only when isXML finds a "<?" header, so each File goes to exactly one of
		// the two loaders. A null source is accepted by both.
		return ((source == null) || ((source instanceof File) && isXML((File)source)));
		}

	protected Hashtable loadProperties(File file) throws ParseError {
		BufferedReader in = null;
		StringBuffer propertiesString = new StringBuffer();
		String line;
		String newline = System.getProperty("line.separator");
		try {
			in = new BufferedReader(new FileReader(file));
			for (line = in.readLine(); line != null; line = in.readLine()) {
				if (line.indexOf("<!DOCTYPE") >= 0) {
					// Splits on spaces and keeps the spaces as tokens, so everything before SYSTEM
					// is copied unchanged. SYSTEM must be followed by a space and a path on the
					// same line.
					StringTokenizer st = new StringTokenizer(line, " ", true);
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (!token.equalsIgnoreCase("SYSTEM")) {
							propertiesString.append(token);
							}
						else {
							propertiesString.append(token);
							// For <!DOCTYPE plist SYSTEM "old.dtd"> the token after SYSTEM is the
							// space, which is kept. The next token, "old.dtd">, is dropped, and
							// the quoted resource URL plus ">" take its place. Anything later on
							// that line is discarded by the break.
							propertiesString.append(st.nextToken());
							st.nextToken();  // the existing pathname
							propertiesString.append("\"");
							URL url = PLXMLFileLoader.class.getResource(LOCALDTD);
							propertiesString.append(url.toString());
							propertiesString.append("\"");
							propertiesString.append(">");
							break;
							}
						}
					// Every line, rewritten or not, ends with the platform line separator.
					propertiesString.append(newline);
					}
				else {
					propertiesString.append(line);
					propertiesString.append(newline);
					}			
				}
			} catch (FileNotFoundException ex) {
			appLogger.error("File not found " + file);
			throw new ParseError();
			} catch (IOException ex) {
			appLogger.error("Error loading file " + file);
			throw new ParseError();
			} finally {
			try {
				if (in != null) in.close();
				} catch (IOException ex) {
				}
			}
		Hashtable properties = null;
		try {
			// A parse or runtime failure is logged and rethrown as a ParseError.
			properties = (Hashtable)XMLPropertyListParser.parseFromString(propertiesString.toString());
			} catch (ParseError ex) {
			appLogger.error("Parse error in " + file);
			throw new ParseError();
			} catch (Exception ex) {
			appLogger.error("Runtime exception in " + file);
			throw new ParseError();
			}
		return properties;
		}

	/**
	 * Writes bytes to a FileOutputStream, unlike the character writer in PLFileLoader. The stream
	 * is closed in finally whether or not the write succeeds.
	 */
	protected void saveProperties(Hashtable properties, File file) throws ParseError {
		FileOutputStream propWriter = null;
		try {
			propWriter = new FileOutputStream(file);
			} catch (IOException ex) {
			appLogger.error("Couldn't create file " + file);
			throw new ParseError();
			}
		try {
			// Any exception from the writer is logged and rethrown as ParseError, which save in
			// PLFileLoader catches.
			XMLPropertyListWriter.outputXML(properties, propWriter, pleditorVersion);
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

  }
