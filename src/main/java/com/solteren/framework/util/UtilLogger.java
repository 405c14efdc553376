package com.solteren.framework.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes one message a line to the LogFile setting, appending, or to System.err. The settings
 * LogInformationalOutput, LogErrorOutput and LogDiagnosticOutput (YES or NO) switch each class
 * of message; by default info and error are on and diag is off.
 */
public class UtilLogger implements Logger {
  protected PrintStream out = System.err;
  protected boolean infoOn;
  protected boolean errorOn;
  protected boolean diagOn;

  /**
   * Null settings mean all defaults.
   */
  public UtilLogger(Defaults defaults) {
    infoOn = isOn(defaults, "LogInformationalOutput", true);
    errorOn = isOn(defaults, "LogErrorOutput", true);
    diagOn = isOn(defaults, "LogDiagnosticOutput", false);
    String logFile = (defaults == null) ? null : defaults.getProperty("LogFile");
    if (logFile != null) {
      try {
        out = new PrintStream(new FileOutputStream(logFile, true), true);
      } catch (IOException e) {
        out.println("Can't open log file " + logFile + ", logging to System.err");
      }
    }
  }

  protected static boolean isOn(Defaults defaults, String name, boolean preset) {
    String value = (defaults == null) ? null : defaults.getProperty(name);
    return (value == null) ? preset : value.equalsIgnoreCase("YES");
  }

  public void info(String message) {
    if (infoOn) out.println(message);
  }

  public void error(String message) {
    if (errorOn) out.println(message);
  }

  public void diag(String message) {
    if (diagOn) out.println(message);
  }
}
