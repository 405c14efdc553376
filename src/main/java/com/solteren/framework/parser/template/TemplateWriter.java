package com.solteren.framework.parser.template;

import com.solteren.intercalate.TBody;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.text.BadLocationException;

/**
 * File-based implementation of non-XML template writer.
 *
 */
public class TemplateWriter
{

	/**
	 * Accepts null and files that are not XML. A file that does not exist yet counts as non-XML,
	 * so a new file is accepted.
	 */
	public boolean isWriterForSource(Object source)
	{
		return ((source  == null) || ((source instanceof File) && !isXML((File)source)));
	}


	/**
	 * Save a template to a file.
	 */
	public void saveTemplateFile(File file, TBody rootBody) throws IOException, BadLocationException
	{
		// FileWriter replaces any existing content of the file.
		Writer out = new BufferedWriter(new FileWriter(file));
		try
		{
			rootBody.write(out);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Save a template to a string.
	 */
	public String saveTemplateString(TBody rootBody)
	{
		String outString = null;
		try
		{
			Writer out = new StringWriter();
			rootBody.write(out);
			outString = out.toString();
			out.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		// Trimming drops leading and trailing whitespace from the written template.
		return outString.trim();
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
			// Uses the same detection as TemplateLoader: the first non-empty line must start with
			// "<?" after trimming.
			header = in.readLine();
			if (header == null)
			{
				return false;
			}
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
		if ((header != null) &&
			(header.length() > 1) &&
			header.trim().startsWith(TemplateConstants.XMLSTART))
		{
			return true;
		}
		return false;
	}
}
