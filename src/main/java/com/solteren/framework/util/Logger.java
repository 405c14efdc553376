package com.solteren.framework.util;

/**
 * Receives the program's messages in three classes: informational, error and diagnostic.
 */
public interface Logger {
  public void info(String message);
  public void error(String message);
  public void diag(String message);
}
