/*
 * A plain Serializable record of one SFP entry: values go in through the setters and come out
 * through the getters, with no other logic.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * One SFP module of a device, as returned by the inventory action.
 */
public class ActionInventorySfpEntryMgmt extends ManagementDto {

    /**
     * Every field starts as an empty string, so an entry whose setters were never called reads as
     * empty text rather than null. A setter still stores a null it is given.
     */
    private String module = "";

    private String sfp = "";

    private String vendor = "";

    private String serialNumber = "";

    private String partId = "";

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSfp() {
        return sfp;
    }

    public void setSfp(String sfp) {
        this.sfp = sfp;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

}
