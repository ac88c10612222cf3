/*
 * Maps internal (i)HiVision versions to Schneider OEM versions and formats them for display.
 * toOemVersion checks ranges from newest to oldest and applies a fixed offset per range. Any
 * internal version outside the listed ranges maps to 0.9.9.
 */
package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

/**
 * Class for handling the version scheme of (i)HiVision for Schneider
 */
public class VersionSchneider extends VersionIhv {

   @Override
   protected String buildDisplayVersionFromOemVersion(MajorMinorBugfixVersion oemVersion) {
      // Major and minor are always shown, and the fix part is added only when it is above zero.
      // For example, 3.2.0 gives "V3.2".
      String res = "V" + oemVersion.major + "." + oemVersion.minor;
      if (oemVersion.fix > 0) {
         res += ('.' + DF00.format(oemVersion.fix));
      }
      return res;
   }

   @Override
   protected String buildDisplayVersionMajMinFromOemVersion(MajorMinorBugfixVersion oemVersion) {
      return "V" + oemVersion.major + "." + oemVersion.minor;
   }

   /** Get the OEM version.
    * @param internal internal version
    * @return OEM version
    */
   @Override
   protected MajorMinorBugfixVersion toOemVersion(MajorMinorBugfixVersion internal) {
      // Order matters: any 9.x version also satisfies the 8.2 test, so it must be caught here
      // first. For example, internal 8.1 fails the first two tests and takes the 8.0 to 8.1
      // branch. Internal 6.1 matches no branch and falls through to 0.9.9.
      if (internal.isGreaterEqualThanMajorMinor(9, 0)) {
         return internal.offsetValue(-5, 0, 0);
      } else if (internal.isGreaterEqualThanMajorMinor(8, 2)) {
         return internal.offsetValue(-5, -2, 0);
      } else if (internal.isGreaterEqualThanMajorMinor(8, 0) && internal.isLowerEqualThanMajorMinor(8, 1)) {
         return internal.offsetValue(-6, 3, 0);
      } else if (internal.isGreaterEqualThanMajorMinor(7, 0) && internal.isLowerEqualThanMajorMinor(7, 1)) {
         return internal.offsetValue(-5, 1, 0);
      } else if (internal.equalsMajorMinor(6, 0)) {
         return internal.offsetValue(-4, 0, 0);
      } else if (internal.equalsMajorMinor(5, 1)) {
         return internal.offsetValue(-4, 1, 0);
      } else if (internal.equalsMajorMinor(5, 0)) {
         return internal.offsetValue(-4, 0, 0);
      } else if (internal.equalsMajorMinor(4, 4)) {
         return internal.offsetValue(-3, -4, 0);
      } else {
         return new MajorMinorBugfixVersion(0, 9, 9);
      }
   }

}
