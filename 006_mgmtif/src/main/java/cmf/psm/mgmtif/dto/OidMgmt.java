package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * An OID in dotted notation, e.g. the enterprise OID of a trap.
 */
public class OidMgmt extends ManagementDto {

    private String oidString = "";

    public OidMgmt() {
    }

    public OidMgmt(String oidString) {
        this.oidString = oidString;
    }

    public String getOidString() {
        return oidString;
    }

    public void setOidString(String oidString) {
        this.oidString = oidString;
    }

    @Override
    public String toString() {
        return oidString;
    }

}
