package com.renvaza.ihivision.model;

/**
 * Constants used to provide access to OEM psm resource files.
 */
public interface PsmConstants {
  
  /**
   * The string that starts the psm-file reference within Model Identifier strings.
   * <br>
   * initial generation delivers such model identifier:
   * <br>
   * PSM<psm-po-9_1-1-1-1-611x.oem>/resource/module/1-1_Rapid.png
   * <br>
   * this is used to find and extract psm object during runtime to access #N_resources.
   */
  String PSM_MARKER_START = "PSM<";
  /**
   * Together with PSM_MARKER_START this forms the empty marker "PSM<>", which PropertyType fills
   * with the module identifier.
   */
  String PSM_MARKER_END   = ">";
}
