package com.solteren.framework.parser.template;

import com.solteren.intercalate.TBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * File-based implementation of XML template reader.
 * Extends legacy {@link TemplateLoader} class.
 *
 * @see TemplateLoader
 *
 */
public class TemplateXMLLoader extends TemplateLoader implements TemplateConstants
{

	/**
	 * The reverse of the parent's test for File and String sources. Both loaders accept null.
	 */
	public boolean isLoaderForSource(Object source)
	{
		return ((source  == null) ||
			((source instanceof File) && isXML((File)source)) ||
			((source instanceof String) && isXML((String) source)));
	}

	/**
	 * Load a template from a file.
	 * Overrides parent method to replace the DTD reference
	 * with the locally bundled DTD resource.
	 * @return a root body of the template
	 */
	public TBody loadTemplateFile(File file) throws Exception
	{
		TBody template = null;
		BufferedReader in = null;
		StringBuffer templateString = new StringBuffer();
		String newline = System.getProperty("line.separator");

		try
		{
			in = new BufferedReader(new FileReader(file));
			String line = in.readLine();
			while(line != null)
			{
				// Any line containing <!DOCTYPE is rewritten to point at the bundled DTD. All
				// other lines are copied unchanged with the platform line separator.
				if(line.indexOf(DOCTYPE) >= 0)
				{
					// Spaces are returned as tokens and copied back, so the spacing before SYSTEM
					// is kept. Anything after the old identifier on this line is dropped, and ">"
					// is added back.
					StringTokenizer st = new StringTokenizer(line, SPACE, true);
					while(st.hasMoreTokens())
					{
						String token = st.nextToken();
						if(token.equalsIgnoreCase(SYSTEM))
						{
							templateString.append(token);
							// Expects exactly one space after SYSTEM and the identifier on the
							// same line. Otherwise nextToken throws NoSuchElementException.
							token = st.nextToken(); // space
							templateString.append(token);
							token = st.nextToken(); // original system id, skipped
							templateString.append(QUOTE);

							// The path is absolute, so the resource resolves on the classpath
							// that holds this class. If the resource is missing, url is null.
							URL url = TemplateXMLLoader.class.getResource(LOCALDTD);
							templateString.append(url.toString());
							templateString.append(QUOTE);
							templateString.append(CLOSEBRACKET);
							break;
						}
						templateString.append(token);
					}
					templateString.append(newline);
				}
				else
				{
					templateString.append(line);
					templateString.append(newline);
				}
				line = in.readLine();
			}
			// The whole file is buffered so that the validating parse reads the rewritten DOCTYPE.
			template = (TBody) TemplateXMLParser.parseFromString(templateString.toString());
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException ioe) {}
		}
		return template;
	}

	/**
	 * Load a template from a string.
	 */
	public TBody loadTemplateFromString(String st) throws Exception
	{
		TBody template = null;
		try
		{
			template = (TBody) TemplateXMLParser.parseFromString(st);
		}
		catch(Exception e)
		{
			throw e;
		}
		return template;
	}

}
