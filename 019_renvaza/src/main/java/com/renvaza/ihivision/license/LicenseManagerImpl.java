/*
 * Exposes a LicenseManager over CORBA. Each remote operation except test and update first checks a
 * permission through AuthenticationInterceptor, using EditMode for changes and validation and
 * Login for reads, and then forwards the call to the wrapped manager. Converters translate between
 * the License model and the LicenseData transfer struct in both directions. toLicenseData also
 * computes validity flags from the manager's elapsed time since first start, while the static
 * helpers only fill or copy struct fields. Most remote methods are synchronized on this servant,
 * so those calls run one at a time, but getHardwareKey, getValidNodes and validateLicense are not
 * synchronized.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerPOA;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * CORBA Implementation delegates to LicenseManager.
 *
 *
 */
public class LicenseManagerImpl extends LicenseManagerPOA {

    /**
     * Set once by the constructor; every delegating call and toLicenseData go through it.
     */
    private LicenseManager lmgr;
    /**
     * Defaults to false, so getHardwareKey reports the real key until hideHardwareKey(true) is
     * called.
     */
    private boolean hideHardwareKey;

    /**
     * Creates a LicenseManagerImpl object.
     */
    LicenseManagerImpl(LicenseManager lmgr) {
        this.lmgr = lmgr;
    }

    /**
     * Sets the demo days of the license manager.
     */
    public void setDemoDays(int demoDays) {
        lmgr.setDemoDays(demoDays);
    }

    /**
     * Hides the hardware key from getHardwareKey().
     */
    public void hideHardwareKey(boolean hideHardwareKey) {
        this.hideHardwareKey = hideHardwareKey;
    }

    //===================== Methods used by Corba FrontEnd =================

    @Override
    public void test() {
    }

    @Override
    public synchronized void update() {
        lmgr.update();
    }

    @Override
    public synchronized boolean addLicense(String hexLicense) {
        // The permission check runs before the try block, so anything it throws reaches the caller
        // instead of being turned into false.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            return lmgr.addLicense(hexLicense);
        } catch (Exception e) {
            // Any Exception from the manager becomes false, so a caller cannot tell a rejected
            // license from a failure.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized boolean removeLicense(String hexLicense) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            return lmgr.removeLicense(hexLicense);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized LicenseData[] getLicenses() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // Converts the manager's copy of the licenses, so the returned structs carry freshly
        // computed validity flags.
        return toLicenseDataArray(lmgr.getCopyOfLicenses());
    }

    @Override
    public synchronized boolean mergeLicenses(LicenseData[] mergeList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        List<String> licenses = new ArrayList<String>();
        // Only the license string of each entry is forwarded and the other fields are ignored; for
        // example, two entries become a list of two strings.
        for (LicenseData ldata : mergeList) {
            licenses.add(ldata.license);
        }
        return lmgr.mergeLicenses(licenses);
    }

