package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.template.TemplateConstants;
import com.solteren.framework.parser.template.TemplateLoader;
import com.solteren.framework.parser.template.TemplateWriter;
import com.solteren.framework.parser.template.TemplateXMLLoader;
import com.solteren.framework.parser.template.TemplateXMLWriter;
import com.solteren.intercalate.TBody;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Converts template strings between the plain and XML template formats, using a loader chosen by
 * content and a writer chosen by isTemplateFormat.
 */
public class PLTemplateValueConverter
	implements TemplateConstants
	{
	/**
	 * Array  - loaders to load templates from 
	 */
	Vector loaders;
	
	/**
	 * Array  - writers for templates
	 */
	Vector writers;
	
	/**
	 * member holding which template format to use
	 */
	boolean isTemplateFormat;

	/**
	 * member returning true if any converstions made... 
	 */
	boolean conversionMade = false;

	/**
	 * member holds if converter is on 
	 */
	boolean isOn = false;

	/**
	 * Each constructor call replaces the shared instance, so getTemplateConverter returns the most
	 * recently built converter.
	 */
	protected static PLTemplateValueConverter templateConverter = null;

	public PLTemplateValueConverter() {
		super();

		loaders = new Vector ();
		writers = new Vector ();
		templateConverter = this;

		createLoaders();
		createWriters();
		}
	
	/**
	 * A value qualifies only if it is in the other format. With isTemplateFormat false, "$x$"
	 * qualifies; with it true, " <x> " qualifies after trimming. A lone "$" also qualifies, and a
	 * null value throws.
	 */
	public boolean isConversionValue(String svalue) {
		return ((svalue.startsWith("$") 
						 && svalue.endsWith("$")
						 && !this.isTemplateFormat)
			       ||
			       (svalue.trim().startsWith("<")
						 && svalue.trim().endsWith(">")
						 &&  this.isTemplateFormat));
		}
	
	public static PLTemplateValueConverter getTemplateConverter() {
		if (templateConverter == null) {
			templateConverter = new PLTemplateValueConverter();
			}
		return templateConverter;
		}
	
	public String convert(String tprop) throws Exception {
		String convertedTemplate = tprop;
		TBody template;
		TemplateLoader loader = loaderForSource(tprop);
		if (loader instanceof TemplateXMLLoader
			&& !tprop.trim().startsWith("<?")) {
			// Class.getResource returns null when the DTD is not on the classpath, and toString
			// then throws. The leading slash resolves the path from the classpath root.
			URL url = PLTemplateValueConverter.class.getResource(LOCALDTD);
			// A fragment without an XML declaration is wrapped into a full document, with its
			// DOCTYPE pointing at the bundled DTD, because the XML loader is given whole
			// documents.
			tprop =
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE template SYSTEM \""
				 + url.toString()
				 + "\"><template version=\"1.0\">"
				 + tprop
				 + "</template>");
			}
		template = loader.loadTemplateFromString(tprop);		
		convertedTemplate = writerForFormat().saveTemplateString(template);
		return convertedTemplate;
		}

	/**
	* Create loaders that can load templates from all persistent
	* formats this loader supports
	*/
	protected void createLoaders() {
		// always load non-XML format first;
		TemplateLoader loader = new TemplateLoader();
		// Loaders are tried in insertion order, so the plain loader wins any source that both
		// accept.
		loaders.addElement(loader);
		loader = new TemplateXMLLoader();
		loaders.addElement(loader);
		}
	
	/**
	* Create writers for all persitent formats this reader supports
	*/
	protected void createWriters() {
		TemplateWriter writer = new TemplateWriter();
		writers.addElement(writer);
		writer = new TemplateXMLWriter("null");
		writers.addElement(writer);
		}
	
	/**
	 * Returns the loader from loaders list for given source.
	 * Subclasses need to override if use of  different loaders required.
	 *
	 * @param source java.lang-Object -The source for template
	 *
	 * @returns  TemplateLoader -The loader that can be used to load templates from given source.
	 *
	 */
	protected TemplateLoader loaderForSource(Object source) {
		// A source that no loader accepts ends in a RuntimeException, not a null return.
		for (Enumeration e = getLoaders().elements(); e.hasMoreElements(); ) {
			TemplateLoader loader = (TemplateLoader) e.nextElement();
			if (loader.isLoaderForSource(source)) {
				return loader;
				}
			}
		throw new RuntimeException("No loader for source " + source);
	}

	/**
	 * Returns the writer from writers  list for the given format 
	 * This method should be overriden in the subclasses, if a different writers needed.
	 *
	 * @returns  TemplateWriter -The writer for the current template format, or null if none.
	 *
	 */
	protected TemplateWriter writerForFormat() {
		for (Enumeration e = getWriters().elements(); e.hasMoreElements(); ) {
			TemplateWriter writer = (TemplateWriter) e.nextElement();
			// Every element has passed the cast to TemplateWriter, so this test depends only on
			// the flag. True returns the first writer, the plain one; false returns the first
			// TemplateXMLWriter.
			if (writer instanceof TemplateWriter && this.isTemplateFormat)
				{
				return writer;
				}
			if (writer instanceof TemplateXMLWriter && !this.isTemplateFormat)
				{
				return writer;
				}
			}
		return null;
		}
	
	/**
	 * Returns the loaders  list.
	 *
	 */
	protected Vector getLoaders() {
		return loaders;
		}
	
	/**
	 * Returns the writers  list.
	 *
	 */
	protected Vector getWriters() {
		return writers;
		}

/**
 * Set the template format and turn the converter on
 *
 */
	public void setTemplateFormat(boolean isTemplateFormat) {
		// Choosing a format also turns the converter on. Only setConvertOff turns it off.
		this.isTemplateFormat = isTemplateFormat;
		isOn = true;
	}

/**
 * set the converter off
 *
 */
	public void setConvertOff() {
		isOn = false;
	}

/**
 * Returns if the converter is on or off
 * Default is off - should be turned off after conversion
 * is done
 *
 * @returns isOn boolean is converter on or off
 *
 */
	public boolean isConvertOn() {
		return isOn;
	}

	/**
	 * Set the conversion flag 
	 *
	 */
	public void setConversionMade(boolean conversionMade) {
		this.conversionMade = conversionMade;
	}

	public boolean getConversionMade() {
		return conversionMade;
	}
}
