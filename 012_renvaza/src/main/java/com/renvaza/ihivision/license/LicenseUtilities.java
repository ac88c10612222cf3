package com.renvaza.ihivision.license;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.utils.DateTimeFormatter;
import com.renvaza.licensing.ThalesLicenseUtilities;
import com.renvaza.licensing.ThalesLicensing;
import com.renvaza.licensing.licenseinfo.LicenseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.CRC32;

public class LicenseUtilities {
    /** Number of bytes on the checksum */
    private static final int CRC_LEN = 7;

    /**
     * The number of days before the unlicensed-warning starts to come up
     * after running in unlicensed mode.
     */
    public static final int UNLICENSED_WARNING_PERIOD = 7;

    /**
     * This event will be sent on each GUI start when starting a version
     * running in demo mode.
     * The free mode event will be sent and IHV will be restarted
     */
    public static final String EVENT_FREE_MODE_FORCE_RESTART = "EVENT_SWITCH_TO_FREEMODE_FORCES_RESTART";

    /**
     * This event will be sent whenever license change from any state
     * to unlicensed.
     */
    public static final String EVENT_SWITCH_TO_UNLICENSED = "EVENT_LICENSES_FORCE_UNLICENSED";

    /**
     * This event will be sent whenever license change from any state
     * to licensed.
     */
    public static final String EVENT_SWITCH_TO_LICENSED = "EVENT_LICENSES_LICENSED";

    /**
     * This event will be sent whenever evaluation mode was terminated, but max nodes is still > 0
     */
    public static final String EVENT_SWITCH_EVALUATION_RESTORED = "EVENT_LICENSES_EVALUATION_RESTORED";

    /** This property indicates ihv is in free mode */
    public static final String FREE_MODE_PROPERTY = "FREE_MODE";

    /**
     * Decrypt an encoded license string to a byte-array.
     * @param license to decrypt
     * @return decrypted data
     * @throws MalformedHexstringException
     * @throws GeneralSecurityException
     */
    public static byte[] decryptLicense(String license) throws MalformedHexstringException, GeneralSecurityException {
        byte[] bytes = Encryption.getInstance().decryptHexString(license);

        if (bytes == null) {
            throw new MalformedHexstringException(license);        // nothing legal
        }

        // compute the trailing CRC value as long
        long cv = 0;

        for (int i = 0; i < CRC_LEN; i++) {
            int b = bytes[bytes.length - 1 - i] & 0xFF;
            cv = cv << 8 | b;
        }

        // now remove the trailing CRC from the array
        byte[] licBytes = new byte[bytes.length - CRC_LEN];
        for (int i = 0; i < licBytes.length; i++) {
            licBytes[i] = bytes[i];
        }

        // now compute the OK value -> check if data has not been changed
        CRC32 crc = new CRC32();
        crc.update(licBytes);

        if (crc.getValue() != cv) {
            throw new MalformedHexstringException(license);
        }

        return licBytes;
    }

    /**
     * Parses decrypted license data into a License
     *
     * @param decryptedData
     * @return license or corrupt license
     */
    public static License parseLicenseData(byte[] decryptedData) {
        License license = new License();

        if (decryptedData != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(decryptedData);
            try {
                license.load(bis);                // decode the format to set all other properties
                // generate a new instance from the loaded one
                License ret = new License(license);
                return ret;
            } catch (IOException e) {
                // use inconsistent values to render the
                // complete licenses inconsistent globally throughout the app
                license.setCorrupted(true);
            }
        } else {
            license.setCorrupted(true);        // use a corrupt license
        }

        return license;
    }


