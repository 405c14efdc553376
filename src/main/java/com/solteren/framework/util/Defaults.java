package com.solteren.framework.util;

/**
 * Named settings of an application, taken from its preset values and its command line.
 */
public interface Defaults {
  /**
   * Returns the setting, or null when it has no value.
   */
  public String getProperty(String name);

  /**
   * Takes every "-Name value" pair out of args into the settings and returns the other arguments
   * in order.
   */
  public String[] load(String[] args);
}
