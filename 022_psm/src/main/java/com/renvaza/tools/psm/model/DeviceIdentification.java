package com.renvaza.tools.psm.model;

/**
 * A device that a PSM handles: its sysObjectID, product and icon, and where the sysObjectID is not
 * enough, a MIB variable at an instance with the value it must have.
 */
public class DeviceIdentification {

    private String sisOid;

    private String product;

    private String image;

    private String mibVariable;

    private String instance;

    private String value;

    private String vendor;

    public String getSisOid() {
        return sisOid;
    }

    public void setSisOid(String sisOid) {
        this.sisOid = sisOid;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMibVariable() {
        return mibVariable;
    }

    public void setMibVariable(String mibVariable) {
        this.mibVariable = mibVariable;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