    /**
     * Parses a Thales license data into a valid License
     *
     * @param thalesLicenseString
     * @return license, corrupt license or null if the license carries no node locking info
     */
    public static License parseThalesLicense(String thalesLicenseString) {
        LicenseInfo.Feature feature = new ThalesLicensing().parseLicense(thalesLicenseString);

        if (feature == null || feature.getClientLockingInfo() == null ||
                feature.getClientLockingInfo().getNode() == null) {
            return null;
        }

        String lockInfo = feature.getClientLockingInfo().getNode().lockInfo;
        if (lockInfo == null) {
            lockInfo = "";
        }

        String featureName = feature.featureName;
        String licenseVendorInfo = feature.licenseVendorInfo;

        int nodes = 0;

        for (int n = 16; n <= 4096; n *= 2) {
            if (licenseVendorInfo.toLowerCase().endsWith("," + Integer.toString(n) + "nodes")) {
                nodes = n;
                break;
            }

        }

        boolean isLicenseForIhv = false;
        License.Type type = License.Type.Evaluation;
        boolean isAmp = false;
        if (featureName.startsWith("IHV")) {
            isLicenseForIhv = true;

            if (licenseVendorInfo.startsWith("IndustrialHiVisionFulllicense")) {
                type = License.Type.Full;
            }

            else if (licenseVendorInfo.startsWith("IndustrialHiVisionAMPlicense")) {
                type = License.Type.Upgrade;
                isAmp = true;
            }

            else if (licenseVendorInfo.startsWith("IndustrialHiVisionPromotionallicense")) {
                type = License.Type.Promotion;
            }
        }

        // customer was used by the old license mechanism
        String customer = "";
        long birthDate = ThalesLicensing.decodeTime(feature.birthTime);
        long deathDate = ThalesLicensing.decodeTime(feature.deathTime);

        // serial number was used by the old license mechanism
        int serialNumber = 12345;

        // read version number
        MajorMinorBugfixVersion version = getVersionNumberForDate(new Date(birthDate), isAmp);

        if (!isLicenseForIhv) {
            version = new MajorMinorBugfixVersion(0, 0, 0);
            nodes = 0;
        }

        License ret = new License(1, thalesLicenseString, version, License.LicenseMechanism.Belden,
                type, nodes, serialNumber, deathDate, customer, lockInfo, "Renvaza", feature.eid);

        if (type == License.Type.Evaluation) {
            ret.setCorrupted(true);
        }

        if (!isLicenseForIhv) {
            ret.setCorrupted(true);
        }

        return ret;
    }

    protected static MajorMinorBugfixVersion getVersionNumberForDate(Date birthDate, boolean isAmp) {
        return new MajorMinorBugfixVersion(ThalesLicenseUtilities.getVersionNumberForDate(birthDate, isAmp));
    }

    private static MajorMinorBugfixVersion getVersionNumberFromFeature(String featureName) {
        int pos = featureName.indexOf("-v");
        if (pos >= 0) {
            String versionStr = featureName.substring(pos).replaceFirst("-v", "");
            return new MajorMinorBugfixVersion(Integer.decode(versionStr).intValue());
        } else {
            return new MajorMinorBugfixVersion(0, 0, 0);
        }
    }

    /**
     * Returns encrypted hex-string from a given license
     *
     * @param lic license to encrypt
     * @return encoded hex-string
     * @throws GeneralSecurityException
     */
    public static String encryptLicenseToHexString(License lic) throws GeneralSecurityException {
        ByteArrayOutputStream rawBos = new ByteArrayOutputStream(); // for saving
        try {
            lic.store(rawBos, "" + System.currentTimeMillis());

            // now compute a checksum of the current buffer
            CRC32 crc = new CRC32();
            crc.update(rawBos.toByteArray());
            long cv = crc.getValue();

            // and add the checksum to the stored buffer
            for (int i = 0; i < CRC_LEN; i++) {
                rawBos.write((byte) (cv & 0xFF));
                cv >>= 8;
            }
        } catch (IOException e) {
            // ignored, the buffer written so far is encrypted
        }

        return Encryption.getInstance().encryptDataToHexString(rawBos.toByteArray());
    }

    /**
     * Gets maximum number of nodes
     *
     * @param demoDaysLeft  time for demo mode in days
     * @param keyNodes      node count from valid and activated licenses
     * @param demoDaysNodes node count to be imported when valid demotime still available
     * @param nodesForFree  node count to be imported when free mode should start
     */
    public static int buildMaxNodes(int demoDaysLeft, int keyNodes, int demoDaysNodes, int nodesForFree) {
        // check valid license -> counts
        // if no license is activated, check lic data left -> load demo mode
        if (keyNodes > 0) {        // we currently have a valid license
            return keyNodes;
        } else if (isInDemoMode(keyNodes, demoDaysLeft)) {
            return demoDaysNodes;
        } else {
            // license invalid now
            return nodesForFree;
        }

    }

