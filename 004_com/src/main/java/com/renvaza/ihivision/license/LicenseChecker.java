/*
 * Provides static checks that decide whether a license counts: it must not be expired, its vendor
 * must match or be absent, its hardware key must be valid, and the running product must accept its
 * version. countNodesByCategory uses these checks to sort licenses into buckets and sums their
 * Nodes properties into NonPromotion and Promotion totals. The native hardwarekey library is
 * loaded once, when the class initialises, before any key is validated.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.hardwarekey.HardwareAnalyzer;
import com.renvaza.ihivision.hardwarekey.KeyValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseChecker {

    static {
	try {
	    // A load failure is only printed, so the class still initialises.
	    LibraryHelper.loadLibrary("hardwarekey");
	} catch (Exception e) {
	    System.err.println(e);
	}
    }

    public enum PromotionCategory {

	Promotion,
	NonPromotion;
    }

    /**
     * Private constructor; every member of this class is static.
     */
    private LicenseChecker() {
    }

    public static Map<PromotionCategory, Integer> countNodesByCategory(List<License> licenses, long currentLicenseDate) {

	// prepare
	List<License> licensesWorkSet = new ArrayList<>(licenses);
	List<License> promotionLicenses = new ArrayList<>();
	List<License> nonPromotionLicenses = new ArrayList<>();
	List<License> nonPromotionFeatures = new ArrayList<>();
	int abosFromEndCustomerAndNoPromotion = 0;

	// classify licenses
	for (Iterator<License> iterator = licensesWorkSet.iterator(); iterator.hasNext();) {
	    License license = iterator.next();

	    // The branches are tried in this order and the first match wins; a license that fits none
	    // of them, an incompatible promotion, stays in the work set and is ignored.
	    if (isExcluded(license, currentLicenseDate)) {
		iterator.remove();
	    } else if (isCountedEntry(license, currentLicenseDate)) {
		if (isVersionCompatible(license)) {
		    nonPromotionFeatures.add(license);
		}
		iterator.remove();
	    } else if (isNodeCounted(license, currentLicenseDate)) {
		abosFromEndCustomerAndNoPromotion += license.getIntProperty("Nodes");
		iterator.remove();
	    } else if (isPromotionCandidate(license, currentLicenseDate)) {
		promotionLicenses.add(license);
		iterator.remove();
	    } else if (isNonPromotionCandidate(license, currentLicenseDate)) {
		nonPromotionLicenses.add(license);
		iterator.remove();
	    }
	}

	// count all promotion licenses
	int mibTablePromotionLicenseNodes = 0;
	for (License promotionLicense : promotionLicenses) {
	    mibTablePromotionLicenseNodes += promotionLicense.getIntProperty("Nodes");
	}

	// count all noPromotion licenses
	int mibTableNonPromotionLicenseNodes = 0;
	for (License nonPromotionLicense : nonPromotionLicenses) {
	    mibTableNonPromotionLicenseNodes += nonPromotionLicense.getIntProperty("Nodes");
	}

	// count active noPromotion licenses
	int abosFromNonPromotionLicense = abosFromEndCustomerAndNoPromotion + Math.min(mibTablePromotionLicenseNodes, mibTableNonPromotionLicenseNodes);

	// count active features
	int abosFromNonPromotionFeature = 0;
	for (License nonPromotionFeature : nonPromotionFeatures) {
	    // Each iteration overwrites the value: with a total of 9 and features of 3 and then 20
	    // nodes the result is 20, and with no compatible feature it stays 0.
	    abosFromNonPromotionFeature = Math.max(abosFromNonPromotionLicense, nonPromotionFeature.getIntProperty("Nodes"));
	}

	// collect result
	Map<PromotionCategory, Integer> result = new HashMap<>();
	result.put(PromotionCategory.NonPromotion, abosFromNonPromotionLicense);
	result.put(PromotionCategory.Promotion, abosFromNonPromotionFeature);

	return result;
    }

    /**
     * The candidate tests repeat the exclusion check, so they also hold when called on their own.
     */
    public static boolean isPromotionCandidate(License license, long currentLicenseDate) {
	return !isExcluded(license, currentLicenseDate) && isVersionCompatible(license) && license.isPromotion();
    }

    public static boolean isNonPromotionCandidate(License license, long currentLicenseDate) {
	return !isExcluded(license, currentLicenseDate) && !isVersionCompatible(license) && !license.isPromotion();
    }

    public static boolean isCountedEntry(License license, long currentLicenseDate) {
	return !isExcluded(license, currentLicenseDate) && license.isFeature();
    }

    public static boolean isNodeCounted(License license, long currentLicenseDate) {
	return !isExcluded(license, currentLicenseDate) && isVersionCompatible(license) && !license.isPromotion();
    }

    public static boolean isExcluded(License license, long currentLicenseDate) {
	return isExpired(license, currentLicenseDate) || !isVendorMatching(license) || !hasValidHardwareKey(license);
    }

    public static boolean isActive(License license, long currentLicenseDate) {
	return !isExpired(license, currentLicenseDate) && isVersionCompatible(license) && isVendorMatching(license) && hasValidHardwareKey(license);
    }

    public static boolean isExpiringSoon(License license, long currentLicenseDate) {
	long remainingTime = getRemainingTime(license, currentLicenseDate);
	// Days are counted by integer division, so 7 days and 23 hours still counts as expiring soon;
	// endless (0) and inactive (-1) licenses never do.
	return remainingTime > 0 && ((remainingTime) / (1000L * 60L * 60L * 24L)) <= 7L;
    }

    /**
     * @return -1 if not active and 0 if endless, otherwise time in millis until
     * expiring
     */
    public static long getRemainingTime(License license, long currentLicenseDate) {
	if (!isActive(license, currentLicenseDate)) {
	    return -1;
	}
	long time = license.getLongProperty("Expires");
	if (time == 0) {
	    return 0;
	}
	// Measured against the system clock, not against currentLicenseDate.
	return time - System.currentTimeMillis();
    }

    public static boolean isExpired(License license, long currentLicenseDate) {
	long time = license.getLongProperty("Expires");
	if (time == 0) { // ZERO -> do not expire
	    return false;
	} else {
	    // This is the only place in this class where currentLicenseDate is read, and only its sign
	    // matters: any negative value expires every license that has an expiry.
	    return ((System.currentTimeMillis() - time) > 0) || (currentLicenseDate < 0);
	}
    }

    public static boolean hasValidHardwareKey(License license) {
	boolean result =  KeyValidator.validateKey(license.getProperty("HardwareKey"));
	return result;
    }

    public static boolean isVendorMatching(License license) {
	String vendor = license.getProperty("Vendor");
	if (vendor == null) {
	    // A license without a Vendor property is treated as matching.
	    return true;
	}
	return IndHiVisionConstants.IHV_VENDOR.getString().equals(vendor);
    }

    public static boolean isVersionCompatible(License license) {
	// The product version object decides compatibility from the license's Version and Vendor
	// properties.
	return IndHiVisionConstants.IHV_VERSION.getVersion().checkVersion(license.getIntProperty("Version"), license.getProperty("Vendor"));
    }

    public static String getHardwareId() {
	return HardwareAnalyzer.generateKey();
    }
}
