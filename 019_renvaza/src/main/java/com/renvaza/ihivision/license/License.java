/*
 * Represents one license as a Properties map of string values under fixed keys. A raw license
 * string, a numeric id and corrupt and dirty flags are kept outside the map. All constructors end
 * in init, which stores version, type ordinal, node count, serial number, expiry and text fields
 * as strings, and the typed getters parse them back. equals compares map entries other than
 * Customer, while hashCode uses only the raw license string.
 */
package com.renvaza.ihivision.license;

import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * License
 */
public class License extends Properties {

    /**
     * Each key's prefix names the accessor used for its value: getIntValue, getLongValue or
     * getProperty.
     */
    public static final String KEY_INT_VERSION = "Version";
    public static final String KEY_INT_TYPE = "Type";
    public static final String KEY_INT_NODES = "Nodes";
    public static final String KEY_INT_SERIALNR = "SerialNr";
    public static final String KEY_LONG_EXPIRES = "Expires";
    public static final String KEY_STRING_CUSTOMER = "Customer";
    public static final String KEY_STRING_HARDWAREKEY = "HardwareKey";
    public static final String KEY_STRING_VENDOR = "Vendor";
    public static final String KEY_STRING_REGCODE = "RegCode";
    


    /**
     * Types are stored by ordinal and read back through values()[ordinal]. Reordering or inserting
     * constants would change the meaning of stored type numbers.
     */
    public enum LicenseType {

        Full,
        Upgrade,
        Employee,
        Evaluation,
        Promotion,
    }

    /**
     * Static counter that gives each License built with the no-argument constructor the next id,
     * starting at 0.
     */
    private static int count;
    private int licenseId;

    private String license;
    private boolean corrupt;
    private boolean dirty;

    // ======================================================================================================================================
    // constructors
    // ======================================================================================================================================
    public License() {
        this(count++);
    }

    /**
     * Defaults are version 0.0.0, Evaluation, zero nodes, expiry 0 (which toString shows as
     * "Never"), empty strings, and the product's vendor constant.
     */
    public License(int licenseId) {
        this(licenseId, "", new MajorMinorBugfixVersion(0, 0, 0), LicenseType.Evaluation, 0, 0, 0l, "", "",IndHiVisionConstants.IHV_VENDOR.getString(),"");
    }

    public License(int licenseId, String license, MajorMinorBugfixVersion version, LicenseType type, int nodes, int serialNr, long expires, String customer, String hwKey, String vendor,String regCode) {
        super();

        this.licenseId = licenseId;
        this.license = license;

        init(version, type, nodes, serialNr, expires, customer, hwKey, vendor, regCode);

    }

    /**
     * The copy is rebuilt through the getters. Its version therefore has the bugfix part set to
     * zero, and a stored type number outside the enum range throws. The corrupt and dirty flags
     * are copied afterwards because the delegated constructor leaves them false.
     */
    public License(License source) {

        this(source.licenseId,
                source.license,
                new MajorMinorBugfixVersion(source.getIntValue(KEY_INT_VERSION)),
                LicenseType.values()[source.getIntValue(KEY_INT_TYPE)],
                source.getIntValue(KEY_INT_NODES),
                source.getIntValue(KEY_INT_SERIALNR),
                source.getLongValue(KEY_LONG_EXPIRES),
                source.getProperty(KEY_STRING_CUSTOMER),
                source.getProperty(KEY_STRING_HARDWAREKEY),
                source.getProperty(KEY_STRING_VENDOR),
                source.getProperty(KEY_STRING_REGCODE));

        this.corrupt = source.corrupt;
        this.dirty = source.dirty;


    }

    private void init(MajorMinorBugfixVersion version, LicenseType type, int nodes, int serialNr, long expires, String customer, String hwKey, String vendor,String regCode) {
        // Stored with toInt(true), the encoding that getIntValue decodes with the matching (int,
        // true) constructor.
        setProperty(KEY_INT_VERSION, "" + version.toInt(true));

        setProperty(KEY_INT_TYPE, type.ordinal() + "");

        // node counts of old Renvaza licenses are mapped to the power-of-two values
        setIntValue(KEY_INT_NODES, version.compareTo(5, 0, 0)<0 && vendor.equals("Renvaza") ? mapVersion4Nodes(nodes):nodes);

        setProperty(KEY_INT_SERIALNR, serialNr + "");

        setLongValue(KEY_LONG_EXPIRES, expires);

        setProperty(KEY_STRING_CUSTOMER, customer);

        setProperty(KEY_STRING_HARDWAREKEY, hwKey);

        setProperty(KEY_STRING_VENDOR, vendor);
        setProperty(KEY_STRING_REGCODE, regCode);

    }

