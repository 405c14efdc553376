package com.solteren.framework.parser.template;

import com.solteren.intercalate.TBody;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * File-based implementation of non-XML template loader.
 *
 */
public class TemplateLoader
{

	/**
	 * Accepts null, files that are not XML, and strings not wrapped in angle brackets.
	 * TemplateXMLLoader accepts null and the XML cases.
	 */
	public boolean isLoaderForSource(Object source)
	{
		return ((source  == null) ||
			((source instanceof File) && !isXML((File)source)) ||
			((source instanceof String) && !isXML((String)source)));
	}

	/**
	 * Load a template from a file.
	 * @return a root body of the template
	 */
	public TBody loadTemplateFile(File file) throws Exception
	{
		InputStream templateStream= null;
		TBody template = null;

		try
		{
			templateStream = new FileInputStream(file);
			// Buffers reads in 8192-byte blocks.
			templateStream= new BufferedInputStream(templateStream, 8192);
			template= (TBody) TemplateParser.parseFromStream(templateStream);
		}
		catch(Exception e)
		{
			// The exception is rethrown unchanged, and the finally block still closes the stream.
			throw e;
		}
		finally
		{
			try
			{
				if (templateStream != null)
				{
					templateStream.close();
				}
			}
			catch (IOException ioe) {}
		}
		return template;
	}

	/**
	 * Load a template from a string.
	 * @return a root body of the template
	 */
	public TBody loadTemplateFromString(String st) throws Exception
	{
		TBody template = null;
		try
		{
			template = (TBody) TemplateParser.parseFromString(st);
		}
		catch(Exception e)
		{
			// Any parse failure reaches the caller unchanged.
			throw e;
		}
		return template;
	}

	/**
	 * Determine if file points to XML or character template.
	 * Also, if file has a size of zero it must be a character template since
	 * xml parser currently requires a file that is at least 1 byte in size.
	 */
	protected boolean isXML(File file)
	{
		BufferedReader in = null;
		String header = null;

		try
		{
			in = new BufferedReader(new FileReader(file));
		}
		catch(FileNotFoundException e)
		{
			return false;
		}
		try
		{
			// An empty file, or one that cannot be opened or read, counts as non-XML.
			header = in.readLine();
			if (header == null)
			{
				return false;
			}
			// Only zero-length lines are skipped. A line of spaces ends the loop and is tested as
			// the header.
			while (header != null && header.length() < 1)
			{
				header = in.readLine();
			}
		}
		catch(IOException e)
		{
			return false;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ioe) {}
		}
		// The header must be longer than one character. For example, "  <?xml" passes after
		// trimming.
		if ((header != null) &&
			(header.length() > 1) &&
			header.trim().startsWith(TemplateConstants.XMLSTART))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine if string is in XML or non-XML format.
	 * Test checks whether the trimmed String starts with '<' and ends with '>'.
	 */
	protected boolean isXML(String st)
	{
		// For example, "  <t/>  " passes, and "<a" fails because it has no closing bracket.
		st = st.trim();
		return (st.startsWith(TemplateConstants.OPENBRACKET) && st.endsWith(TemplateConstants.CLOSEBRACKET));
	}
}
