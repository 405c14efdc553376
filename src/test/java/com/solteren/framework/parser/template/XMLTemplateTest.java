package com.solteren.framework.parser.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.propertylist.PLFileLoader;
import com.solteren.framework.parser.propertylist.PLTemplateValueConverter;
import com.solteren.framework.util.UtilLogger;
import com.solteren.intercalate.Intercalate;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XML templates, XML property lists and the conversion of template values.
 */
public class XMLTemplateTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  static final String PLAIN = "Hi $name(capitalize)$ $none:\"d\"$: $for items having kind = \"a\"$$_index$.$name$ $end$"
    + "$if n > \"3\"$big$else$small$end$ $unless none$u$end$$set s \"$name$!\"$$s$";

  static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE template SYSTEM \"Template.dtd\">\n"
    + "<template version=\"1.0\">Hi <key path=\"name\" modifier=\"capitalize\"/> <key path=\"none\" default=\"d\"/>: "
    + "<for path=\"items\" havingpath=\"kind\" havingoperator=\"=\" havingvalue=\"a\"><key path=\"_index\"/>.<key path=\"name\"/> </for>"
    + "<if path=\"n\" operator=\"&gt;\" value=\"3\">big<else>small</else></if> <unless path=\"none\">u</unless>"
    + "<set key=\"s\" value=\"$name$!\"/><key path=\"s\"/></template>";

  static final String PLIST = "{ name = bob; n = \"5\"; items = ({ name = x; kind = a; }, { name = y; kind = b; }); }";

  static final String XMLPLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist SYSTEM \"PropertyList.dtd\">\n"
    + "<plist version=\"1.0\"><dict><key>name</key><string>bob</string><key>n</key><string>5</string>"
    + "<key>items</key><array><dict><key>name</key><string>x</string><key>kind</key><string>a</string></dict>"
    + "<dict><key>name</key><string>y</string><key>kind</key><string>b</string></dict></array></dict></plist>\n";

  String file(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), text.getBytes());
    return f.getPath();
  }

  String generate(String template, String plist) throws Exception {
    StringWriter out = new StringWriter();
    new Intercalate(out, dir.getRoot().getPath(), new UtilLogger(null)).generate(template, plist);
    return out.toString();
  }

  @Test
  public void xmlTemplateAndXmlListGenerateAsTheirPlainTwins() throws Exception {
    String expected = "Hi Bob d: 1.x big ubob!";
    assertEquals(expected, generate(file("t.tpl", PLAIN), file("p.plist", PLIST)));
    assertEquals(expected, generate(file("t.xml", XML), file("p.plist", PLIST)));
    assertEquals(expected, generate(file("t.tpl", PLAIN), file("p.xml", XMLPLIST)));
  }

  @Test
  public void templateValuesConvertBetweenFormatsWhenSaved() throws Exception {
    File list = new File(file("p.plist", "{ name = bob; n = \"5\"; t = \"$name$-$n$\"; }"));
    String template = file("t.tpl", "$t$");
    PLFileLoader loader = new PLFileLoader(new UtilLogger(null));
    PLTemplateValueConverter converter = PLTemplateValueConverter.getTemplateConverter();
    try {
      converter.setTemplateFormat(false);
      loader.save(loader.open(list), list);
      String saved = new String(Files.readAllBytes(list.toPath()));
      assertTrue(saved, saved.contains("t = \"<key path=\\\"name\\\" />-<key path=\\\"n\\\" />\";"));
      assertEquals("bob-5", generate(template, list.getPath()));

      converter.setTemplateFormat(true);
      loader.save(loader.open(list), list);
      assertTrue(new String(Files.readAllBytes(list.toPath())).contains("t = \"$name$-$n$\";"));
      assertEquals("bob-5", generate(template, list.getPath()));
    } finally {
      converter.setConvertOff();
    }
  }

  @Test
  public void failurePaths() throws Exception {
    String p = file("p.plist", "{ v = \"<b>x</b>\"; }");
    try {
      generate(file("t.xml", XML.replaceFirst("<key path=\"name\" ", "<key color=\"red\" path=\"name\" ")), p);
      fail();
    } catch (ParseError expected) {
    }
    assertEquals("[<b>x</b>]", generate(file("t.tpl", "[$v$]"), p));
  }
}
