/*
 * A serializable record of a sysOid, three addDevId strings, an image and a vendor. equals and
 * hashCode look only at the sysOid and the three addDevId fields. Two entries that differ only in
 * image or vendor are therefore equal and collapse into one in a HashSet, and contains or remove
 * on a list matches them.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;
import java.util.Objects;

public class HandlesAgentSysOid implements Serializable {
    
    /**
     * Every field starts null. Objects.equals and Objects.hashCode accept nulls, so the equality
     * methods never throw on unset fields.
     */
    private String sysOid;

    private String image;

    private String addDevIdMibVariable;

    private String addDevIdInstance;

    private String addDevIdValue;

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
        // Runs a 3/83 polynomial over the same four fields equals compares, so equal objects
        // always get equal hashes. For example, with all four null each step adds 0, giving 3*83^4
        // = 3*47458321 = 142374963.
        int hash = 3;
        hash = 83 * hash + Objects.hashCode(this.sysOid);
        hash = 83 * hash + Objects.hashCode(this.addDevIdMibVariable);
        hash = 83 * hash + Objects.hashCode(this.addDevIdInstance);
        hash = 83 * hash + Objects.hashCode(this.addDevIdValue);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The check uses exact class identity rather than instanceof, so a subclass instance never
        // equals a base-class instance even when the four fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HandlesAgentSysOid other = (HandlesAgentSysOid) obj;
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
