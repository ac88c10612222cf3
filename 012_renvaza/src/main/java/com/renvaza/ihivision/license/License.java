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
 *
 *  License is a kind of Data Transfer Object and utilized for
 *  transport of license data from the backend to the Presentation Layer.
 *  Instances of this class logically have three areas:
 *  <ul>
 *  <li>license</li>
 *  <li>licenseID</li>
 *  <li>properties map</li>
 *  </ul>
 *
 *  license is the license string (a cleaned hexcoded string for classical licenses).
 *
 *  licenseID is an <code>int</code> value generated for each new instance in the no parameter constructor.
 *
 *  The properties of the licence (version, [number of] nodes, expires date,
 *  type (FULL, UPGRADE,...), customer data, ...) are stored in the properties map.
 *
 *  They can be obtained using the following keys:<br>
 *  <ul>
 *  <li><code>KEY_INT_VERSION</code><br>
 *      Get the version for which the license is valid.
 *  <li><code>KEY_INT_NODES</code><br>
 *      get the number of nodes for which the license is valid.
 *      <br><br>
 *  <li><code>KEY_LONG_EXPIRES</code><br>
 *      get the expires date. (0 for never expires/valid for ever)<br>
 *      The <code>long</code> value is saved like the return value of <code>getTime()</code> (milliseconds
 *      since Jan. 1, 1970, midnight GMT).
 *  <li><code>KEY_INT_TYPE</code><br>
 *      get the license type. type is one of FULL, UPGRADE, EVALUATION, PROMOTION, EMPLOYEE
 *  <li><code>KEY_STRING_HARDWAREKEY</code><br>
 *      Get the hardware key.
 *  <li>KEY_STRING_CUSTOMER<br>
 *      Get the customer data.
 *  </ul>
 *
 *
 */
public class License extends Properties {


    /**
     * This enum defines the type of this lincense.<br>
     * This may be one of FULL, UPGRADE, EVALUATION, EMPLOYEE, PROMOTION
     * <br><br>
     * <ul>
     * <li><code>FULL</code>Starting point of a licensed version
     * <li><code>UPGRADE</code>is applied to a given earlier full licence and extends it to a new version.
     * </ul>
     *
     */
    public enum Type {
        /**
         * Ordinals are stored in KEY_INT_TYPE and read back with values()[...]. Reordering or
         * inserting constants changes the meaning of stored licenses, so only append.
         */
        Full,
        Upgrade,
        Employee,
        Evaluation,
        Promotion
    }
    
    /**
     * This enum stores the possible mechanisms used to generate that license.<br>
     * This may be one of Renvaza or Belden licensing mechanism
     *
     */
    public enum LicenseMechanism {
        /**
         * Stored by ordinal in KEY_INT_MECHANISM, so the same rule applies: only append.
         */
        Renvaza,
        Belden
    }
    
    /**
     * different values to access this <code>License</code>
     * using the methods:
     * <ul><li>getIntValue()</li>
     * <li>getLongValue()</li>
     * <li>getProperty()</li>
     * </ul>
     *
     */
    public static final String KEY_INT_VERSION = "Version";
    public static final String KEY_INT_MECHANISM = "Mechanism";
    public static final String KEY_INT_TYPE = "Type";
    public static final String KEY_INT_NODES = "Nodes";
    public static final String KEY_INT_SERIALNR = "SerialNr";
    public static final String KEY_LONG_EXPIRES = "Expires";
    public static final String KEY_STRING_CUSTOMER = "Customer";
    public static final String KEY_STRING_HARDWAREKEY = "HardwareKey";
    public static final String KEY_STRING_VENDOR = "Vendor";
    public static final String KEY_STRING_REGCODE = "RegCode";
    
   
    /** id count. just increments for the generation of each licence instance. */
    private static int count = 0;
    /** number of id of this instance. */
    private int licenseId;
    /** hexcoded string of the lincense. */
    private String license;
    /** Indicates if this license is corrupt. */
    private boolean corrupt;
    /** Indicates that the stored vesion of this License is different from the according entry in License db. */
    private boolean dirty;
    
    
    

    /**
     * No parameter constructor..
     */
    public License() {
        // Ids come from one counter shared by all instances, starting at 0.
        this(count++);
    }

