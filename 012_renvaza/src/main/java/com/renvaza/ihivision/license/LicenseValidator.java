package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.hardwarekey.HardwareValidator;
import com.renvaza.licensing.ThalesLicensing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseValidator {
    static {
        try {
            LibraryHelper.loadLibrary("hardwarekey");
        } catch (Exception ex) {
            System.err.println(ex);        // simply print out
        }
    }

    /**
     * This enum contains all available licnese types which are
     * counted differently on building available nodes.
     */
    public enum LicenseNodeType {
        Promotion,
        NonPromotion
    }

    /**
     * Private constructor -> has only static methods
     */
    private LicenseValidator() {

    }

    /**
     * This method gets a pool of licenses and gets the number
     * of valid nodes. If a promotion key exists, the higher
     * promotion nodes are considered.
     * <p/>
     * The rules are:
     * - Only one promotion key node count is valid if promotion
     * keys exist
     * - for non promotion licenses, the upgrade licences
     * are counted to another license depending on the
     * node count and time where the lower limit counts.
     *
     * @param licensePool               list of licenses to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return map of valid node types
     */
    public static Map<LicenseNodeType, Integer> getValidNodeTypes(List<License> licensePool, long elapsedTimeSinceFirstStart) {
        List<License> remainingElements = new ArrayList<License>(licensePool);

        List<License> validUpgrades = new ArrayList<License>();
        List<License> validOldFulls = new ArrayList<License>();
        List<License> promotions = new ArrayList<License>();

        int validNodes = 0;

        // sort the licenses into invalid, promotion, new full, new upgrade and old full
        Iterator<License> iter = remainingElements.iterator();
        while (iter.hasNext()) {
            License lic = iter.next();

            if (licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart)) {
                iter.remove();
                continue;
            }

            if (licenseIsValidPromotion(lic, elapsedTimeSinceFirstStart)) {

                // promotions must also match the current version
                if (licenseCheckVersion(lic)) {
                    promotions.add(lic);
                }

                iter.remove();
                continue;
            }

            if (licenseIsValidNewFull(lic, elapsedTimeSinceFirstStart)) {
                validNodes += lic.getIntValue("Nodes");
                iter.remove();
                continue;
            }

            if (licenseIsValidNewUpgrade(lic, elapsedTimeSinceFirstStart)) {
                validUpgrades.add(lic);
                iter.remove();
                continue;
            }

            if (licenseIsValidOldFull(lic, elapsedTimeSinceFirstStart)) {
                validOldFulls.add(lic);
                iter.remove();
                continue;
            }
        }

        // get upgrade nodes
        int upgradeNodes = 0;
        for (License lic : validUpgrades) {
            upgradeNodes += lic.getIntValue("Nodes");
        }

        int oldFullNodes = 0;
        for (License lic : validOldFulls) {
            oldFullNodes += lic.getIntValue("Nodes");
        }

        // now add lower upgrade value to nodes
        validNodes += Math.min(upgradeNodes, oldFullNodes);


        // promotion nodes are at least the valid nodes
        int promotionNodes = 0;
        for (License lic : promotions) {
            promotionNodes = Math.max(validNodes, lic.getIntValue("Nodes"));
        }

        Map<LicenseNodeType, Integer> result = new HashMap<LicenseNodeType, Integer>();
        result.put(LicenseNodeType.NonPromotion, validNodes);
        result.put(LicenseNodeType.Promotion, promotionNodes);

        return result;
    }

    /**
     * checks if a license is a valid new upgrade
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if valid
     */
    public static boolean licenseIsValidNewUpgrade(License lic, long elapsedTimeSinceFirstStart) {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart)
                && licenseCheckVersion(lic) && lic.isUpgrade();
    }

    /**
     * checks if a license is a valid old full
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if valid
     */
    public static boolean licenseIsValidOldFull(License lic, long elapsedTimeSinceFirstStart) {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart)
                && !licenseCheckVersion(lic) && !lic.isUpgrade();
    }


    /**
     * checks if a license is a valid promotion
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if valid
     */
    public static boolean licenseIsValidPromotion(License lic, long elapsedTimeSinceFirstStart) {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart)
                && lic.isPromotion();
    }


    /**
     * checks if a license is a new full license
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if valid
     */
    public static boolean licenseIsValidNewFull(License lic, long elapsedTimeSinceFirstStart) {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart)
                && licenseCheckVersion(lic) && !lic.isUpgrade();
    }

    /**
     * Checks if a license is invalid (from perspective of all plugin-versions)
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if invalid
     */
    public static boolean licenseIsNotValidAllVersions(License lic, long elapsedTimeSinceFirstStart) {
        return licenseIsExpired(lic, elapsedTimeSinceFirstStart)
                || !licenseCheckVendor(lic)
                || !licenseCheckHardware(lic);
    }

    /**
     * Checks if a license is valid (from perspective of current plugin-version)
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if valid
     */
    public static boolean licenseIsValid(License lic, long elapsedTimeSinceFirstStart) {
        return !licenseIsExpired(lic, elapsedTimeSinceFirstStart)
                && licenseCheckVersion(lic)
                && licenseCheckVendor(lic)
                && licenseCheckHardware(lic);
    }

    /**
     * Checks if valid time is left and lies within the warning period
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if is low
     */
    public static boolean licenseValidTimeIsLow(License lic, long elapsedTimeSinceFirstStart) {
        long validTime = licenseValidTime(lic, elapsedTimeSinceFirstStart);
        return validTime > 0 && validTime / (1000 * 60 * 60 * 24) <= LicenseUtilities.UNLICENSED_WARNING_PERIOD;
    }

    /**
     * gets in milliseconds the time valid for the license.
     * if the license is licensed forever, 0 is returned,
     * if license is unlicensed/expires, -1 is returned,
     * else the time left in milliseconds is returned
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return number of milliseconds for this license to be valid
     */
    public static long licenseValidTime(License lic, long elapsedTimeSinceFirstStart) {
        if (!licenseIsValid(lic, elapsedTimeSinceFirstStart)) {
            return -1;
        } else {
            long exp = lic.getLongValue("Expires");
            if (exp == 0) {
                return 0;
            } else {
                return exp - System.currentTimeMillis();
            }
        }
    }

    /**
     * Checks if time is expired for the current license
     *
     * @param lic                       license to check
     * @param elapsedTimeSinceFirstStart time which has passed since the first start of the gui
     * @return true if current time way over lic time
     */
    public static boolean licenseIsExpired(License lic, long elapsedTimeSinceFirstStart) {
        long exp = lic.getLongValue("Expires");
        if (exp == 0) {
            return false;
        }

        // an invalid elapsed time renders the license expired too
        long expireTime = System.currentTimeMillis() - exp;
        return expireTime > 0
                || elapsedTimeSinceFirstStart < -1;
    }

    /**
     * Checks if hardware-key is valid
     *
     * @param lic license to check
     * @return true if valid
     */
    public static boolean licenseCheckHardware(License lic) {
        // check mechanism
        int mechanism = lic.getIntValue("Mechanism");
        String hwKey = lic.getProperty("HardwareKey");

        if (mechanism == License.LicenseMechanism.Renvaza.ordinal()) {
            return hwKey == null || hwKey.isEmpty() || HardwareValidator.isHardwareKeyValid(hwKey);
        } else if (mechanism == License.LicenseMechanism.Belden.ordinal()) {
            return hwKey == null || hwKey.isEmpty() ||
                    hwKey.equals(new ThalesLicensing().getLockCode().orElse(""));
        } else {
            return false;
        }
    }

    /**
     * Checks if vendor is valid
     *
     * @param lic license to check
     * @return true if valid
     */
    public static boolean licenseCheckVendor(License lic) {
        String vendor = lic.getProperty("Vendor");
        if (vendor == null) {
            return true;
        }

        return IndHiVisionConstants.IHV_VENDOR.getString().equals(vendor);
    }

    /**
     * Checks if version is valid
     *
     * @param lic license to check
     * @return true if valid
     */
    public static boolean licenseCheckVersion(License lic) {
        return IndHiVisionConstants.IHV_VERSION.getVersion().checkVersion(lic.getIntValue("Version"), lic.getProperty("Vendor"));
    }

    /**
     * Gets the hardware-key for this device
     *
     * @return hardwarekey
     */
    public static String getHardwareKey() {
        return HardwareAnalyzer.getHardwareKey();
    }
}
