/*
 * Describes one sysOid a handler claims, with an image, a vendor and an optional MIB variable,
 * instance and value that further identify the device. Equality and hashing use only sysOid and
 * the three addDevId fields, so two entries that differ only in image or vendor are equal, and a
 * HashSet keeps only the first one added.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.Objects;

public class HandlesAgentSysOidMgmt extends ManagementDto {
    
    /**
     * No field is initialised, so all six read null until set.
     */
    private String sysOid;

    private String image;

    /**
     * With addDevIdInstance and addDevIdValue, this takes part in equals and hashCode.
     */
    private String addDevIdMibVariable;

    private String addDevIdInstance;

    private String addDevIdValue;

    /**
     * vendor and image are left out of equals and hashCode.
     */
    private String vendor;

    public String getSysOid() {
        return sysOid;
    }

    public void setSysOid(String sysOid) {
        this.sysOid = sysOid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddDevIdMibVariable() {
        return addDevIdMibVariable;
    }

    public void setAddDevIdMibVariable(String addDevIdMibVariable) {
        this.addDevIdMibVariable = addDevIdMibVariable;
    }

    public String getAddDevIdInstance() {
        return addDevIdInstance;
    }

    public void setAddDevIdInstance(String addDevIdInstance) {
        this.addDevIdInstance = addDevIdInstance;
    }

    public String getAddDevIdValue() {
        return addDevIdValue;
    }

    public void setAddDevIdValue(String addDevIdValue) {
        this.addDevIdValue = addDevIdValue;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public int hashCode() {
        // Starts at 3 and folds in the four key fields with multiplier 83; Objects.hashCode turns
        // null into 0, so with all four null the result is 3 × 83^4 = 142374963.
        int hash = 3;
        hash = 83 * hash + Objects.hashCode(this.sysOid);
        hash = 83 * hash + Objects.hashCode(this.addDevIdMibVariable);
        hash = 83 * hash + Objects.hashCode(this.addDevIdInstance);
        hash = 83 * hash + Objects.hashCode(this.addDevIdValue);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check is skipped, so comparing an object to itself still runs all four
        // field comparisons.
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HandlesAgentSysOidMgmt other = (HandlesAgentSysOidMgmt) obj;
        // Objects.equals treats two nulls as equal, so entries with no sysOid can still match each
        // other.
        if (!Objects.equals(this.sysOid, other.sysOid)) {
            return false;
        }
        if (!Objects.equals(this.addDevIdMibVariable, other.addDevIdMibVariable)) {
            return false;
        }
        if (!Objects.equals(this.addDevIdInstance, other.addDevIdInstance)) {
            return false;
        }
        if (!Objects.equals(this.addDevIdValue, other.addDevIdValue)) {
            return false;
        }
        return true;
    }

}
