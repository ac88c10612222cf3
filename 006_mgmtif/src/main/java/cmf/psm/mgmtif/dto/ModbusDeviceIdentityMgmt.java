/*
 * A Serializable holder for a Modbus/TCP identification answer: eight text fields, each with a
 * getter and a setter.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * Device identification of a Modbus/TCP device. The basic identity is vendor name, product code
 * and revision; the other fields stay null for a basic request.
 */
public class ModbusDeviceIdentityMgmt extends ManagementDto {

    /**
     * Every field starts null, not empty, so readers of any of the eight must check for null
     * before use.
     */
    private String vendorName;

    /**
     * The product code and revision are kept as text, so no numeric parsing happens here.
     */
    private String productCode;

    private String majorMinorRevision;

    /**
     * vendorUrl, productName, modelName and userApplicationName lie beyond the basic three fields.
     * A caller that fills only the basic identity leaves them null.
     */
    private String vendorUrl;

    private String productName;

    private String modelName;

    private String userApplicationName;

    /**
     * Also text. The object keeps whatever string it was given without checking its format.
     */
    private String protocolVersion;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getMajorMinorRevision() {
        return majorMinorRevision;
    }

    public void setMajorMinorRevision(String majorMinorRevision) {
        this.majorMinorRevision = majorMinorRevision;
    }

    public String getVendorUrl() {
        return vendorUrl;
    }

    public void setVendorUrl(String vendorUrl) {
        this.vendorUrl = vendorUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getUserApplicationName() {
        return userApplicationName;
    }

    public void setUserApplicationName(String userApplicationName) {
        this.userApplicationName = userApplicationName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

}
