package com.renvaza.ihivision.utils.versionhandling;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to parse the Renvaza firmware version.<br/>
 * <i>SW: xx.xx.xx CH: X.X BP: X.XX xxxxx</i><br/>
 * <i>SW:</i> the version number<br/>
 * <i>CH:</i> version number of the chassis (basedevice)<br/>
 * <i>BP:</i> version number of the back plane<br/>
 * <i> &lt;additional info&gt;</i><br/>
 * <i> &lt;additional info&gt;</i> is optional and may be missing.<br/>
 * <br/>
 * 
 */
public class HmFirmwareVersionParser {
  public static final String VERSION_PREFIX = "SW: ";
  public static final String CHASSIS_PREFIX = "CH: ";
  public static final String BACKPLANE_PREFIX = "BP: ";
  private static final String GROUP = "([^\\s]+)";
  /**
   * Optional tail starting with one whitespace. The possessive .*+ takes the rest, so "SW: 1.0 CH:
   * 2.0 BP: 3.00 a b" gives additional "a b". With no tail, group 4 is null.
   */
  private static final String ADDITIONAL = "(?:\\s(.*+))*+";
  private String version;
  private String chassis;
  private String backplane;
  private String additional;
  /**
   * The fields are separated by exactly one space each, and each value is a run of non-whitespace
   * characters.
   */
  private static final String PATTERN = VERSION_PREFIX + GROUP + ' ' + CHASSIS_PREFIX + GROUP + ' ' + BACKPLANE_PREFIX + GROUP + ADDITIONAL;
  private final Pattern pattern = Pattern.compile(PATTERN);

  public static final String NULL_OR_EMPTY_ARG = "null or empty argument";
  public static final String INVALID_FORMAT_ARG = "invalid format for ";

  public HmFirmwareVersionParser() {
    reset();
  }

  public void parse(String content) {
    // Resetting first means a failed parse leaves every field empty rather than holding the
    // previous result.
    reset();
    if (content == null || content.isEmpty()) {
      throw new IllegalArgumentException(NULL_OR_EMPTY_ARG);
    }
    Matcher m = pattern.matcher(content);
    if (m.matches()) {
      version = m.group(1);
      chassis = m.group(2);
      backplane = m.group(3);
      additional = m.group(4);
      if (additional == null) {
        additional = "";
      }
    } else {
      throw new IllegalArgumentException(INVALID_FORMAT_ARG + content);
    }
  }

  private void reset() {
    version = "";
    chassis = "";
    backplane = "";
    additional = "";
  }

  public String getVersion() {
    return version;
  }

  public String getChassis() {
    return chassis;
  }

  public String getBackplane() {
    return backplane;
  }

  public String getAdditional() {
    return additional;
  }

}
