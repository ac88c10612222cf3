package com.renvaza.ihivision.gui.eventhistory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentNameProcessor {
  private static final String ENCLOSING_START_PATTERN = "\\$\\{";
  /**
   * Accepts e.g. "${cmf.a-b:PSM_X} Ping": group 1 is the namespace ("cmf.a-b"), group 2 the
   * optional upper-case name after the colon ("PSM_X"), and group 3 whatever follows the closing
   * brace (" Ping"). Group 1 cannot hold a colon, so the first colon always ends it.
   */
  private static final Pattern PSM_NAMESPACE_COMPONENT_PATTERN = 
      Pattern.compile( ENCLOSING_START_PATTERN + "([A-Za-z][A-Za-z0-9_\\.\\-]*):?([A-Z0-9_]*)\\}(.*)" );
  private static final String ENCLOSING_START = "${";
  private static final String ENCLOSING_END = "}";
  
  /**
   * Enum holding all supported position types of tokens in the component name split operation
   */
  private enum TokenPosition { FIRST, MIDDLE, LAST };
  
  /**
   * Method to process component name, removing the name space in it if specified
   * 
   * @param componentName the name of the component to process
   * @param removeNameSpace TRUE in case name space part is intended to be removed
   * @return The post-processed component name
   */
  public static String processComponentName(
      String componentName,
      boolean removeNameSpace) {
    // Null and empty both map to "", so callers never receive null.
    if (componentName == null || componentName.isEmpty()) {
      return "";
    }
    // Without "${" there is nothing to split or strip, so the text is returned as it came in.
    if (!componentName.contains(ENCLOSING_START)) {
      return componentName;
    }

    // Using the component name as enclosing chars presupposes that it will be
    // a series of tokens; in case we have tokens in the middle, we get:
    // Example: {<TOKEN1>}/{<TOKEN2>}/{<TOKEN3>}
    // Split Produces: "TOKEN1" "CHAR1" "TOKEN2" "CHAR2" "TOKEN3"
    // the ENCLOSING_START enclosing are stripped off and re-established between
    // each token resolution.
    // Main exception is that the component name processed is enclosed itself.
    
    String[] pathTokens = performSplit(componentName);
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < pathTokens.length; i++) {
      String processedToken;
      if (i == 0) { // First component
        processedToken = processPathToken(pathTokens[i], TokenPosition.FIRST, removeNameSpace);
      } else if (i == ( pathTokens.length - 1)) { // last component
        processedToken = processPathToken(pathTokens[i], TokenPosition.LAST, removeNameSpace);
      } else { // middle component
        processedToken = processPathToken(pathTokens[i], TokenPosition.MIDDLE, removeNameSpace);
      }

      // Empty tokens are dropped. The leading "" that split yields when the name starts with "${"
      // would otherwise add a stray "/".
      if (!processedToken.isEmpty()) {
        // A slash inside one token would be read as an extra path level, so such a token is quoted
        // as a whole.
        if (processedToken.contains("/")) {
          processedToken = EventPathResolver.encloseInPathDelimiterEscapes(processedToken);
        }
        result.append( processedToken ).append("/");
      }
    }

    // At the end, we take out the very last '/' character
    result.deleteCharAt(result.length() - 1);

    return result.toString();
  }
  
  /**
   * Method to expose split operation for test purposes
   * @param componentName The component name string to be processed
   * @return The resulting array of strings post-split
   */
  static String[] performSplit(String componentName) {
    // This is a regex split on "${", and String.split drops trailing empty strings, so the array
    // can be shorter than the number of separators suggests.
    return componentName.split(ENCLOSING_START_PATTERN);
  }

  /**
   * Method that performs processing for each split path token
   *
   * @param pathToken The component string to process, can be empty
   * @param position The position of this token in the entire component path
   * @param removeNameSpace Flag indicating namespace should be removed
   * @return The processed string for this token
   */
  static String processPathToken(
      String pathToken,
      TokenPosition position,
      boolean removeNameSpace) {
    switch (position) {
      case FIRST:
        // The first token is the text before the first "${". It is empty when the name starts with
        // "${".
        if (pathToken.isEmpty()) {
          return pathToken;
        }
        return removeTerminalSlashIfAny(pathToken);

      case MIDDLE:
        // A middle token without "}" does not come from an enclosed name. It keeps no "${" prefix
        // and is left as it is.
        if (pathToken.contains(ENCLOSING_END)) {
          if (removeNameSpace) {
            return removeNameSpaceFromComponentName(ENCLOSING_START + removeTerminalSlashIfAny(pathToken));
          } else {
            return ENCLOSING_START +  removeTerminalSlashIfAny(pathToken);
          }
        }
        return pathToken; // not enclosed; no name space processing may apply
        
      case LAST:
        // The last token always gets "${" back. If it then fails the namespace pattern, it is
        // returned unchanged.
        if (removeNameSpace) {
          return removeNameSpaceFromComponentName(ENCLOSING_START + pathToken);
        } else {
          return ENCLOSING_START + pathToken;
        }
        
      default: // unlikely to happen
        break;
    }

    return pathToken;
  }
  
  /**
   * Method that removes terminal slash, '/', if present in a non-null, non-empty string
   * Note that we don't trim any spaces around the string
   *
   * @param str The string to remove terminal slash from, if present
   * @return Resulting string post-removal, can be the same as the input
   */
  static String removeTerminalSlashIfAny(String str) {
    // Only one trailing slash is removed: "a//" becomes "a/".
    if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == '/') {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  /**
   * Removes the namespace portion from a component, if present, and
   * returns the sanitized component name; otherwise, the original
   * string is returned
   *
   * @param componentName the component name as in PSM
   * @return The sanitized component name down to the 3rd level expression
   */
  public static String removeNameSpaceFromComponentName(String componentName) {
    Matcher m = PSM_NAMESPACE_COMPONENT_PATTERN.matcher(componentName);
    if (m.matches()) {
      StringBuilder sb = new StringBuilder();
      sb.append(ENCLOSING_START);
      
      // An empty group 2 means no name followed the colon, so the namespace itself is kept.
      // "${PSM_A}" stays "${PSM_A}", while "${ns:PSM_A}x" becomes "${PSM_A}x".
      if (m.group(2).isEmpty()) {
        sb.append( m.group(1) );
      } else {
        sb.append( m.group(2) );
      }      
      sb.append(ENCLOSING_END);
      if (!m.group(3).isEmpty()) {
        sb.append( m.group(3) );
      }
      return sb.toString();
    } else {
      return componentName;
    }
  }

  /**
   * Utility method to remove enclosing chars from input result
   */
  public static String removeEnclosing(String input) {
    // This removes every "${" and every "}", paired or not. "${X}/${Y} Ping" becomes "X/Y Ping".
    // Quotes added for slashes remain.
    String temp = input.replace(ENCLOSING_START, "");
    return temp.replace(ENCLOSING_END, "");
  }

  /**
   * Main for unit tests
   */
  public static void main(String[] args) {

    String comName = "${cmf.psm-v1_platform5-vendor:PSM_PROTOCOLS}/${cmf.psm-v1_platform5-vendor:PSM_PROTOCOL} Ping/${cmf.psm-v1_platform5-vendor:PSM_REACHABILITY}";

    // Expected output is ">> ${PSM_PROTOCOLS}/${PSM_PROTOCOL} Ping/${PSM_REACHABILITY}" and, after
    // removeEnclosing, ">>>> PSM_PROTOCOLS/PSM_PROTOCOL Ping/PSM_REACHABILITY".
    String res = processComponentName(comName, true);

    System.out.println(">> " + res);

    String resu = removeEnclosing(res);

    System.out.println(">>>> " + resu);

  }


}
