package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

/**
 * Version handling for the vendor "Schneider Electric".<br>
 * Maps the {@link #getInternalVersion() internal version} to the vendor's version numbers.
 */
public class VersionSchneider extends VersionIhv {

  /**
   * @return the displayable version, fix part only if greater than 0
   */
  @Override
  protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
    String res = "V" + oemVersion.major + "." + oemVersion.minor;
    if (oemVersion.fix > 0) {
      // The fix part appears only when greater than zero, so 1.2.0 gives "V1.2".
      res = res + '.' + DF00.format(oemVersion.fix);
    }
    return res;
  }

  /**
   * get the displayable version of the oem version
   *
   * @return the displayable version as major-minor-string
   */
  protected String buildDisplayVersionMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion) {
    return "V" + oemVersion.major + "." + oemVersion.minor;
  }

  /**
   * get the vendor's version to compare with production version {@link #checkVersion(MajorMinorBugfixVersion, String)}
   *
   * @param internal the internal version
   * @return the corrected version
   */
  protected MajorMinorBugfixVersion toOemVersion(MajorMinorBugfixVersion internal) {

    // Branches run from the newest internal version down, and the first match wins. Examples:
    // 9.1→4.1, 8.2→3.0, 8.1→2.4, 7.0→2.1, 6.0→2.0, 5.1→1.2, 5.0→1.0, 4.4→1.0. The fix part is
    // never changed.
    if (internal.isGreaterEqualThanMajorMinor(9, 0)) {
      return internal.offsetValue(-5, 0, 0);
    }
    if (internal.isGreaterEqualThanMajorMinor(8, 2)) {
      return internal.offsetValue(-5, -2, 0);
    }
    if (internal.isGreaterEqualThanMajorMinor(8, 0)
            && internal.isLowerEqualThanMajorMinor(8, 1)) {
      return internal.offsetValue(-6, 3, 0);
    }
    if (internal.isGreaterEqualThanMajorMinor(7, 0)
            && internal.isLowerEqualThanMajorMinor(7, 1)) {
      return internal.offsetValue(-5, 1, 0);
    }
    if (internal.equalsMajorMinor(6, 0)) {
      return internal.offsetValue(-4, 0, 0);
    }
    if (internal.equalsMajorMinor(5, 1)) {
      return internal.offsetValue(-4, 1, 0);
    }
    if (internal.equalsMajorMinor(5, 0)) {
      return internal.offsetValue(-4, 0, 0);
    }
    if (internal.equalsMajorMinor(4, 4)) {
      return internal.offsetValue(-3, -4, 0);
    }
    // Internal versions matching no branch (e.g. 7.2, 6.1, 5.2 or anything below 4.4) all map to
    // 0.9.9.
    return new MajorMinorBugfixVersion(0, 9, 9);
  }

}
