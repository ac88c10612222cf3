package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * SNMP access parameters to try on a device. An empty user name means SNMPv1 with the password as
 * community; otherwise SNMPv3 with user name and password.
 */
public class SnmpConfigGuessMgmt extends ManagementDto {

    private String userName = "";

    private String password = "";

    private int access = 0;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

}
