package com.renvaza.ihivision.gui.eventhistory;

import com.renvaza.ihivision.model.corba.events.Category;

/**
 * Class that parses the path elements from an IhvEvent corba struct
 */
public class EventPathResolver {
  public static final String SUFFIX_ENCLOSER = "()";

  // Path order approx:
  // DEVICES
  // CONNECTIONS
  // APPLICATION
  //      USERS
  //

  /**
   * Provides a full path for an IhvEvent coming from a device
   *
   * @param ihvEvtSource SRC component
   * @param ihvEvtComponent NAME component
   * @return The complete device event path
   */
  static String getDeviceEventPath(
      String ihvEvtSource,
      String ihvEvtComponent,
      String recoveredSourceName,
      Category category) {
    String befPathBria = "DEVICES/";
    if (recoveredSourceName.contains("/")) {
      // Quoting keeps a slash inside a device name from splitting the path. "a/b" becomes
      // "\"a/b\"".
      recoveredSourceName = encloseInPathDelimiterEscapes(recoveredSourceName);
    }
    switch (category.value()) {
      case 0:
        // In case of a trap source, we try and match SOURCE and COMPONENT; if they match,
        // no third-level stage is needed (three scenarios depending on how it fails)
        if (ihvEvtSource.equals(ihvEvtComponent) ||
            ihvEvtComponent.isEmpty()) {
          // With value 0, a component equal to the source, or an empty component, gives a
          // two-level path. Source "sw1" with component "sw1" and recovered name "Switch 1" gives
          // "DEVICES/Switch 1". Component "p3" instead gives "DEVICES/Switch 1/p3".
          return befPathBria + recoveredSourceName;
        }
        return befPathBria + recoveredSourceName + "/" + ihvEvtComponent; // third-level path is needed
      case 1:
      case 2:
        return befPathBria + recoveredSourceName + "/" + ihvEvtComponent;

      default: // Unlikely as per top filter
        // Only category values 0, 1 and 2 map to a device path.
        throw new IllegalArgumentException("Category not supported: " + category.value());
    }
  }

  /**
   * Provides a full path for an IhvEvent coming from a connection
   *
   * @param ihvEvtSource SRC component
   * @param ihvEvtComponent NAME component
   * @return The complete connection event path
   */
  static String getConnectionEventPath(
      String ihvEvtSource,
      String ihvEvtComponent,
      String recoveredConnectionName,
      String recoveredDeviceName,
      Category category) {
    String befPathBria = "CONNECTIONS/";
    // Unlike the device name, the connection name is always quoted. Connection "L1", device "sw1"
    // and component "c" give "CONNECTIONS/\"L1\"/sw1/c".
    String specificConnectionInfo = encloseInPathDelimiterEscapes(recoveredConnectionName);
    if (recoveredDeviceName.contains("/")) {
      recoveredDeviceName = encloseInPathDelimiterEscapes(recoveredDeviceName);
    }
    switch (category.value()) {
      case 0:
        // In this case, we can still provide a valid path; source of IhvEvent can be
        // dropped; however, for a connection, this is an inconsistency from Corba
        // (no component => no device) however we cannot provide a valid PATH without
        // an entire, valid IhvEvt that hopefully will be cleared by corba in their
        // next checking revision at core.
        if (ihvEvtSource.equals(ihvEvtComponent)) {
          // With value 0, a component equal to the source cannot give a connection path, so it is
          // rejected instead of shortened.
          throw new IllegalArgumentException("Inconsistency found; component and source are equal");
        }
        return befPathBria + specificConnectionInfo + "/" + recoveredDeviceName + "/" + ihvEvtComponent;

      case 1:
      case 2:
        return befPathBria + specificConnectionInfo + "/" + recoveredDeviceName + "/" + ihvEvtComponent;

      default: // Unlikely as per most top filter
        throw new IllegalArgumentException("Category not supported: " + category.value());
    }
  }

  /**
   * Provides a full path for an IhvEvent coming internally from App
   * @param ihvEvtComponent NAME component
   * @return The complete application event path
   */
  static String getApplicationEventPath(String ihvEvtComponent) {
    String befPathBria = "APPLICATION/";
    return befPathBria + ihvEvtComponent;
  }

  /**
   * Provides a full path for an IhvEvent coming internally from App
   * coming from a user activity
   *
   * @param username USERNAME COMPONENT
   * @return The complete application event path
   */
  static String getUserEventPath(String username) {
    String befPathBria = "USERS/";
    // User "op1" gives "APPLICATION/USERS/op1".
    return getApplicationEventPath(befPathBria + username);
  }

  /**
   * Method that issues a correct enclosing string for a path that needs them.
   *
   * @param input The string expression that requires sanitization, if any
   * @return The sanitized string expression
   */
  static String encloseInPathDelimiterEscapes(String input) {
    if (input != null && !input.isEmpty()) {
      // Inner double quotes are not escaped. buildSourceName turns them into single quotes so a
      // name cannot end the quoting early.
      return "\"" + input + "\"";
    } else {
      // Null and empty yield "", not a pair of quotes.
      return "";
    }
  }

  /**
   * Utility method that encloses an appropriate suffix string within
   * the appropriate enclosing structure
   *
   * @param suffix The Suffix string, supposed to be alphanumeric
   * @return The enclosed string
   */
  static String encloseSuffix(String suffix) {
    if (suffix != null && !suffix.isEmpty()) {
      // The suffix "2" becomes "(2)".
      return SUFFIX_ENCLOSER.charAt(0) +
          suffix + SUFFIX_ENCLOSER.charAt(1);
    } else {
      return "";
    }
  }

  /**
   * Builds a properly sanitized source name from the non-sanitized original
   *
   * @param name Non-sanitized string
   * @param suffix Possible suffix expression for the string
   * @return The final sanitized expression to be used for the name
   */
  static String buildSourceName(String name, String suffix) {
    // A null or empty name yields "" even when a suffix is given. Only the name is sanitized, not
    // the suffix. For example, sw"1 with suffix "2" gives sw'1(2).
    if (name != null && !name.isEmpty()) {
      name = replaceSlashEncloser(name);
      return name + encloseSuffix(suffix);
    } else {
      return "";
    }
  }

  /**
   * Method that returns a version of the input string without the known
   * path delimiter enclosing string escapers, if any. This method is used
   * for sanitizing a component name for instance.
   */
  static String replaceSlashEncloser(String input) {
    return input.replace("\"", "'");
  }

  
}