    /**
     * Constructor with given licence id.
     *
     * @param id num just for license identification
     */
    public License(int id) {
        // Defaults: empty license string, version 0.0.0, evaluation type, 0 nodes, serial 0 and
        // expiry 0, meaning never. Because 0.0.0 is below 5.0.0 the node mapping may run, but 0
        // maps to itself.
        this(id, "",
            new MajorMinorBugfixVersion(0, 0, 0),
            LicenseMechanism.Renvaza,
            Type.Evaluation,
            0,
            0,
            0L,
            "",
            "",
	    IndHiVisionConstants.IHV_VENDOR.getString(),
            ""
	       );
    }

    /**
     * Constructor.<br>
     *
     * @param licenseStr hexcoded licence
     * @param id         unique id uses just for license identification
     */
    public License(
            int id,
            String licenseStr,
            MajorMinorBugfixVersion version,
            LicenseMechanism licenseMechanism,
            Type type,
            int nodes,
            int snr,
            long expires,
            String customer,
            String hardwareKey,
            String vendor,
            String regCode) {
        licenseId = id;
        license = licenseStr;
        // The license string is a field, not a property. init stores only the property map.
        init(version, licenseMechanism, type, nodes, snr, expires, customer, hardwareKey, vendor, regCode);
    }

    /**
     * Clone constructor.
     * 
     * @param source License to be cloned
     */
    public License(License source) {
        // The version is read via getIntValue, which zeroes the bugfix part, so the clone's
        // version has bugfix 0. Stored ordinals must be in range for values()[...]. An absent
        // hardware key comes back as null and init skips it.
        this(
                source.licenseId,
                source.license,
                new MajorMinorBugfixVersion(source.getIntValue(KEY_INT_VERSION)),
                LicenseMechanism.values()[source.getIntValue(KEY_INT_MECHANISM)],
                Type.values()[source.getIntValue(KEY_INT_TYPE)],
                source.getIntValue(KEY_INT_NODES),
                source.getIntValue(KEY_INT_SERIALNR),
                source.getLongValue(KEY_LONG_EXPIRES),
                source.getProperty(KEY_STRING_CUSTOMER),
                source.getProperty(KEY_STRING_HARDWAREKEY),
                source.getProperty(KEY_STRING_VENDOR),
                source.getProperty(KEY_STRING_REGCODE)
            );
        // corrupt and dirty are plain fields outside the property map, so they are copied
        // separately.
        this.corrupt = source.corrupt;
        this.dirty = source.dirty;
    }

    /**
     * Initializer to set the license properties.
     *
     * @param version    MajorMinorBugfixVersion
     * @param licenseMechanism mechanism used for license source (renvaza or Beloen)
     * @param type       license type, one of the values of <code>Type</code>
     * @param nodes      int
     * @param expires    long, expires date date (0 for valid for ever)<br>
     * @param customer   String
     * @param hardwareKey Strng for the hardware key.
     */
    private void init(
            MajorMinorBugfixVersion version,
            LicenseMechanism licenseMechanism,
            Type type,
            int nodes,
            int snr,
            long expires,
            String customer,
            String hardwareKey,
            String vendor,
            String regCode) {
        
        // Stored with toInt(true) and decoded with the matching (int, true) constructor in
        // getIntValue; both must stay paired. setIntValue refuses this key, so setProperty is used
        // directly.
        setProperty(KEY_INT_VERSION, "" + version.toInt(true));
        setIntValue(
                KEY_INT_MECHANISM,
                licenseMechanism.ordinal()
                );
        setIntValue(
                KEY_INT_TYPE,
                type.ordinal()
                );
        // Below version 5.0.0, and only for the vendor literal tested here, counts are moved to
        // the next tier, e.g. 25 becomes 32. A null vendor throws.
        setIntValue(
                KEY_INT_NODES,
                version.compareTo(5, 0, 0) >= 0 || !vendor.equals("Renvaza") ? nodes : mapVersion4Nodes(nodes)
                
                );
        setIntValue(KEY_INT_SERIALNR,
                snr
                );
        setLongValue(
                KEY_LONG_EXPIRES,
                expires
                );
        setProperty(
                KEY_STRING_CUSTOMER,
                customer
                );
        // Properties cannot hold null values, so a null hardware key leaves the key absent.
        // Customer, vendor and regCode have no such guard and throw on null.
        if (hardwareKey != null) {
            setProperty(
                KEY_STRING_HARDWAREKEY,
                hardwareKey
            );
        }
        
        setProperty(
	    KEY_STRING_VENDOR,
	    vendor
	    );
        
        setProperty(
            KEY_STRING_REGCODE,
            regCode
            );
        
    }

