package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

/**
 * Version handling for the vendor "Renvaza".
 */
public class VersionRenvaza extends VersionIhv {

  @Override
  protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
    String res;
    // For example, 3.2.1 is shown as "3.21". Version 4.1 and later use the base format.
    if (oemVersion.compareToMajorMinor(4, 1) < 0) {
      // versions prior to 4.1 show minor and fix without a separating dot
      res = oemVersion.major + "." + oemVersion.minor + "" + oemVersion.fix;
    } else {
      res = super.buildDisplayVersionFromOemVersion(oemVersion);
    }
    return res;
  }
}
