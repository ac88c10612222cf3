/*
 * Looks up UI text keys in the MibViewer resource bundle, or returns each key unchanged while the
 * static translate flag is false.
 */
package com.renvaza.network.mib.components;

import java.util.ResourceBundle;

public abstract class MibViewerUtilities {

  public static boolean translate = true;
  
  public static String getString(String key) {
    if (!translate) {
      return key;
    }
    ResourceBundle resourceBundle = ResourceBundle.getBundle("com.renvaza.network.mib.components.MibViewer");
    return resourceBundle.getString(key);
  }
    
}
