/*
 * Drives Intercalate's library API, whose generate methods write into the shared StringWriter and
 * report through a logger that collects every message in log. TEMPLATE uses every template
 * construct against the PLIST data, and EXPECTED is the output it must give, both directly and
 * after writing the parsed template back to text. Other tests cover parse errors, escapes, lookups
 * that must not change the data, modifiers, every generate overload, file handles left open and
 * the bounds of include. Because out is never reset, output from successive generate calls on one
 * test accumulates.
 */
package com.solteren.intercalate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.propertylist.PropertyListParser;
import com.solteren.framework.parser.template.TemplateParser;
import com.solteren.framework.parser.template.TemplateWriter;
import com.solteren.framework.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plain template language, generated through the library calls of Intercalate.
 */
public class TemplateLanguageTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Never cleared, so one test's calls concatenate; the overload test relies on that.
   */
  StringWriter out = new StringWriter();
  StringBuffer log = new StringBuffer();
  /**
   * All three levels append to the same buffer, so tests search it without caring about the level.
   */
  Logger logger = new Logger() {
    public void info(String message) { log.append(message).append('\n'); }
    public void error(String message) { log.append(message).append('\n'); }
    public void diag(String message) { log.append(message).append('\n'); }
  };

  /**
   * greeting holds template text itself; EXPECTED's last line shows it expanded again as "Dr Ada
   * lovelace".
   */
  static final String PLIST = "{ name = \"ada lovelace\"; title = Dr; n = \"5\"; other = \"5\"; "
    + "who = { first = Ada; }; tags = (b, a, c, a); greeting = \"$title$ $name(capitalize)$\"; "
    + "people = ({ name = Zed; age = \"30\"; }, { name = amy; age = \"20\"; }, { name = Bob; age = \"40\"; }); }";

  /**
   * Line two keeps Zed (30) and Bob (40) with "having age > 25", numbers them from 1 and marks the
   * first with < and the last with >; a doubled dollar sign gives a literal one, and a missing key
   * takes its quoted default.
   */
  static final String TEMPLATE = "$$$title$ $who.first(uppercase)$ $title(lowercase)$ $name(urlencode)$ $none:\"dflt\"$\n"
    + "$for people having age > \"25\"$$_index$:$name(capitalize)$$if _first$<$end$$if _last$>$end$ $end$\n"
    + "$for people(ascending name)$$name$ $end$| $for people(descending age)$$age$ $end$\n"
    + "$for tags(distinct _this)$$_this$ $end$| $for tags(select _this != \"a\")$$_this$ $end$\n"
    + "$for who$$_this.first$/$end$ $for tags$$if _this = \"b\"$$_that.title$$end$$end$\n"
    + "$if n = other$eq$else$ne$end$ $if n < \"4\"$lt$else$ge$end$ $unless none$un$else$x$end$ $unless n$x$else$el$end$\n"
    + "$set made \"$title$ $who.first$\"$$made$ $greeting$";

  /**
   * Ascending name gives "Bob Zed amy", upper case before lower; distinct keeps the first "a"
   * only; _that.title reaches the outer dictionary; equal strings give eq, "5" < "4" is false,
   * unless is true for a missing key.
   */
  static final String EXPECTED = "$Dr ADA dr ada+lovelace dflt\n"
    + "1:Zed< 2:Bob> \n"
    + "Bob Zed amy | 40 30 20 \n"
    + "b a c | b c \n"
    + "Ada/ Dr\n"
    + "eq ge un el\n"
    + "Dr Ada Dr Ada lovelace";

  /**
   * A new Intercalate per call, using the temporary folder and the collecting logger; returns
   * everything written to out so far.
   */
  String generate(String template, String plist) throws Exception {
    new Intercalate(out, dir.getRoot().getPath(), logger).generate(
      new ByteArrayInputStream(template.getBytes()), new ByteArrayInputStream(plist.getBytes()));
    return out.toString();
  }

  /**
   * Uses the platform default charset and creates no parent folders, so callers make subfolders
   * first.
   */
  String file(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), text.getBytes());
    return f.getPath();
  }

  /**
   * Looks for the path among this process's /proc/self/fd links; a descriptor that closes during
   * the scan throws and is skipped, and without /proc the list is null and the result is false.
   */
  static boolean isOpen(String path) throws Exception {
    File fds = new File("/proc/self/fd");
    Path target = Paths.get(path).toAbsolutePath();
    String[] names = fds.list();
    for (int i = 0; names != null && i < names.length; i++) {
      try {
        if (Files.readSymbolicLink(new File(fds, names[i]).toPath()).equals(target)) return true;
      } catch (java.io.IOException gone) {
      }
    }
    return false;
  }

  @Test
  public void everyConstructGenerates() throws Exception {
    assertEquals(EXPECTED, generate(TEMPLATE, PLIST));
  }

  @Test
  public void writtenTemplateParsesBackToTheSameOutput() throws Exception {
    // The round trip must keep the meaning: the rewritten text has to generate the same EXPECTED
    // output.
    TBody parsed = (TBody) TemplateParser.parseFromString(TEMPLATE);
    String written = new TemplateWriter().saveTemplateString(parsed);
    assertEquals(EXPECTED, generate(written, PLIST));

    File saved = new File(dir.getRoot(), "saved.tpl");
    new TemplateWriter().saveTemplateFile(saved, parsed);
    // trim lets the saved file differ from the string form only by surrounding whitespace, such as
    // a final newline.
    assertEquals(written, new String(Files.readAllBytes(saved.toPath())).trim());
  }

  @Test
  public void parseErrors() throws Exception {
    // Unclosed for, stray end, a comparison missing its operand and an unclosed modifier; fail is
    // reached only if one of them parses.
    String[] templates = { "$for tags$x", "a $end$ b", "$if n = $x$end$", "$name(upper$" };
    for (int i = 0; i < templates.length; i++) {
      try {
        TemplateParser.parseFromString(templates[i]);
        fail(templates[i]);
      } catch (ParseError expected) {
      }
    }
    // Unclosed dictionary, trailing comma in an array, unclosed string and text after the closing
    // brace.
    String[] plists = { "{ a = b; ", "{ a = (1,); }", "{ a = \"b; }", "{ a = b } x" };
    for (int i = 0; i < plists.length; i++) {
      try {
        PropertyListParser.parseFromString(plists[i]);
        fail(plists[i]);
      } catch (ParseError expected) {
      }
    }
  }

  @Test
  public void unicodeEscapesAndDefaultCharset() throws Exception {
    // The template's backslash-u escape becomes é, an escaped backslash keeps the sequence as
    // written, an unknown escape passes through, and the dictionary's escape is decoded as well.
    assertEquals("caf\u00e9 \u00e9 \\\\u00e9 \\q na\u00efve", generate("caf\u00e9 \\u00e9 \\\\u00e9 \\q $k$", "{ k = \"na\\u00efve\"; }"));
  }

  @Test
  public void textRunsMayStartWithNonAsciiCharacters() throws Exception {
    assertEquals("\u00e9t\u00e9 1\u00e9", generate("\u00e9t\u00e9 $k$\u00e9", "{ k = 1; }"));
  }

  @Test
  public void lookupsLeaveTheDataAsItWas() throws Exception {
    // Data keys named _this are read as stored (t1, t2), and after the loops who has no _that
    // entry, so the last lookup prints nothing.
    assertEquals("b:t1 x:t2 []", generate("$for items$$n$$end$:$for items._this$$_this$$end$ "
      + "$for who$x$end$:$who._this$ $for items$$if who$$end$$end$[$who._that.n$]",
      "{ items = ({ n = b; _this = t1; }); who = { _this = t2; }; }"));
  }

  @Test
  public void modifiersApplyOnceAndToAnyValue() throws Exception {
    // The n values are put in as Integers after parsing; ascending n then gives y (no n) first,
    // then z (1) and x (3).
    Hashtable table = (Hashtable) PropertyListParser.parseFromString(
      "{ _y = \"a b%\"; deep = (((a, { b = c; }))); items = ({ name = x; }, { name = y; }, { name = z; }); }");
    ((Hashtable) ((Vector) table.get("items")).elementAt(0)).put("n", new Integer(3));
    ((Hashtable) ((Vector) table.get("items")).elementAt(2)).put("n", new Integer(1));
    new Intercalate(out, ".", logger).generate(
      file("t.tpl", "$_y(urlencode)$ $if deep(uppercase)$y$end$ $for items(ascending n)$$name$$end$"), table);
    // The percent sign is encoded just once, and uppercase on a nested array still counts as true.
    assertEquals("a+b%25 y yzx", out.toString());
  }

  @Test
  public void everyGenerateOverloadWritesIntoTheWriter() throws Exception {
    String t = file("t.tpl", "$a$$b$");
    String p = file("p.plist", "{ a = 1; b = 2; }");
    String q = file("q.plist", "{ b = 3; }");
    Hashtable table = (Hashtable) PropertyListParser.parseFromString("{ a = 1; b = 2; }");
    Vector tables = new Vector();
    tables.addElement(PropertyListParser.parseFromString("{ a = 1; b = 2; }"));
    tables.addElement(PropertyListParser.parseFromString("{ b = 3; }"));
    Intercalate i = new Intercalate(out, dir.getRoot().getPath(), dir.getRoot().getPath(), logger);
    i.generate(new File(t), table);
    i.generate(t, table);
    i.generate(new File(t), tables);
    i.generate(t, (Vector) tables.clone());
    i.generate(t, p);
    i.generate(new String[] { t, p, q });
    i.generate(new ByteArrayInputStream("$a$".getBytes()), new ByteArrayInputStream("{ a = 4; }".getBytes()));
    // Two single-table runs give 1212, two merged-vector runs 1313, the file pair 12, the
    // three-file array 13 and the streams 4.
    assertEquals("1212131312134", out.toString());
    // Once generate returns, neither dictionary file may still be open.
    assertTrue(!isOpen(p) && !isOpen(q));
  }

  @Test
  public void missingDictionaryEndsInParseErrorWithoutALogger() throws Exception {
    try {
      // With no logger, the missing dictionary surfaces as a ParseError instead.
      new Intercalate(out, dir.getRoot().getPath(), null).generate(file("t.tpl", "x"), "missing.plist");
      fail();
    } catch (ParseError expected) {
    }
  }

  @Test
  public void includeReadsFromTheIncludeFolderOnly() throws Exception {
    new File(dir.getRoot(), "inc").mkdir();
    file("inc/part.tpl", "[$a$]");
    file("secret.tpl", "secret");
    // part.tpl comes from inc, up names "../secret.tpl" from the data and is refused, and
    // nothere.tpl is not found; only "[1]." is output.
    String t = file("t.tpl", "$include part.tpl$$include up$$include nothere.tpl$.");
    new Intercalate(out, ".", new File(dir.getRoot(), "inc").getPath(), logger)
      .generate(t, (Hashtable) PropertyListParser.parseFromString("{ a = 1; up = \"../secret.tpl\"; }"));
    assertEquals("[1].", out.toString());
    // The log is passed as the failure message, so a failing run shows what was logged.
    assertTrue(log.toString(), log.toString().contains("Include outside include folder"));
    assertTrue(log.toString().contains("File not found"));
  }
}
