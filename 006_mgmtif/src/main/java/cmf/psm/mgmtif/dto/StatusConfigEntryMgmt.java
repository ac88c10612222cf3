package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * One rule of a default status configuration: a value compared with the operator against the
 * reference value gives the status. Operator and status are given as their texts.
 */
public class StatusConfigEntryMgmt extends ManagementDto {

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
