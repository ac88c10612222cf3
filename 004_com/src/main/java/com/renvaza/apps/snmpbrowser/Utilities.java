package com.renvaza.apps.snmpbrowser;

/**
 * Class for providing shortcuts to commonly used utility methods
 *
 */
public abstract class Utilities {

  /**
   * The bundle base name is this package name plus ".snmp".
   */
  static final String myBundle = Utilities.class.getPackage().getName() + ".snmp"; //NOI18N

  /**
   * Looks the token up in this package's bundle.
   */
  public static String getString(final String token) {
    return com.renvaza.deviceMgmt.utils.Utilities.getString(token, myBundle);
  }
}
