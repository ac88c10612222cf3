/*
 * Serializable bean for one trap-definition element, filled by PsmSpecifics: an attribute such as
 * trap-oid goes to setTrapOid, component-property-name to setComponentPropertyName.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class TrapDefinition implements Serializable {
    /**
     * No field has a default, so each stays null when the element lacks its attribute, unlike the
     * empty strings of SnmpConfigGuess; values that are set arrive trimmed, since PsmSpecifics
     * trims every value before calling a setter.
     */
    private String trapOid;
    private String trapName;
    private String componentPropertyName;
    private String reloadPropertyName;
    private String message;

    public String getTrapOid() {
        return trapOid;
    }

    public void setTrapOid(String trapOid) {
        this.trapOid = trapOid;
    }

    public String getTrapName() {
        return trapName;
    }

    public void setTrapName(String trapName) {
        this.trapName = trapName;
    }

    public String getComponentPropertyName() {
        return componentPropertyName;
    }

    public void setComponentPropertyName(String componentPropertyName) {
        this.componentPropertyName = componentPropertyName;
    }

    public String getReloadPropertyName() {
        return reloadPropertyName;
    }

    public void setReloadPropertyName(String reloadPropertyName) {
        this.reloadPropertyName = reloadPropertyName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