    /**
     * Gets the number of free nodes
     *
     * @param maxNodes  number of maximum (possible) nodes
     * @param usedNodes number of used nodes (devices in inventory)
     * @return number of nodes that can be created, return negative number if overflow
     */
    public static int buildFreeNodes(int maxNodes, int usedNodes) {
        return maxNodes - usedNodes;
    }

    /**
     * Tells if the current gui is running in demo mode.
     *
     * @param keyNodes    number of licensed nodes
     * @param demoDaysLeft time in days to be left as demotime
     */
    public static boolean isInDemoMode(int keyNodes, int demoDaysLeft) {
        return keyNodes == 0 && demoDaysLeft > 0;
    }


    /**
     * This method returns the given <code>License</code> object as a ready to write into a license file String.
     *
     * @param lic A <code>License</code> instance which contain all relevant information about the a valid license.
     * @return A <code>String</code> object which contains all relevant information. New lines are
     * indicated with "\n" and comments start with "#"
     */
    public static String toLicenseFileString(License lic) {
        StringBuilder res = new StringBuilder();

        int licenseMechnism = lic.getIntValue("Mechanism");
        boolean isOldMechanism = licenseMechnism == License.LicenseMechanism.Renvaza.ordinal();

        res.append("################################################################");
        res.append("\n# License data");
        res.append("\n#");
        res.append("\n# Vendor:           ").append(lic.getProperty("Vendor"));
        res.append("\n# Mechanism:        ").append(License.LicenseMechanism.values()[licenseMechnism].name());

        if (isOldMechanism) {
            res.append("\n# Customer:         ").append(lic.getProperty("Customer"));

            res.append("\n# Serial Number:    ").append(lic.getIntValue("SerialNr"));
        }

        res.append("\n# Version:          ").append(new MajorMinorBugfixVersion(lic.getIntValue("Version")).toInt(true));

        res.append("\n# Number Of Nodes:  ").append(lic.getIntValue("Nodes"));

        long expDate = lic.getLongValue("Expires");
        String expires = expDate == 0 ? "Never" : DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(new Date(expDate));
        res.append("\n# Expires:          ").append(expires);

        res.append("\n# Type:             ").append(License.Type.values()[lic.getIntValue("Type")].name());
        res.append(isOldMechanism ? "\n# Hardware-Key:     " : "\n# Fingerprint:      ").append(lic.getProperty("HardwareKey"));

        String regCode = lic.getProperty("RegCode");
        if (regCode != null) {
            res.append(isOldMechanism ? "\n# Reg Code:         " : "\n# Entitlement ID:   ").append(regCode);
        }

        if (isOldMechanism) {
            try {
                res.append("\n\n").append(HexString.toSeparatedHexString(lic.getLicense(), ' ', 4));
            } catch (MalformedHexstringException e) {
                e.printStackTrace();
                res.append("\n\n").append(lic.getLicense());
            }
        } else {
            res.append("\n\n").append(lic.getLicense());
        }

        res.append("\n\n");
        return res.toString();
    }

    @SuppressWarnings("unused")
    private static void dump(String context, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                System.out.println();
            }
            byte b = bytes[i];
            String s = Integer.toHexString(b & 0xFF);
            while (s.length() < 2) {
                s = "0" + s;
            }
            System.out.print(" " + s);
        }
        System.out.println();
        System.out.println();
    }

    /**
     * evaluates if the given provider is in unlicensed mode
     *
     * @param licModeProvider provider of the licensed mode
     * @return true if the provider or its mode is missing or not licensed
     */
    public static boolean isUnlicensed(LicensedModeProvider licModeProvider) {
        return !(licModeProvider != null
                && licModeProvider.getLicensedMode() != null
                && licModeProvider.getLicensedMode().isLicensed());
    }

    /**
     * gets the first thales license from a thales license
     *
     * @param thalesLic thales license string
     * @return thales license string
     */
    public static String getFirstThalesLicense(String thalesLic) {
        int pos = thalesLic.indexOf("##AID");
        if (pos >= 0) {
            pos = thalesLic.indexOf(" ", pos);
            if (pos >= 0) {
                thalesLic = thalesLic.substring(0, pos);
            }
        }

        return thalesLic;
    }
}
