/*
 * Runs Intercalate's main in a separate JVM, with the test's own class path and UTF-8 as file
 * encoding, and checks its exit status, standard output and error output. The child runs in the
 * temporary folder, so relative paths given as arguments resolve there. Its output is captured
 * into files in that folder. Each run call overwrites the out and err fields, so every assertion
 * on them refers to the most recent run.
 */
package com.solteren.intercalate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Intercalate.main in a child JVM, as the start command does.
 */
public class CommandLineTest {
  /**
   * A fresh folder for each test; it is the child's working directory and holds the templates,
   * dictionaries and captured output.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  String out;
  String err;

  /**
   * Creates parent folders first, so names such as "inc/part.tpl" work; returns the path that is
   * passed on the command line.
   */
  String file(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f.getPath();
  }

  String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), "UTF-8");
  }

  /**
   * Starts the same java binary the tests run under, waits for it to end and returns its exit
   * status.
   */
  int run(String... args) throws Exception {
    List command = new ArrayList(Arrays.asList(new String[] {
      System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
      "-cp", System.getProperty("java.class.path"), Intercalate.class.getName() }));
    command.addAll(Arrays.asList(args));
    // Output goes to files rather than pipes, so nothing has to drain them while the child runs.
    File o = new File(dir.getRoot(), "stdout"), e = new File(dir.getRoot(), "stderr");
    Process p = new ProcessBuilder(command).directory(dir.getRoot())
      .redirectOutput(o).redirectError(e).start();
    // Closing standard input gives the child an immediate end of input, so it cannot wait for any.
    p.getOutputStream().close();
    int status = p.waitFor();
    out = read("stdout");
    err = read("stderr");
    return status;
  }

  @Test
  public void generatesFromTemplateAndMergedDictionaries() throws Exception {
    String t = file("t.tpl", "$title$:$for items$ $name$=$value$$end$ $only$\n");
    String a = file("a.plist", "{ title = A; only = kept; items = ({ name = x; value = 1; }, { name = y; value = 2; }); }");
    String b = file("b.plist", "{ title = B; items = ({ name = y; value = 3; }, { name = z; value = 4; }); }");
    // The later dictionary wins: title becomes B, item y takes value 3, z is appended, and only is
    // kept from a because b lacks it.
    assertEquals(0, run(t, a, b));
    assertEquals("B: x=1 y=3 z=4 kept\n", out);
  }

  @Test
  public void usageAndExitStatus() throws Exception {
    // Status 1 for a template without a dictionary (usage); status 2 for a missing dictionary or
    // an unclosed for block.
    assertEquals(1, run(file("t.tpl", "x")));
    assertTrue(err.startsWith("Usage: Intercalate [flags] template dictionary ..."));
    assertEquals(2, run(file("t.tpl", "x"), "missing.plist"));
    assertTrue(err.contains("File not found missing.plist"));
    assertEquals(2, run(file("bad.tpl", "$for items$x"), file("a.plist", "{}")));
  }

  @Test
  public void flagsSetFoldersAndLogging() throws Exception {
    file("inc/part.tpl", "[part $name$]");
    String t = file("t.tpl", "before $include part.tpl$ $nokey$$write f.txt$inside $name$$write$ after");
    String a = file("a.plist", "{ name = n; }");
    assertEquals(0, run("-OutputFolder", "out", "-IncludeFolder", "inc", "-LogFile", "log",
      "-LogDiagnosticOutput", "YES", t, a));
    // The write block's text goes to out/f.txt and not to standard output, and the failed lookup
    // of nokey prints nothing, which leaves two spaces.
    assertEquals("before [part n]  after", out);
    assertEquals("inside n", read("out/f.txt"));
    assertTrue(read("log").contains("Lookup failed for nokey"));
    assertEquals("", err);

    // Without -OutputFolder the written file lands in the working folder, and the lookup failure
    // is expected not to reach error output.
    assertEquals(0, run("-IncludeFolder", "inc", t, a));
    assertFalse(err.contains("Lookup failed"));
    assertEquals("inside n", read("f.txt"));

    // Each NO flag silences its kind of message: the missing file error here, and the usage text
    // on the next run.
    assertEquals(2, run("-LogErrorOutput", "NO", t, "missing.plist"));
    assertEquals("", err);
    assertEquals(1, run("-LogInformationalOutput", "NO", t));
    assertEquals("", err);
  }

  @Test
  public void constructorRunsLikeTheCommandLineWithoutExiting() throws Exception {
    String t = file("t.tpl", "$write r.txt$$greeting$ $name$");
    String a = file("a.plist", "{ greeting = hello; name = a; }");
    String b = file("b.plist", "{ name = b; }");
    // The constructor runs the whole command line inside this JVM; b's name replaces a's, while
    // greeting comes from a.
    new Intercalate(new String[] { "-OutputFolder", dir.getRoot().getPath(), t, a, b });
    assertEquals("hello b", read("r.txt"));
  }
}
