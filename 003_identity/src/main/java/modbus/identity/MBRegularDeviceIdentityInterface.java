/*
 * Getters for the Regular identity objects. The interface does not extend
 * MBBasicDeviceIdentityInterface, so the client tests a basic identity with instanceof and casts
 * it.
 */
package modbus.identity;

public interface MBRegularDeviceIdentityInterface {
    public String getVendorUrl();

    public String getProductName();

    public String getModelName();

    public String getUserApplicationName();

    public String getTrImplementationClass();

    public Short getTrComServices();

    public Short getProtocolVersion();

    public Short getShortProductCode();

    public short[] getSupportedFunctionCodes();

    public Short getDeviceStatus();

    public short[] getMBRegistersFieldsTable();
}