    /**
     * For example, 100 nodes becomes 128. Values not listed, such as 10 or an already mapped 128,
     * pass through unchanged, so mapping again has no effect.
     */
    private int mapVersion4Nodes (int inputNodes){
        switch(inputNodes){
            case  25: return  32;
            case  50: return  64;
            case 100: return 128;
            case 250: return 256;
            case 500: return 512;
            default: return inputNodes;
        }
    }


    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }

    public boolean isPromotion() {
        return getIntValue(KEY_INT_TYPE) == License.LicenseType.Promotion.ordinal();
    }

    public boolean isFull() {
        return getIntValue(KEY_INT_TYPE) == License.LicenseType.Full.ordinal();
    }

    public boolean isUpgrade() {
        return getIntValue(KEY_INT_TYPE) == License.LicenseType.Upgrade.ordinal();
    }

    public boolean isEmployee() {
        return getIntValue(KEY_INT_TYPE) == License.LicenseType.Employee.ordinal();
    }

    public boolean isEvaluation() {
        return getIntValue(KEY_INT_TYPE) == License.LicenseType.Evaluation.ordinal();
    }

    /**
     * A missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public int getIntValue(String key) {
        int i = Integer.parseInt(getProperty(key));

        if( KEY_INT_VERSION.equals(key) ){
            // the bugfix part of the version is dropped
            MajorMinorBugfixVersion v = new MajorMinorBugfixVersion( i, true);
            i = new MajorMinorBugfixVersion( v.major.intValue(), v.minor.intValue(), 0 ).toInt();
        }

        return i;
    }

    /**
     * The version key is refused here because its value must stay in the encoded form written by
     * init.
     */
    private void setIntValue(String key, int value) {

        if( KEY_INT_VERSION.equals(key) ){
            throw new IllegalArgumentException("setIntValue not allowed for KEY_INT_VERSION");
        }

        setProperty(key, value + "");
    }

    /**
     * For the version key this returns the bugfix-free value from getIntValue rather than the
     * stored encoding.
     */
    public long getLongValue(String key) {
        if( KEY_INT_VERSION.equals(key) ){
            return getIntValue(key);
        }
        
        String s = getProperty(key);
        return Long.parseLong(s);
    }

    private void setLongValue(String key, long value) {
                
        if( KEY_INT_VERSION.equals(key) ){
            throw new IllegalArgumentException("setLongValue not allowed for KEY_INT_VERSION");
        }

        setProperty(key, value + "");
    }

    public String getLicense() {
        return license;
    }

    /**
     * Unlike the constructors, which assign the string as given, this cleans it through HexString
     * and throws MalformedHexstringException for invalid input.
     */
    public void setLicense(String license) throws MalformedHexstringException {
        this.license = HexString.getCleanedHexString(license);
    }

    public boolean isCorrupted() {
        return corrupt;
    }

    public void setCorrupted(boolean corrupted) {
        this.corrupt = corrupted;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Compares the union of both key sets, so a key present in only one map makes the licenses
     * unequal. licenseId, the raw license string and the corrupt and dirty flags are not compared.
     * Two licenses differing only in Customer are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final License other = (License) obj;

          // all properties except the customer must match
          Set<Object> keys = new HashSet<Object>();
          keys.addAll(this.keySet());
          keys.addAll(other.keySet());
          for( Object key : keys ){
              Object val1;
              Object val2;

              if (key.equals("Customer")) {
                  continue;
              }

              val1 = this.get(key);
              val2 = other.get(key);
              if( val1 == null && val2 == null) continue;
              if( val1 != null && val2 == null) return false;
              if( val1 == null && val2 != null) return false;

              if( !val1.equals(val2) ) return false;

          }


        return true;

    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.license);
        return hash;
    }
    /**
     * Expiry 0 is printed as "Never" and any other value as a medium date. Version is printed as
     * the integer from getIntValue, and RegCode is not printed.
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append("Licensestring:    ").append(getLicense());
        res.append("\nSerial Number:    ").append(getIntValue(KEY_INT_SERIALNR));
        res.append("\nVersion:          ").append(getIntValue(KEY_INT_VERSION));
        res.append("\nNumber Of Nodes:  ").append(getIntValue(KEY_INT_NODES));


        long expires = getLongValue(KEY_LONG_EXPIRES);
        StringBuffer expiresStr = new StringBuffer( expires==0 ? "Never" : DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(new Date(expires)));
        res.append("\nExpires:          ").append(expiresStr);


        String type = LicenseType.values()[getIntValue(KEY_INT_TYPE)].name();
        res.append("\nType:             ").append(type);

        res.append("\nHardware-Key:     ").append(getProperty(KEY_STRING_HARDWAREKEY));
        res.append("\nCustomer:         ").append(getProperty(KEY_STRING_CUSTOMER));
        res.append("\nVendor:           ").append(getProperty(KEY_STRING_VENDOR));

        return res.toString();
    }

}
