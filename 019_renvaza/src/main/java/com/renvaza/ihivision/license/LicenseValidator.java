/*
 * Decides which licences in a pool count and how many nodes they grant. getValidNodeTypes first
 * drops any licence that fails a version-independent check (expiry, vendor or hardware key). It
 * then sorts the rest into promotions, new full licences, new upgrades and old full licences,
 * using the version check and the upgrade flag. The static initializer loads the hardwarekey
 * native library once, and if that fails it prints the error and the class still loads.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.hardwarekey.HardwareValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseValidator
{
    static
    {
        try
        {
            LibraryHelper.loadLibrary("hardwarekey");
        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }
    }

    public static enum LicenseNodeType
    {
        Promotion, NonPromotion,
    }

    /**
     * The class has only static members, so it cannot be instantiated.
     */
    private LicenseValidator()
    {

    }

    /**
     * The pool is copied first, so the caller's list is not changed.
     */
    public static Map<LicenseNodeType, Integer> getValidNodeTypes(List<License> licensePool, long elapsedTimeSinceFirstStart)
    {
        List<License> remainingElements = new ArrayList<License>(licensePool);

        List<License> validUpgrades = new ArrayList<License>();
        List<License> validOldFulls = new ArrayList<License>();
        List<License> promotions = new ArrayList<License>();
        int validNodes = 0;

        // 1. Do a validity check (validity is independent on license type)
        // 2. Classify and separate
        Iterator<License> iter = remainingElements.iterator();
        while (iter.hasNext())
        {
            License lic = iter.next();
            // Separate check for validation of all licenses
            if (licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart))
            {
                // remove invalid lic
                iter.remove();
            }
            else
            {
                // classify and remove in separate lists
                if (licenseIsValidPromotion(lic, elapsedTimeSinceFirstStart))
                {
                    // is promotion valid for license version?
                    if (licenseCheckVersion(lic))
                    {
                        // The promotion test comes first, so a promotion never reaches the other
                        // branches; a promotion that fails the version check is dropped without
                        // counting.
                        promotions.add(lic);
                    }
                    iter.remove();
                }
                else if (licenseIsValidNewFull(lic, elapsedTimeSinceFirstStart))
                {
                    validNodes += lic.getIntValue("Nodes");
                    iter.remove();
                }
                else if (licenseIsValidNewUpgrade(lic, elapsedTimeSinceFirstStart))
                {
                    validUpgrades.add(lic);
                    iter.remove();
                }
                else if (licenseIsValidOldFull(lic, elapsedTimeSinceFirstStart))
                {
                    // An upgrade that fails the version check matches no branch and stays in
                    // remainingElements, which is never read again.
                    validOldFulls.add(lic);
                    iter.remove();
                }
            }
        }

        // handle upgrades and old fulls
        // Upgrades and old fulls only count for the min of their combined nodes
        int upgradeNodes = 0;
        for (License lic : validUpgrades)
        {
            upgradeNodes += lic.getIntValue("Nodes");
        }
        int oldFullNodes = 0;
        for (License lic : validOldFulls)
        {
            oldFullNodes += lic.getIntValue("Nodes");
        }

        // Upgrades count only up to the old-full nodes they pair with: 10 upgrade nodes and 25
        // old-full nodes add 10, and with no old fulls nothing is added.
        validNodes += Math.min(upgradeNodes, oldFullNodes);

        // Handle promotions
        int promotionNodes = 0;
        for (License lic : promotions)
        {
            // Each pass overwrites the value, so the result is the larger of validNodes and the
            // last promotion's nodes; with no promotions it stays 0.
            promotionNodes = Math.max(validNodes, lic.getIntValue("Nodes"));
        }

        Map<LicenseNodeType, Integer> result = new HashMap<LicenseValidator.LicenseNodeType, Integer>();
        result.put(LicenseNodeType.NonPromotion, validNodes);
        result.put(LicenseNodeType.Promotion, promotionNodes);

        return result;
    }

    public static boolean licenseIsValidNewUpgrade(License lic, long elapsedTimeSinceFirstStart)
    {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart) && licenseCheckVersion(lic) && lic.isUpgrade();
    }

    public static boolean licenseIsValidOldFull(License lic, long elapsedTimeSinceFirstStart)
    {
        // An old full licence is a non-upgrade licence that fails the version check.
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart) && !licenseCheckVersion(lic) && !lic.isUpgrade();
    }

    public static boolean licenseIsValidPromotion(License lic, long elapsedTimeSinceFirstStart)
    {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart) && lic.isPromotion();
    }

    public static boolean licenseIsValidNewFull(License lic, long elapsedTimeSinceFirstStart)
    {
        return !licenseIsNotValidAllVersions(lic, elapsedTimeSinceFirstStart) && licenseCheckVersion(lic) && !lic.isUpgrade();
    }

    public static boolean licenseIsNotValidAllVersions(License lic, long elapsedTimeSinceFirstStart)
    {
        return licenseIsExpired(lic, elapsedTimeSinceFirstStart) || !licenseCheckVendor(lic) || !licenseCheckHardware(lic);
    }

    public static boolean licenseIsValid(License lic, long elapsedTimeSinceFirstStart)
    {
        return !licenseIsExpired(lic, elapsedTimeSinceFirstStart) && licenseCheckVersion(lic) && licenseCheckVendor(lic) && licenseCheckHardware(lic);
    }

    /**
     * Days come from integer division, so 7 days 23 hours counts as 7 and is low, while 8 days is
     * not; the results -1 (invalid) and 0 (no expiry) are never low.
     */
    public static boolean licenseValidTimeIsLow(License lic, long elapsedTimeSinceFirstStart)
    {
        long validTime = licenseValidTime(lic, elapsedTimeSinceFirstStart);
        // valid time low means at most UNLICENSED_WARNING_PERIOD days
        Boolean res = validTime > 0 && (validTime / 1000 / 60 / 60 / 24) <= LicenseUtilities.UNLICENSED_WARNING_PERIOD;

        return res;
    }

    /**
     * Returns -1 for an invalid licence, 0 when Expires is 0, and otherwise the milliseconds left
     * until Expires.
     */
    public static long licenseValidTime(License lic, long elapsedTimeSinceFirstStart)
    {
        if (!licenseIsValid(lic, elapsedTimeSinceFirstStart))
        {
            return -1;
        }

        long exp = lic.getLongValue("Expires");
        if (exp == 0)
        {
            return 0;
        }

        return exp - System.currentTimeMillis();
    }

    public static boolean licenseIsExpired(License lic, long elapsedTimeSinceFirstStart)
    {
        long exp = lic.getLongValue("Expires");
        if (exp == 0)
        {
            return false;
        }

        long expireTime = System.currentTimeMillis() - exp;
        // license expired, including check for date change
        return ((expireTime > 0 || elapsedTimeSinceFirstStart < 0));
    }

    public static boolean licenseCheckHardware(License lic)
    {
        String hwKey = lic.getProperty("HardwareKey");
        // A null or empty hardware key passes without calling HardwareValidator.
        return hwKey == null || hwKey.isEmpty() || HardwareValidator.isHardwareKeyValid(hwKey);
    }

    public static boolean licenseCheckVendor(License lic)
    {
        String vendor = lic.getProperty("Vendor");
        // A missing Vendor passes; any other value must exactly equal IHV_VENDOR.
        return vendor == null ? true : IndHiVisionConstants.IHV_VENDOR.getString().equals(vendor);
    }

    public static boolean licenseCheckVersion(License lic)
    {
        return IndHiVisionConstants.IHV_VERSION.getVersion().checkVersion(lic.getIntValue("Version"), lic.getProperty("Vendor"));
    }

    public static String getHardwareKey()
    {
        return HardwareAnalyzer.getHardwareKey();
    }

}