    /**
     * Only the exact tier values map. Any other count, e.g. 30, is returned unchanged.
     */
    private int mapVersion4Nodes(int inputNodes) {
        switch(inputNodes) {
            case 25:
                return 32;
            case 50:
                return 64;
            case 100:
                return 128;
            case 250:
                return 256;
            case 500:
                return 512;
            default:
                return inputNodes;
        }
    }
    
    
    /**
     * @return <code>int</code> number of the genarated id.
     */
    public int getLicenseId() {
        return licenseId;
    }
    
    /**
     * @param id <code>int</code>
     */
    public void setLicenseId(int id) {
        this.licenseId = id;
    }

    /**
     * Return the status of the promotion Flag.
     *
     * @return boolean
     */
    public boolean isPromotion() {
        // All type checks compare the stored ordinal against the enum ordinal.
        return (getIntValue(KEY_INT_TYPE) == Type.Promotion.ordinal());
    }

    /**
     * Check whether the license is a full license.
     *
     * @return boolean true if this is a full license
     */
    public boolean isFull() {
        return (getIntValue(KEY_INT_TYPE) == Type.Full.ordinal());
    }

    /**
     * @return boolean true if this is a upgrade lic
     */
    public boolean isUpgrade() {
        return (getIntValue(KEY_INT_TYPE) == Type.Upgrade.ordinal());
    }

    /**
     * @return boolean true if this is an employee lic
     */
    public boolean isEmployee() {
        return (getIntValue(KEY_INT_TYPE) == Type.Employee.ordinal());
    }

    /**
     * @return boolean true if this is an evaluation lic
     */
    public boolean isEvaluation() {
        return (getIntValue(KEY_INT_TYPE) == Type.Evaluation.ordinal());
    }

    /**
     * Convenience method.
     * <br>
     * Return an <code>int</code> value associated with a given parameter keyword.<br>
     * For this purpose the <code>Properties</code> are used to get the <code>string</code>
     * represantation and converted to an <code>int</code> before returning the value.<br>
     * <br>
     * The <code>int</code> value for a given key in license properties should
     * always be parsable into an <code>int</code>, empeciallly for the set of <code>KEY_INT_*</code>
     * values.<br>
     * For <code>KEY_INT_VERSION</code> the bugfix part of the version is dropped.<br>
     * <br>
     * Note: this method does not check for existance of the key.
     *
     * @param key a <code>java.util.properties</code> key
     * @return int value associated with key
     */
    public int getIntValue(String key) {
        // A missing key gives null from getProperty and parseInt throws NumberFormatException.
        int i = Integer.parseInt(getProperty(key));

        if (KEY_INT_VERSION.equals(key)) {
            // The version is decoded from its toInt(true) form and re-encoded with toInt() and
            // bugfix 0. The result is therefore not the stored string.
            MajorMinorBugfixVersion v = new MajorMinorBugfixVersion(i, true);
            i = new MajorMinorBugfixVersion(v.major, v.minor, 0).toInt();
        }

        return i;
    }

    /**
     * Convenience method to set an <code>int</code> value in the <code>Properties</code> of
     * the license instance.<br>
     * Not allowed for <code>KEY_INT_VERSION</code>.<br>
     * <br>
     *
     * @param key   String
     * @param value int
     */
    private void setIntValue(String key, int value) {
        // The version must go through its own encoding in init.
        if (KEY_INT_VERSION.equals(key)) {
            throw new IllegalArgumentException("setIntValue not allowed for KEY_INT_VERSION");
        }
        setProperty(key, "" + value);
    }

    /**
     * Convenience method.
     * <br>
     * return a <code>long</code> value associated with a given parameter keyword.<br>
     * For this purpose the <code>Properties</code> are used to get the <code>string</code>
     * represantation and converted to a <code>long</code> before returning the value.<br>
     * <br>
     * The <code>long</code> value for a given key in license properties should
     * always be parsable into an <code>long</code>, empeciallly for the set of <code>KEY_LONG_*</code>
     * values.<br>
     * <br>
     * Note: this method does not check for existance of the key.
     *
     * @param key <code>String</code> a <code>java.util.properties</code> key
     * @return <code>long</code> value associated with key
     */
    public long getLongValue(String key) {
        // Delegated so the bugfix part is dropped here as well.
        if (KEY_INT_VERSION.equals(key)) {
            return getIntValue(key);
        }
        
        String s = getProperty(key);
        return Long.parseLong(s);
    }

