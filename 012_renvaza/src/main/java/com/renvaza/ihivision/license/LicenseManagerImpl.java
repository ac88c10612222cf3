/*
 * Exposes a LicenseManager to remote CORBA clients: most operations first check the caller's
 * permission through AuthenticationInterceptor, Login for reads and EditMode for changes, then
 * delegate to the wrapped manager. Static helpers convert between the model License and the CORBA
 * LicenseData structure in both directions, and toLicenseData fills in the validity flags from
 * LicenseValidator. The add, remove, merge, update, getLicenses and getStatusData calls are
 * synchronized on this servant, so they run one at a time. The key queries, getValidNodes and
 * validateLicense are not synchronized.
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
import com.renvaza.licensing.ThalesLicensing;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerImpl extends LicenseManagerPOA {

    /**
     * Receives every delegated call. It is set only by the constructor.
     */
    private LicenseManager lmgr;
    /**
     * Starts false, so both key queries return real values until hideHardwareKey(true) is called.
     */
    private boolean hideHardwareKey;

    LicenseManagerImpl(LicenseManager lmgr) {
        this.lmgr = lmgr;
    }

    /**
     * Passes straight through with no permission check, unlike the remote license operations
     * below.
     */
    public void setDemoDays(int demoDays) {
        lmgr.setDemoDays(demoDays);
    }

    public void hideHardwareKey(boolean hideHardwareKey) {
        this.hideHardwareKey = hideHardwareKey;
    }

    @Override
    public void test() {
        // an empty use case test for corba communication.
    }

    @Override
    public synchronized void update() {
        // No permission check here. Any caller reaching the servant can trigger a recalculation.
        lmgr.update();
    }

    @Override
    public synchronized boolean addLicense(String licenseString) {
        // This check is outside both try blocks, so whatever it throws reaches the caller instead
        // of being turned into false.
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            // The classic format is tried first. Any exception from it, not only a format error,
            // falls through to the Thales attempt. If both fail, the second trace is printed and
            // false is returned.
            return lmgr.addClassicLicense(licenseString);
        } catch (Exception e) {
            try {
                return lmgr.addThalesLicense(licenseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public synchronized boolean removeLicense(String licenseString) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        try {
            // Any exception from the manager is printed and reported as false, so callers cannot
            // tell a failure from a refused removal.
            return lmgr.removeLicense(licenseString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized LicenseData[] getLicenses() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return toLicenseDataArray(lmgr.getCopyOfLicenses());
    }

    @Override
    public synchronized boolean mergeLicenses(LicenseData[] mergeList) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        List<String> licStrs = new ArrayList<>();
        // Only the license string of each entry is used. All other LicenseData fields, including
        // the flags, are ignored. A null array fails here with a NullPointerException.
        for (LicenseData ldata : mergeList) {
            licStrs.add(ldata.license);
        }
        return lmgr.mergeLicenses(licStrs);
    }

    @Override
    public synchronized LicenseManagerStatusData getStatusData() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        return lmgr.getStatusData();
    }

    @Override
    public String getHardwareKey() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // An empty string marks a hidden key. The analyzer is then not called at all.
        return hideHardwareKey ? "" : HardwareAnalyzer.getHardwareKey();
    }

    @Override
    public String getFingerprint() {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // Returns an empty string both when the key is hidden and when no lock code is present.
        return hideHardwareKey ? "" : (String) new ThalesLicensing().getLockCode().orElse("");
    }

    @Override
    public int getValidNodes(LicenseData[] licensePool) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.Login);
        // The pool goes through toLicenseList, so an entry with an out-of-range mechanism or type
        // ordinal fails there before the manager is reached.
        return lmgr.getValidNodes(toLicenseList(licensePool));
    }

    @Override
    public LicenseData validateLicense(LicenseData licData) {
        AuthenticationInterceptor.checkPermission(HiVisionAuthorizationPermissions.EditMode);
        // This round trip discards the flags sent by the client. toLicenseData recomputes validity
        // from the license fields themselves.
        License l = toLicense(licData);
        return toLicenseData(l);
    }

    public LicenseData toLicenseData(License lic) {
        // Only RegCode is replaced by an empty string when missing. Customer, HardwareKey and
        // Vendor pass through as getProperty returns them.
        String regCode = lic.getProperty("RegCode");
        if (regCode == null) {
            regCode = "";
        }
        // validDate is the negation of licenseIsExpired. Validity, expiry and low-time checks all
        // use the manager's elapsed time since first start. The last three flags are always false
        // here.
        return new LicenseData(lic.getLicenseId(),
                lic.getIntValue("Mechanism"), lic.getLicense(),
                lic.getIntValue("Type"),
                lic.getIntValue("Nodes"),
                SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(
                        new MajorMinorBugfixVersion(lic.getIntValue("Version"))),
                lic.getLongValue("Expires"),
                lic.getIntValue("SerialNr"),
                lic.getProperty("Customer"),
                lic.getProperty("HardwareKey"),
                lic.getProperty("Vendor"), regCode, lic.isCorrupted(), lic.isDirty(),
                LicenseValidator.licenseIsValid(lic, lmgr.getElapsedTimeSinceFirstStart()),
                LicenseValidator.licenseCheckHardware(lic), LicenseValidator.licenseCheckVersion(lic),
                !LicenseValidator.licenseIsExpired(lic, lmgr.getElapsedTimeSinceFirstStart()),
                LicenseValidator.licenseCheckVendor(lic),
                LicenseValidator.licenseValidTimeIsLow(lic, lmgr.getElapsedTimeSinceFirstStart()), false, false,
                false);
    }

    public LicenseData[] toLicenseDataArray(Iterable<License> licList) {

        // Keeps the iteration order of the given licenses.
        List<LicenseData> licDataList = new ArrayList<>();
        for (License lic : licList) {
            licDataList.add(toLicenseData(lic));
        }
        return licDataList.toArray(new LicenseData[licDataList.size()]);
    }

    /**
     * The byte overload marks the mechanism Renvaza, while the License overload marks it Belden
     * and also copies the license string. A null input only sets evaluation type, empty customer
     * and hardware key, and corrupt. All other fields keep their previous values.
     */
    public static LicenseData initStaticData(LicenseData licData, byte[] licBytes) {
        // The parsed data comes from LicenseUtilities.parseLicenseData. The id and license string
        // of licData are never touched by this overload.
        if (licBytes != null) {
            License lic = LicenseUtilities.parseLicenseData(licBytes);
            licData.licenseMechanism = License.LicenseMechanism.Renvaza.ordinal();
            licData.licensingType = lic.getIntValue("Type");
            licData.version = SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(
                    new MajorMinorBugfixVersion(lic.getIntValue("Version")));
            licData.nodes = lic.getIntValue("Nodes");
            licData.expires = lic.getLongValue("Expires");
            licData.serialNr = lic.getIntValue("SerialNr");
            licData.customer = lic.getProperty("Customer");
            licData.hardwareKey = lic.getProperty("HardwareKey");
            licData.vendor = lic.getProperty("Vendor");
            licData.regCode = lic.getProperty("RegCode");
            licData.corrupt = lic.isCorrupted();
        } else {
            licData.licensingType = License.Type.Evaluation.ordinal();
            licData.customer = "";
            licData.hardwareKey = "";
            licData.corrupt = true;
        }
        return licData;
    }

    public static LicenseData initStaticData(LicenseData licData, License l) {
        // The id is never set. In the null case, nodes, expires and the license string keep their
        // old values.
        if (l != null) {
            licData.licenseMechanism = License.LicenseMechanism.Belden.ordinal();
            licData.licensingType = l.getIntValue("Type");
            licData.version = SerializableFactory.instance(MajorMinorBugfixVersion.class).toBridgeType(
                    new MajorMinorBugfixVersion(l.getIntValue("Version")));
            licData.nodes = l.getIntValue("Nodes");
            licData.expires = l.getLongValue("Expires");
            licData.serialNr = l.getIntValue("SerialNr");
            licData.customer = l.getProperty("Customer");
            licData.hardwareKey = l.getProperty("HardwareKey");
            licData.vendor = l.getProperty("Vendor");
            licData.regCode = l.getProperty("RegCode");
            licData.corrupt = l.isCorrupted();
            licData.license = l.getLicense();
        } else {
            licData.licensingType = License.Type.Evaluation.ordinal();
            licData.customer = "";
            licData.hardwareKey = "";
            licData.corrupt = true;
        }
        return licData;
    }

    /**
     * Copies every field except id, license and dirty, so the target keeps its own values for
     * those three. Reference fields such as version end up shared between the two objects, not
     * duplicated.
     */
    public static LicenseData copyLicenseData(LicenseData licDataTarget, LicenseData licDataSource) {
        licDataTarget.licensingType = licDataSource.licensingType;
        licDataTarget.licenseMechanism = licDataSource.licenseMechanism;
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
        // The mechanism and type ordinals index straight into values(). An ordinal outside that
        // range, for example 5 when fewer constants exist, throws ArrayIndexOutOfBoundsException.
        // The validity flags of licData are not carried over.
        License l = new License(licData.id, licData.license,
                (MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(licData.version),
                License.LicenseMechanism.values()[licData.licenseMechanism],
                License.Type.values()[licData.licensingType], licData.nodes, licData.serialNr, licData.expires,
                licData.customer, licData.hardwareKey, licData.vendor, licData.regCode);
        // Dirty and corrupt are not constructor arguments, so they are applied after the License
        // is built.
        l.setDirty(licData.dirty);
        l.setCorrupted(licData.corrupt);
        return l;
    }

    public static ArrayList<License> toLicenseList(LicenseData[] licDataArray) {
        // Preserves the array order. A null array throws a NullPointerException, and one bad entry
        // aborts the whole conversion.
        ArrayList<License> licList = new ArrayList<>();
        for (LicenseData licData : licDataArray) {
            licList.add(toLicense(licData));
        }
        return licList;
    }
}
