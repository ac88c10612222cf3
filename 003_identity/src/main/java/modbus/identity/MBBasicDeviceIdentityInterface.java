package modbus.identity;

/**
 * Interface defines device information strings for Basic Device Identification
 * Object in Read Device Identification messages (Modbus function code 43 / Mei
 * Type 14).
 * 
 * @category Modbus/TCP
 */
public interface MBBasicDeviceIdentityInterface {

    /**
     * Gets Vendor's info.
     * 
     * @return Vendor Name.
     */
    String getVendorName();

    /**
     * Gets Product info.
     * 
     * @return Product Code.
     */
    String getProductCode();

    /**
     * Gets Revision info.
     * 
     * @return major Minor Revision.
     */
    String getMajorMinorRevision();
}
