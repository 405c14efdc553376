package com.solteren.framework.parser.propertylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solteren.framework.document.Doc;
import com.solteren.framework.util.UtilLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyListTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void mainPrintsTheListReadFromStandardInput() throws Exception {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      System.setIn(new ByteArrayInputStream("{ a = (12, 0x1f, 2.5e3, x/y.z, 'c', \"q\\\"s\", <0a0b>); }".getBytes()));
      System.setOut(new PrintStream(printed, true));
      PropertyListParser.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    assertEquals("{a=[12, 0x1f, 2.5e3, x/y.z, c, q\"s, 0a0b]}", printed.toString().trim());
  }

  @Test
  public void bareEntriesAndTheWriterKeepTheReadOrder() throws Exception {
    Hashtable table = (Hashtable) PropertyListParser.parseFromString("z = 1; a = \"two\\nlines\"; m = { y = (); b = {}; };");
    StringWriter written = new StringWriter();
    PropertyListWriter.printToWriter(table, new PrintWriter(written));
    assertEquals("{\n z = \"1\";\n a = \"two\\nlines\";\n m = {\n  y = (\n  );\n  b = {\n  };\n };\n}",
      written.toString());
    assertEquals(table, PropertyListParser.parseFromString(written.toString()));
  }

  @Test
  public void documentsOpenAndSaveInBothFormats() throws Exception {
    File plain = new File(dir.getRoot(), "a.plist");
    Files.write(plain.toPath(), "{ name = n; list = (a, { k = v; }); }".getBytes());
    UtilLogger logger = new UtilLogger(null);
    Doc doc = new PLFileLoader(logger).open(plain);
    assertEquals("a.plist", doc.getName());
    assertEquals(plain, doc.getSource());
    assertFalse(doc.getHasChanges());

    final StringBuffer events = new StringBuffer();
    doc.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) { events.append(e.getPropertyName()).append(' '); }
    });
    doc.setHasChanges(true);
    File xml = new File(dir.getRoot(), "a.xml");
    PLXMLFileLoader xmlLoader = new PLXMLFileLoader(logger);
    xmlLoader.save(doc, xml);
    assertEquals("HAS_CHANGES NAME DESCRIPTION SOURCE HAS_CHANGES ", events.toString());
    assertEquals("a.xml", doc.getName());
    assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("<plist>"));

    assertTrue(xmlLoader.isLoaderForSource(xml));
    assertFalse(new PLFileLoader(logger).isLoaderForSource(xml));
    Doc reopened = xmlLoader.open(xml);
    assertEquals(doc.getContents(), reopened.getContents());

    new PLXMLFileLoader(logger, "2.0").save(reopened, xml);
    assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("<plist version=\"2.0\">"));
    new PLFileLoader(logger).save(reopened, plain);
    assertEquals(doc.getContents(), new PLFileLoader(logger).open(plain).getContents());

    Doc fresh = xmlLoader.open(null);
    assertTrue(fresh.isVirgin());
    assertEquals(new Hashtable(), fresh.getContents());
  }
}
