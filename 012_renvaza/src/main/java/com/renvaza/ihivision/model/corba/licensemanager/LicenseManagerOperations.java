package com.renvaza.ihivision.model.corba.licensemanager;

/**
 * <code>LicenseManagerOperations</code>
 * corba interface operations for license manager
 * 
 */
public interface LicenseManagerOperations
        extends LicenseManagerAbstractCorbaOperations {

  /**
   * add a license to the license pool
   * 
   * @param hashedLicense
   *          the encoded license
   * 
   * @return the success of this operation
   */
  public boolean addLicense(String hashedLicense);

  /**
   * delete a license from the pool
   * 
   * @param hashedLicense
   *          the encoded license
   * 
   * @return the success of this operation
   */
  public boolean removeLicense(String hashedLicense);

  /**
   * @return a list of all licenses still in list
   */
  public LicenseData[] getLicenses();

  /**
   * @param mergeList
   *          the list for merge
   * 
   * @return The result of the merge
   */
  public boolean mergeLicenses(LicenseData mergeList[]);

  /**
   * @return hardware key to unlock licenses
   */
  public String getHardwareKey();

  /**
   * @return the License Manager Fingerprint
   */
  public String getFingerprint();

  /**
   * @return The amount of valid nodes contained in this list
   */
  public int getValidNodes(LicenseData[] licensePool);

  /**
   * @param licData
   *          the license to validate
   *
   * @return a validated license
   */
  public LicenseData validateLicense(LicenseData licData);

}
