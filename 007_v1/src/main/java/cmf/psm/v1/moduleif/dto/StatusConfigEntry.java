/*
 * Serializable rule that PsmSpecifics builds for a property type's default status: a value
 * compared with refValue by operator, one of "=", "!=", "<" or ">=", gives status.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;

public class StatusConfigEntry implements Serializable {

    private String refValue = "";

    private String operator = "";

    private String status = "";

    public String getRefValue() {
        return refValue;
    }

    public void setRefValue(String refValue) {
        this.refValue = refValue;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