    /**
     * set a <code>long</code> value in the <code>Properties</code> of
     * the license instance.<br>
     * <br>
     *
     * @param key   <code>String</code>
     * @param value <code>long</code>
     */
    private void setLongValue(String key, long value) {
        if (KEY_INT_VERSION.equals(key)) {
            throw new IllegalArgumentException("setLongValue not allowed for KEY_INT_VERSION");
        }
        
        setProperty(key, "" + value);
    }

    /**
     * Return the licence string.
     *
     * @return classical licence string if licence is a classic Renvaza license or Belden license otherwise it is not a classic license
     */
    public String getLicense() {
        return license;
    }
    
    /**
     * set classical hexcoded licence string.
     * @param classicLicenseString classical licence string if licence is a classic Renvaza license
     * @throws com.renvaza.common.utils.hexstring.MalformedHexstringException
     */
    public void setLicense(String classicLicenseString) throws MalformedHexstringException {
        // A malformed string throws and leaves the previous value unchanged.
        license = HexString.getCleanedHexString(classicLicenseString);
    }

    /**
     * set Thales licence string as is.
     * @param thalesLicenseString licence string if licence is a Thales license
     */
    public void setThalesLicense(String thalesLicenseString)  {
        // Stored as given, without hex cleaning.
        license = thalesLicenseString;
    }
    
    
   
     /**
     * Return the status of the corrupted flag.
     *
     * @return boolean
     */
    public boolean isCorrupted() {
        return corrupt;
    }
    
    /**
     * @param corrupted boolean
     */
    public void setCorrupted(boolean corrupted) {
        this.corrupt = corrupted;
    }
    
    /**
     * Shows if the stored version of this License is different from the according entry in License db.
     * @return dirty or not dirty
     */ 
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Sets this License to be "dirty" or "not dirty".
     * @param dirty dirty or not dirty
     */ 
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final License other = (License)obj;
        
        // The union of both key sets makes a key present on only one side count as a difference.
        // Fields such as licenseId, the license string, corrupt and dirty are not properties and
        // are not compared.
        Set<Object> keys = new HashSet<>();
        keys.addAll(this.keySet());
        keys.addAll(other.keySet());
        for (Object key : keys) {
            // Customer data never affects equality.
            if (key.equals(KEY_STRING_CUSTOMER)) {
                continue;
            }
            
            Object val1 = this.get(key);
            Object val2 = other.get(key);
            
            if (val1 == null && val2 == null) {
                continue;
            }
            
            if (val1 == null || val2 == null || !val1.equals(val2)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + Objects.hashCode(this.license);
        return hash;
    }
    
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        res.append("Licensestring:    ").append(this.getLicense());
        // values()[...] throws if the stored ordinal is out of range.
        res.append("\nMechanism:        ").append(LicenseMechanism.values()[this.getIntValue(KEY_INT_MECHANISM)].name());
        res.append("\nSerial Number:    ").append(this.getIntValue(KEY_INT_SERIALNR));
        // Prints the encoded version int with bugfix zeroed, not a dotted form.
        res.append("\nVersion:          ").append(this.getIntValue(KEY_INT_VERSION));
        res.append("\nNumber Of Nodes:  ").append(this.getIntValue(KEY_INT_NODES));
        final long expires = this.getLongValue(KEY_LONG_EXPIRES);
        // An expiry of 0 is shown as "Never".
        StringBuffer expiresStr = new StringBuffer().append(expires == 0 ? "Never" : DateTimeFormatter.getDateInstance(DateFormat.MEDIUM).format(new Date(expires)));
        res.append("\nExpires:          ").append(expiresStr);
        res.append("\nType:             ").append(Type.values()[this.getIntValue(KEY_INT_TYPE)].name());
        res.append("\nHardware-Key:     ").append(this.getProperty(KEY_STRING_HARDWAREKEY));
        res.append("\nCustomer:         ").append(this.getProperty(KEY_STRING_CUSTOMER));
        res.append("\nVendor:           ").append(this.getProperty(KEY_STRING_VENDOR));
        return res.toString();
    }

}
