/*
 * Inserts another template file at generation time. The key path is resolved against the plist
 * stack to a file name inside the root's include folder, and that file is loaded as a template and
 * generated with the same stack. parseTemplate builds and checks the path, logs failures and
 * reports them as ParseError, which generate turns into empty output. write and toXML give the
 * $include ...$ template form and the include element.
 */
package com.solteren.intercalate;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.template.TemplateConstants;
import com.solteren.framework.parser.template.TemplateLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

public class TInclude extends TSegment implements TemplateConstants
{
    protected TKeyPath keypath = null;

    public TInclude()
    {
    }

    public TKeyPath getKeypath()
    {
        return keypath;
    }

    public void setKeyPath(TSegment keypath)
    {
        this.keypath = (TKeyPath)keypath;
        keypath.setParent(this);
    }

    /**
     * Joins the include folder, the platform separator and the key path's looked-up prefix as
     * text. The template is loaded again on each call and made a child of this node.
     */
    protected TBody parseTemplate(Vector plists) throws ParseError
    {
        if (keypath == null)
        {
            getLogger().info("Null keypath in include");
            throw new ParseError();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(getRoot().getIncludeFolder());
        sb.append(File.separator);
        String basePath = sb.toString();
        sb.append(keypath.lookupPrefix(plists));
        String templatePath = sb.toString();
        File templateFile = null;
        try
        {
            templateFile = new File(templatePath);
            // Rejects names that resolve outside the folder, such as one whose .. segments climb
            // above it.
            if (!isInsideFolder(new File(basePath), templateFile))
            {
                getLogger().info("Include outside include folder " + templatePath);
                throw new ParseError();
            }
            TemplateLoader loader = Intercalate.loaderForTSource(templateFile);
            TBody template = loader.loadTemplateFile(templateFile);
            template.setParent(this);
            return template;
        }
        catch (ParseError e)
        {
            // This catch also receives the ParseError thrown for an outside path, so that case is
            // logged both as info and as error before being rethrown.
            getLogger().error("Parse error in " + templatePath);
            throw e;
        }
        catch (FileNotFoundException e)
        {
            getLogger().info("File not found " + templatePath);
            throw new ParseError();
        }
        catch (Exception e)
        {
            // Any other failure, including an IOException while resolving canonical paths, is
            // logged with its stack trace and reported as ParseError.
            getLogger().error("Runtime exception " + e + " in " + templatePath);
            e.printStackTrace();
            throw new ParseError();
        }
    }

    /**
     * Canonical paths remove . and .. segments and resolve symbolic links where the platform
     * supports them. The trailing separator stops a sibling with a longer name from matching:
     * /t/inc2/a does not start with /t/inc/. The folder itself fails the test, since its canonical
     * path lacks the separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator))
            folderPath = folderPath + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * A template that cannot be loaded adds no output and does not stop the enclosing generation.
     */
    public Writer generate(Writer out, Vector plists) throws IOException {
        TSegment template = null;
        try
        {
            template = parseTemplate(plists);
        } catch (ParseError ex)
        {
            return out;
        }
        out = template.generate(out, plists);
        return out;
    }

    /**
     * Output has the form $include path$; keypath must be set.
     */
    public void write(Writer out) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("$");
        sb.append("include");
        sb.append(" ");
        out.write(sb.toString());
        keypath.write(out);
        out.write("$");
    }
    
    public Vector toXML()
    {
        Vector elements = new Vector();
        Element e = new Element("include");
        if (keypath != null)
        {
            Vector attributes = keypath.toXMLAttributes();
            for (Enumeration en = attributes.elements(); en.hasMoreElements();)
            {
                e.setAttribute((Attribute)en.nextElement());
            }
        }
        elements.add(e);
        return elements;
    }

}