    @Override
    public synchronized LicenseManagerStatusData getStatusData() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return lmgr.getStatusData();
    }

    @Override
    public String getHardwareKey() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // A hidden key is reported as an empty string rather than null.
        if (hideHardwareKey) {
            return "";
        } else {
            return HardwareAnalyzer.getHardwareKey();
        }
    }

    @Override
    public int getValidNodes(LicenseData[] licensePool) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // The pool is rebuilt as License objects from the client's struct values, including its
        // dirty and corrupt flags.
        return lmgr.getValidNodes(toLicenseList(licensePool));
    }

    @Override
    public LicenseData validateLicense(LicenseData licData) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        // Round-trips struct to License and back, so the returned struct gets validity flags
        // recomputed by LicenseValidator, while corrupt and dirty are carried over from the input.
        return toLicenseData(toLicense(licData));
    }

    public LicenseData toLicenseData(License lic) {
        String regCode = lic.getProperty("RegCode");
        // A missing RegCode becomes an empty string; the other string properties are passed on as
        // the License returns them.
        if (regCode == null) {
            regCode = "";
        }

        // Validity, expiry and low-time flags all use lmgr.getElapsedTimeSinceFirstStart(), which
        // is queried separately for each flag. The three usage flags at the end are always false
        // here.
        return new LicenseData(
                lic.getLicenseId(),
                lic.getLicense(),
                lic.getIntValue("Type"),
                lic.getIntValue("Nodes"),
                SerializableFactory.instance(
                    MajorMinorBugfixVersion.class).toBridgeType(
                        new MajorMinorBugfixVersion(lic.getIntValue("Version"))),
                lic.getLongValue("Expires"),
                lic.getIntValue("SerialNr"),
                lic.getProperty("Customer"),
                lic.getProperty("HardwareKey"),
                lic.getProperty("Vendor"),
                regCode,
                lic.isCorrupted(),
                lic.isDirty(),
                LicenseValidator.licenseIsValid(lic, lmgr.getElapsedTimeSinceFirstStart()),
                LicenseValidator.licenseCheckHardware(lic),
                LicenseValidator.licenseCheckVersion(lic),
                !LicenseValidator.licenseIsExpired(lic, lmgr.getElapsedTimeSinceFirstStart()),
                LicenseValidator.licenseCheckVendor(lic),
                LicenseValidator.licenseValidTimeIsLow(lic, lmgr.getElapsedTimeSinceFirstStart()),
                // notUsed, partlyUsed, fullyUsed
                false,
                false,
                false
        );
    }

    public LicenseData[] toLicenseDataArray(Iterable<License> licList) {
        List<LicenseData> licDataList = new ArrayList<LicenseData>();
        for (License lic : licList) {
            licDataList.add(toLicenseData(lic));
        }
        // An empty input yields an empty array, never null.
        return licDataList.toArray(new LicenseData[licDataList.size()]);
    }

    /**
     * Initializes the static fields of the given license data from the decrypted license data.
     * If there is no decrypted data, the license data is marked as a corrupt evaluation license.
     */
    public static LicenseData initStaticData(LicenseData licData, byte[] decryptedData) {
        // With null data only type, customer, hardwareKey and corrupt are written, so version,
        // nodes, expires and the other fields keep whatever the struct already held.
        if (decryptedData != null) {
            // initializing static data
            final License lic = LicenseUtilities.parseLicenseData(decryptedData);
            licData.type = lic.getIntValue("Type");
            licData.version = SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(new MajorMinorBugfixVersion(lic.getIntValue("Version")));
            licData.nodes = lic.getIntValue("Nodes");
            licData.expires = lic.getLongValue("Expires");
            licData.serialNr = lic.getIntValue("SerialNr");
            licData.customer = lic.getProperty("Customer");
            licData.hardwareKey = lic.getProperty("HardwareKey");
            licData.vendor = lic.getProperty("Vendor");
            // Unlike toLicenseData, a null RegCode is stored as null here.
            licData.regCode = lic.getProperty("RegCode");
            licData.corrupt = lic.isCorrupted();
        } else {
            // license data could not be initialized
            licData.type = License.LicenseType.Evaluation.ordinal();
            licData.customer = "";
            licData.hardwareKey = "";
            licData.corrupt = true;
        }
        return licData;
    }

    /**
     * Copies all fields except id, license and dirty from the source to the target.
     */
    public static LicenseData copyLicenseData(LicenseData licDataTarget, LicenseData licDataSource) {
        // References are copied, so the target shares its version struct and strings with the
        // source.
        licDataTarget.type = licDataSource.type;
        licDataTarget.version = licDataSource.version;
        licDataTarget.nodes = licDataSource.nodes;
        licDataTarget.expires = licDataSource.expires;
        licDataTarget.serialNr = licDataSource.serialNr;
        licDataTarget.customer = licDataSource.customer;
        licDataTarget.hardwareKey = licDataSource.hardwareKey;
        licDataTarget.vendor = licDataSource.vendor;
        licDataTarget.regCode = licDataSource.regCode;
        licDataTarget.corrupt = licDataSource.corrupt;
        licDataTarget.isValid = licDataSource.isValid;
        licDataTarget.validHardwareKey = licDataSource.validHardwareKey;
        licDataTarget.validVersion = licDataSource.validVersion;
        licDataTarget.validDate = licDataSource.validDate;
        licDataTarget.validVendor = licDataSource.validVendor;
        licDataTarget.validTimeIsLow = licDataSource.validTimeIsLow;
        licDataTarget.notUsed = licDataSource.notUsed;
        licDataTarget.partlyUsed = licDataSource.partlyUsed;
        licDataTarget.fullyUsed = licDataSource.fullyUsed;
        return licDataTarget;
    }

    public static License toLicense(LicenseData licData) {
        // licData.type is used as an enum ordinal, matching the ordinal that initStaticData
        // stores; for example, a struct filled by initStaticData without data maps back to
        // Evaluation, and an out-of-range type throws ArrayIndexOutOfBoundsException.
        License l = new License(licData.id,
                licData.license,
                (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(licData.version),
                License.LicenseType.values()[licData.type],
                licData.nodes,
                licData.serialNr,
                licData.expires,
                licData.customer,
                licData.hardwareKey,
                licData.vendor,
                licData.regCode);
        // Dirty and corrupt are not constructor arguments, so they are set after construction.
        l.setDirty(licData.dirty);
        l.setCorrupted(licData.corrupt);
        return l;
    }

    public static ArrayList<License> toLicenseList(LicenseData[] licDataArray) {
        ArrayList<License> licList = new ArrayList<License>();
        // Order is preserved, one License per struct; a null array throws NullPointerException in
        // the loop.
        for (LicenseData licData : licDataArray) {
            licList.add(toLicense(licData));
        }
        return licList;
    }
}
