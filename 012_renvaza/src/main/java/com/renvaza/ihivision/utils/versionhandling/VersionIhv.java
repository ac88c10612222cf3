package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.oem.OEMVersion;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for handling the version scheme of (i)HiVision
 */
public class VersionIhv extends OEMVersion {

   /** Compare the required version with the vendor's OEM version (major and minor only).
    * @param requiredOemMajorMinVersion required version
    * @param vendor vendor to check
    * @return true, if the comparison of the required version with the vendor's OEM version is not negative
    */
   public boolean checkVersion(int requiredOemMajorMinVersion, String vendor) {
      // The int is turned into a MajorMinorBugfixVersion; the bugfix part plays no role in the
      // comparison.
      return checkVersion(new MajorMinorBugfixVersion(requiredOemMajorMinVersion), vendor);
   }

   public boolean checkVersion(MajorMinorBugfixVersion requiredOemMajorMinVersion, String vendor) {
      // True when the required version is at or above the vendor's OEM version in major.minor.
      return requiredOemMajorMinVersion.compareToMajorMinor(getVendorsVersion(vendor).getOemVersion()) >= 0;
   }

   /** Get the internal iHiVision version number.
    * @return IHV internal version
    */
   @Override
   public MajorMinorBugfixVersion getInternalVersion() {
      return IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();
   }

   @Override
   public boolean isReleased() {
      return IndHiVisionConstants.IS_RELEASED.getBoolean();
   }

   /** Cache for the versions by Vendor. */
   private Map<String, VersionIhv> versionsByVendor = new HashMap<>();

   /** 
    * Get the vendors version.
    *
    * @param vendor vendor name
    * @return Vendors version object
    */
   @Override
   protected OEMVersion getVendorsVersion(String vendor) {
      VersionIhv v = versionsByVendor.get(vendor);
      if (v == null) {
         // A null vendor throws NullPointerException here, because a switch on a null String
         // throws.
         switch (vendor) {
            case "Renvaza":
               versionsByVendor.put(vendor, new VersionRenvaza());
               break;
            case "Schneider Electric":
               versionsByVendor.put(vendor, new VersionSchneider());
               break;
            default:
               // Any unknown vendor name gets a plain VersionIhv, cached under that name.
               versionsByVendor.put(vendor, new VersionIhv());
               break;
         }
      }
      // Re-read after the put, so the newly cached object is returned.
      v = versionsByVendor.get(vendor);
      if (v == null) {
         v = this;
      }
      return v;
   }
}
