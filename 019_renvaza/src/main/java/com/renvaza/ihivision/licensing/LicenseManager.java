package com.renvaza.ihivision.licensing;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.hardwarekey.HardwareValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A static class to manage licenses.
 */
public class LicenseManager {

    /**
     * The license manager uses native code, make it available.
     */
    static {
        // A load failure is only printed, so the class still loads and its methods stay callable
        // without the library.
        try {
            LibraryHelper.loadLibrary("hardwarekey");
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }

    /**
     * All license entries can be divided into two promotion kinds. This enum is
     * used for counting the number of nodes per kind.
     */
    public static enum PromotionKind {

        Promotion,
        /**
         * The number of nodes in non promotion licenses is always added up.
         */
        NonPromotion;
    }

    /**
     * Constructs a new instance. Private constructor for static utility class.
     */
    private LicenseManager() {
        // Private constructor for static utility class.
    }

    /**
     * Counts the number of nodes in the specified license entries. Expired or
     * excluded entries are ignored.
     *
     * @param entries
     * @param agentCount
     * @return The number of nodes per promotion kind.
     */
    public static Map<PromotionKind, Integer> countNodes(final List<LicenseEntry> entries,
                                                         final long agentCount) {
        // Works on a copy because the loop removes entries; the caller's list is left unchanged.
        final List<LicenseEntry> filteredEntryList = new ArrayList<LicenseEntry>(entries);
        final List<LicenseEntry> promotionEntries = new ArrayList<LicenseEntry>();
        final List<LicenseEntry> nonPromotionEntries = new ArrayList<LicenseEntry>();
        final List<LicenseEntry> promotionActiveEntries = new ArrayList<LicenseEntry>();
        int nodeLockNodes = 0;

        // Preprocess the license list, extract nodelock entries and valid entries
        for (Iterator<LicenseEntry> itr = filteredEntryList.iterator(); itr.hasNext();) {
            final LicenseEntry e = itr.next();
            if (isExcluded(e, agentCount)) {
                itr.remove();
                continue;
            }

            // Active is tested first, so an active entry never also counts as nodelock, promotion
            // or non-promotion. An active entry whose version is rejected counts nowhere.
            if (isActiveEntry(e, agentCount)) {
                // Active license
                if (isVersionValid(e)) {
                    promotionActiveEntries.add(e);
                }
                // Else: active license is ignored, doesn't count
                itr.remove();
            } else if (isNodeOnlyEntry(e, agentCount)) {
                nodeLockNodes += e.getInt("Nodes");
                itr.remove();
            } else if (isPromotionEntry(e, agentCount)) {
                promotionEntries.add(e);
                itr.remove();
            } else if (isNonPromotionEntry(e, agentCount)) {
                nonPromotionEntries.add(e);
                itr.remove();
            }

            // Remaining entries not count:
            // e.g.: Incompatible versions
        }

        int promotionLicenseNodes = 0;
        for (LicenseEntry entry : promotionEntries) {
            promotionLicenseNodes += entry.getInt("Nodes");
        }
        int nonPromotionLicenseNodes = 0;
        for (LicenseEntry entry : nonPromotionEntries) {
            nonPromotionLicenseNodes += entry.getInt("Nodes");
        }

        // Nodelock nodes always count in full, but promotion and non-promotion nodes only count as
        // far as both kinds cover each other. Example: nodelock 10, promotion 50, non-promotion 20
        // gives 10 + min(50, 20) = 30.
        final int nonPromotionNodeCount = nodeLockNodes
                + Math.min(promotionLicenseNodes, nonPromotionLicenseNodes);

        int promotionNodeCount = 0;
        for (Iterator<LicenseEntry> itr = promotionActiveEntries.iterator(); itr
                .hasNext();) {
            // Each pass overwrites the value instead of adding to it, so only the last active
            // entry in list order decides the result. It is never below the non-promotion count.
            // With no active entries it stays 0. Example: non-promotion 30 and a last active entry
            // of 25 gives 30.
            promotionNodeCount = Math.max(nonPromotionNodeCount, itr.next()
                    .getInt("Nodes"));
        }

        Map<PromotionKind, Integer> n = new HashMap<PromotionKind, Integer>();
        n.put(PromotionKind.NonPromotion, nonPromotionNodeCount);
        n.put(PromotionKind.Promotion, promotionNodeCount);
        return n;
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if promotion entry
     */
    public static boolean isPromotionEntry(final LicenseEntry entry,
                                           final long agentCount) {
        return !isExcluded(entry, agentCount) && isVersionValid(entry)
                && entry.isPromotion();
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is a non-promotion entry.
     */
    public static boolean isNonPromotionEntry(final LicenseEntry entry,
                                              final long agentCount) {
        // Unlike the other kinds, this one requires the version check to fail.
        return !isExcluded(entry, agentCount) && !isVersionValid(entry)
                && !entry.isPromotion();
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is active.
     */
    public static boolean isActiveEntry(final LicenseEntry entry,
                                        final long agentCount) {
        return !isExcluded(entry, agentCount) && entry.isActive();
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is a so called nodelock entry.
     */
    public static boolean isNodeOnlyEntry(final LicenseEntry entry,
                                          final long agentCount) {
        return !isExcluded(entry, agentCount) && isVersionValid(entry)
                && !entry.isPromotion();
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is expired, has another vendor or
     * does not match the hardware key
     */
    public static boolean isExcluded(final LicenseEntry entry,
                                     final long agentCount) {
        // An entry is excluded when it is expired, its vendor differs, or its hardware key does
        // not match. The version is not considered here.
        return !(!isExpired(entry, agentCount) && isVendorValid(entry) && isHardwareKeyValid(
                             entry));
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is a valid license not expired
     */
    public static boolean isValidLicense(final LicenseEntry entry,
                                         final long agentCount) {
        // Same as not excluded, plus the version check.
        return !isExpired(entry, agentCount) && isVersionValid(entry)
                && isVendorValid(entry) && isHardwareKeyValid(entry);
    }

    /**
     * @param e
     * @param agentCount
     * @return True if license entry expires within 7 days
     */
    public static boolean isExpiringSoon(final LicenseEntry e,
                                         final long agentCount) {
        final long remaining = getRemainingTime(e, agentCount);
        // Integer division counts whole days, so anything under 8 days passes. Example: 8 days
        // minus 1 ms gives 7, which counts as expiring soon. Never-expiring entries (0) and
        // invalid ones (-1) are never reported.
        return remaining > 0
                && remaining / 86400000L <= 7;
    }

    /**
     * Tries to calculate the remaining time for a license. If the license
     * entry is not valid, a negative value is returned. A license without
     * expiration date returns 0.
     *
     * @param e
     * @param agentCount
     * @return The remaining time in milliseconds or 0 for licenses that never
     * expire
     */
    public static long getRemainingTime(final LicenseEntry e,
                                        final long agentCount) {
        if (!isValidLicense(e, agentCount)) {
            return -1;
        }

        // An Expires value of 0 means the entry never expires.
        final long remaining = e.getLong("Expires");
        if (remaining == 0) {
            return 0;
        }

        // A valid entry is not expired, so this is never negative. It is exactly 0 when the expiry
        // equals the current time, which looks the same as never expiring.
        return remaining - System.currentTimeMillis();
    }

    /**
     * @param entry
     * @param agentCount
     * @return True if the specified entry is expired
     */
    public static boolean isExpired(final LicenseEntry entry,
                                    final long agentCount) {
        final long expires = entry.getLong("Expires");
        if (expires == 0) {
            // Expires "never"
            return false;
        }
        // A negative agent count makes every entry that has an expiry date expired. Entries that
        // never expire are not affected by it.
        return System.currentTimeMillis() - expires > 0 || agentCount < 0;
    }

    /**
     * @param entry
     * @return True if the specified entry has no hardware key or matches it
     */
    public static boolean isHardwareKeyValid(final LicenseEntry entry) {
        final String hardwareKey = entry.getProperty("HardwareKey");
        // A missing or empty hardware key accepts the entry on any machine.
        return hardwareKey == null || hardwareKey.isEmpty()
               || HardwareValidator.isHardwareKeyValid(
                        hardwareKey);
    }

    /**
     * @param entry
     * @return True if the vendor property is null or the same as in
     * IHV_VENDOR.
     */
    public static boolean isVendorValid(final LicenseEntry entry) {
        final String v = entry.getProperty("Vendor");
        // An entry without a vendor is accepted for every vendor.
        if (v == null) {
            return true;
        }
        return IndHiVisionConstants.IHV_VENDOR.getString().equals(v);
    }

    /**
     * @param entry
     * @return True if the version of the entry is accepted by IHV_VERSION.
     */
    public static boolean isVersionValid(final LicenseEntry entry) {
        // The vendor is passed as well and may be null here.
        final boolean resolveNodesDependantOnVersion = IndHiVisionConstants.IHV_VERSION.getVersion().checkVersion(
                entry.getInt("Version"), entry.getProperty("Vendor"));
        return resolveNodesDependantOnVersion;
    }

    /**
     * Tries to get the Hardware key of this computer.
     *
     * @return The hardware key of this computer.
     */
    public static String getHardwareKey() {
        return HardwareAnalyzer.getHardwareKey();
    }
}
