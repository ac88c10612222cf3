/*
 * Converts License objects to and from an encrypted hex string protected by a CRC, and derives
 * node limits and display text from licence values. encryptLicenseToHexString stores the licence,
 * appends a CRC_LEN-byte CRC32 trailer and encrypts the result. decryptLicense reverses this and
 * rejects a CRC mismatch, and parseLicenseData turns the checked bytes into a License. All members
 * are static and share no state apart from constants.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.Encryption;
import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.CRC32;

public class LicenseUtilities
{

    /**
     * A CRC32 value fits in the low four of these bytes, so encryptLicenseToHexString always
     * writes zeros into the top three.
     */
    private static final int CRC_LEN = 7;

    /**
     * Counted in whole days by LicenseValidator.licenseValidTimeIsLow.
     */
    public static final int UNLICENSED_WARNING_PERIOD = 7;

    public static final String EVENT_FREE_MODE_FORCE_RESTART = "EVENT_SWITCH_TO_FREEMODE_FORCES_RESTART";
    public static final String EVENT_SWITCH_TO_UNLICENSED = "EVENT_LICENSES_FORCE_UNLICENSED";
    public static final String EVENT_SWITCH_TO_LICENSED = "EVENT_LICENSES_LICENSED";
    public static final String EVENT_SWITCH_EVALUATION_RESTORED = "EVENT_LICENSES_EVALUATION_RESTORED";

    public static final String FREE_MODE_PROPERTY = "FREE_MODE";

    /**
     * Throws MalformedHexstringException when decryption returns null or when the trailing CRC
     * does not match the remaining bytes, which are the ones returned.
     */
    public static byte[] decryptLicense(String hexLicense) throws MalformedHexstringException, GeneralSecurityException
    {
        byte[] bytes = Encryption.getInstance().decryptHexString(hexLicense);
        if (bytes == null)
        {
            throw new MalformedHexstringException(hexLicense);
        }
        // 1. bytes umdrehen und als Zahl interpretieren
        long cv = 0;
        for (int i = 0; i < CRC_LEN; i++)
        {
            // Reading from the last byte backwards makes it the most significant, which undoes the
            // low-byte-first writing: trailer 78 56 34 12 00 00 00 gives cv = 0x12345678.
            int b = bytes[bytes.length - 1 - i] & 0xFF;
            cv = (cv << 8) | b;
        }
        // 2. Damit die letzen CRC_LEN aus bytes rausnehmen
        byte[] licBytes = new byte[bytes.length - CRC_LEN];
        for (int i = 0; i < licBytes.length; i++)
        {
            licBytes[i] = bytes[i];
        }
        // 3. crc über diese bytes berechnen
        CRC32 crc = new CRC32();
        crc.update(licBytes);
        if (crc.getValue() != cv)
        {
            throw new MalformedHexstringException(hexLicense);
        }
        // 4. und wieder zurückgeben
        return licBytes;
    }

    /**
     * On a successful load this returns a copy made by the License copy constructor; null input or
     * an IOException gives the fresh License flagged as corrupted, and nothing is thrown.
     */
    public static License parseLicenseData(byte[] decryptedData)
    {
        License license = new License();
        if (decryptedData != null)
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(decryptedData);
            try
            {
                license.load(bis);
                return new License(license);
            }
            catch (IOException e)
            {
            }
        }
        license.setCorrupted(true);
        return license;
    }

    public static String encryptLicenseToHexString(License lic) throws GeneralSecurityException
    {
        // 1. rawBos
        ByteArrayOutputStream rawBos = new ByteArrayOutputStream();
        // An IOException is ignored, and whatever rawBos holds at that point is still encrypted.
        try
        {
            // 1.1 schreiben
            lic.store(rawBos, "" + System.currentTimeMillis());
            // 1.2 CRC32
            CRC32 crc = new CRC32();
            crc.update(rawBos.toByteArray());
            // 1.3 CRC32 + rawBos "stricken"
            long cv = crc.getValue();
            // The CRC is written low byte first with 8-bit shifts, so 0x12345678 becomes 78 56 34
            // 12 00 00 00.
            for (int i = 0; i < CRC_LEN; i++)
            {
                rawBos.write((byte) (cv & 0xFF));
                cv = cv >> 8;
            }
        }
        catch (IOException e)
        {
        }

        // 2. mit CRC ausgerüstet verschlüsseln
        return Encryption.getInstance().encryptDataToHexString(rawBos.toByteArray());
    }

    /**
     * A positive key count wins, a key count of exactly zero with demo days left gives the demo
     * limit, and anything else gives the free limit; for example (0, 0, 10, 3) returns 3, and a
     * negative key count also returns the free limit.
     */
    public static int buildMaxNodes(int demoDaysLeft, int keyNodes, int demoDaysNodes, int nodesForFree)
    {
        int maxNodes;

        if (keyNodes > 0)
        {
            maxNodes = keyNodes;
        }
        else if (isInDemoMode(keyNodes, demoDaysLeft))
        {
            maxNodes = demoDaysNodes;
        }
        else
        {
            maxNodes = nodesForFree;
        }

        return maxNodes;
    }

    /**
     * This is plain subtraction, so the result is negative when usedLicenses exceeds maxNodes.
     */
    public static int buildFreeNodes(int maxNodes, int usedLicenses)
    {
        return maxNodes - usedLicenses;
    }

    public static boolean isInDemoMode(int keyLicenses, int demoDaysLeft)
    {
        return (keyLicenses == 0) && (demoDaysLeft > 0);
    }

    public static String toLicenseFileString(License lic)
    {
        StringBuilder res = new StringBuilder();

        res.append("################################################################");
        res.append("\n# License data");
        res.append("\n#");
        res.append("\n# Vendor:           ").append(lic.getProperty("Vendor"));
        res.append("\n# Customer:         ").append(lic.getProperty("Customer"));
        res.append("\n# Serial Number:    ").append(lic.getIntValue("SerialNr"));
        res.append("\n# Version:          ").append(new MajorMinorBugfixVersion(lic.getIntValue("Version")).toInt(true));
        res.append("\n# Number Of Nodes:  ").append(lic.getIntValue("Nodes"));
        long expDate = lic.getLongValue("Expires");
        // An Expires value of 0 means no expiry and prints as Never.
        String expires = expDate == 0 ? "Never" : DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(new Date(expDate));
        res.append("\n# Expires:          ").append(expires);
        // Type is used as an ordinal, so a value outside the LicenseType range throws
        // ArrayIndexOutOfBoundsException.
        License.LicenseType type = License.LicenseType.values()[lic.getIntValue("Type")];
        res.append("\n# Type:             ").append(type.name());
        res.append("\n# Hardware-Key:     ").append(lic.getProperty("HardwareKey"));
        try
        {
            res.append("\n\n").append(HexString.toSeparatedHexString(lic.getLicense(), ' ', 4));
        }
        catch (MalformedHexstringException e)
        {
            e.printStackTrace();
            // A licence string that is not valid hex is appended unformatted.
            res.append("\n\n").append(lic.getLicense());
        }
        res.append("\n\n");

        return res.toString();
    }

    /**
     * Prints each byte as two lowercase hex digits, sixteen per row; the padding loop turns 0x0A
     * into 0a.
     */
    private static void dump(String context, byte[] bytes)
    {
        System.out.print(context + "\nDump bytes=" + bytes.length);
        for (int i = 0; i < bytes.length; i++)
        {
            if ((i % 16) == 0)
            {
                System.out.println();
            }
            byte b = bytes[i];
            String s = Integer.toHexString(b & 0xFF);
            while (s.length() < 2)
            {
                s = "0" + s;
            }
            System.out.print(" " + s);
        }
        System.out.println();
        System.out.println();
    }

    /**
     * A missing provider or a missing mode counts the same as a mode that is not licensed.
     */
    public static boolean isUnlicensed(LicensedModeProvider licModeProvider)
    {
        return (licModeProvider == null) || (licModeProvider.getLicensedMode() == null)
            || (!licModeProvider.getLicensedMode().isLicensed());
    }
}
