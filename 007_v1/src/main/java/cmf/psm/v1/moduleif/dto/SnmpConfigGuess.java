/*
 * Serializable bean for one SNMP login to try; PsmSpecifics fills it from a snmp-config-guess
 * element by matching attribute names to these setters.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class SnmpConfigGuess implements Serializable {

    private String userName = "";

    private String password = "";

    /**
     * Stays 2 unless the element has an access attribute, whose text must parse as an int.
     */
    private int access = 2;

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
