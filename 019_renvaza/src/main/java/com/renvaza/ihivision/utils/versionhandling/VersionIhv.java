package com.renvaza.ihivision.utils.versionhandling;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.oem.OEMVersion;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of version handling.<br><br>
 * There are internal versions and vendor specific (displayed) versions.<br>
 * For each vendor with own version numbers exists a VersionXXX-Class in the same package as this class:<br>
 * <ul>
 * <li>{@link VersionRenvaza}</li>
 * <li>{@link VersionSchneider}</li>
 * </ul>
 * Other vendors use this class.
 */
public class VersionIhv extends OEMVersion {

  /**
   * check for vendor on production-version
   *
   * @param prodVersion vendor-version
   * @param vendor company-name
   * @return <code>true / false</code>
   */
  public boolean checkVersion(int prodVersion, String vendor) {
    // Same check as the MajorMinorBugfixVersion overload, after converting the int.
    return checkVersion(new MajorMinorBugfixVersion(prodVersion), vendor);
  }

  /**
   * check for vendor on production-version
   *
   * @param prodVersion vendor-version
   * @param vendor company-name
   * @return <code>true / false</code>
   */
  public boolean checkVersion(MajorMinorBugfixVersion prodVersion, String vendor) {
    // Only major and minor are compared, and the fix part is ignored. The result is true when
    // prodVersion is at least the vendor's OEM version.
    return prodVersion.compareToMajorMinor(getVendorsVersion(vendor).getOemVersion()) >= 0;
  }

  /**
   * @return the internal version
   */
  public MajorMinorBugfixVersion getInternalVersion() {
    return IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber();
  }

  /**
   * @return true if the version is released, false otherwise.
   */
  public boolean isReleased() {
    return IndHiVisionConstants.IS_RELEASED.getBoolean();
  }

  /**
   * One VersionIhv per vendor name, created on first request and kept for the lifetime of this
   * object.
   */
  private Map<String, VersionIhv> versionsByVendor = new HashMap<String, VersionIhv>();

  /**
   * get the vendor version
   *
   * @param vendor company-name
   * @return MajorMinorFixVersion the vendors version
   */
  protected OEMVersion getVendorsVersion(String vendor) {
    {
      // Vendor names match exactly and case-sensitively. Any unknown name gets a plain VersionIhv.
      // A null vendor makes the switch throw NullPointerException.
      VersionIhv v = versionsByVendor.get(vendor);
      if (v == null) {
        switch (vendor) {
          case "Renvaza":
            versionsByVendor.put(vendor, new VersionRenvaza());
            break;
          case "Schneider Electric":
            versionsByVendor.put(vendor, new VersionSchneider());
            break;
          default:
            versionsByVendor.put(vendor, new VersionIhv());
            break;
        }
      }
      v = versionsByVendor.get(vendor);
      if (v == null) {
        v = this;
      }
      return v;
    }
  }

}
