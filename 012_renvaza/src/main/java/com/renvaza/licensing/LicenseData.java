package com.renvaza.licensing;

/**
 * Special data-container for thales-licensing.
 */
public class LicenseData {

   public enum LICENSE_TYPE {
      NORMAL,
      TRIAL
   };

   private String featureName;
   private String featureVersion;
   private LICENSE_TYPE licenseType;
   private String eid;
   private String licenseHash;
   private String vendorInfo;
   private long birthTime;
   private long deathTime;

   /**
    * Creates the license data.
    */
   public LicenseData(
           String featureName,
           String featureVersion,
           LICENSE_TYPE licenseType,
           String eid,
           String licenseHash,
           String vendorInfo,
           long birthTime,
           long deathTime) {
      // Values are stored unchecked; a deathTime at or before birthTime, neither being -1, makes
      // the license never valid.
      this.featureName = featureName;
      this.featureVersion = featureVersion;
      this.licenseType = licenseType;
      this.eid = eid;
      this.licenseHash = licenseHash;
      this.vendorInfo = vendorInfo;
      this.birthTime = birthTime;
      this.deathTime = deathTime;
   }

   public String getFeatureName() {
      return featureName;
   }

   public String getFeatureVersion() {
      return featureVersion;
   }

   public LICENSE_TYPE getLicenseType() {
      return licenseType;
   }

   /**
    * @return Start-time (date) for valid-time as second since 1970.
    */
   public long getBirthTime() {
      return birthTime;
   }

   /**
    * @return End-time (date) for valid-time as second since 1970.
    */
   public long getDeathTime() {
      return deathTime;
   }

   public String getEid() {
      return eid;
   }

   public String getLicenseHash() {
      return licenseHash;
   }

   public String getVendorInfo() {
      return vendorInfo;
   }

   /**
    * @return If <CODE>true</CODE>, the license is valid, i.e. the current time is
    *            <ul>
    *               <li> after {@link #getBirthTime()}
    *               <li> and before {@link #getDeathTime()}.
    *            </ul>
    *         Otherwise <CODE>false</CODE>.
    */
   public boolean isValid() {
      // Notice: birthTime == -1 or deathTime == -1 indicates
      //         an unlimited validity
      long currentTimeInSec = System.currentTimeMillis() / 1000;
      // Both bounds are exclusive. With birthTime 1000, the license is not yet valid at second
      // 1000 and becomes valid at 1001. It is also invalid at exactly deathTime.
      boolean alreadyValid = (birthTime == -1) || (currentTimeInSec > birthTime);
      boolean stillValid = (deathTime == -1) || (currentTimeInSec < deathTime);
      return alreadyValid && stillValid;
   }

   @Override
   public String toString() {
      // The result includes licenseHash and the current-time validity, so the same object can
      // print differently over time.
      return "featureName=" + featureName +
             " featureVersion=" + featureVersion +
             " licenseType=" + getLicenseType() +
             " eid=" + eid +
             " licenseHash=" + licenseHash +
             " vendorInfo=" + vendorInfo +
             " birthTime=" + birthTime +
             " deathTime=" + deathTime +
             " valid=" + isValid();
   }
}
