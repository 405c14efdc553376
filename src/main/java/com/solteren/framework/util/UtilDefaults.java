package com.solteren.framework.util;

import java.util.Properties;
import java.util.Vector;

public class UtilDefaults implements Defaults {
  protected Properties settings;

  protected UtilDefaults(Properties defaults) {
    settings = new Properties(defaults);
  }

  /**
   * Settings for the named application, starting from the preset values, which may be null.
   */
  public static Defaults appDefaults(String appName, Properties defaults) {
    return new UtilDefaults(defaults);
  }

  public String getProperty(String name) {
    return settings.getProperty(name);
  }

  /**
   * An argument that starts with "-" and has one after it names a setting whose value is that
   * next argument. For example, -OutputFolder out t.tpl a.plist sets OutputFolder to out and
   * returns t.tpl and a.plist.
   */
  public String[] load(String[] args) {
    Vector rest = new Vector();
    for (int i = 0; i < args.length; i++) {
      if (args[i].startsWith("-") && (args[i].length() > 1) && (i + 1 < args.length)) {
        settings.setProperty(args[i].substring(1), args[i + 1]);
        i++;
      } else {
        rest.addElement(args[i]);
      }
    }
    String[] result = new String[rest.size()];
    rest.copyInto(result);
    return result;
  }
}
