/*
 * Pairs a property name with two ValueSetterMgmt objects, one for the value and one for a build
 * expression. All three fields stay null until set, and the setters store what they are given.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

public class SubPropertyMgmt extends ManagementDto {
    private String propertyName;
    private ValueSetterMgmt value;
    private ValueSetterMgmt buildExpression;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public ValueSetterMgmt getValue() {
        return value;
    }

    public void setValue(ValueSetterMgmt value) {
        this.value = value;
    }

    public ValueSetterMgmt getBuildExpression() {
        return buildExpression;
    }

    public void setBuildExpression(ValueSetterMgmt buildExpression) {
        this.buildExpression = buildExpression;
    }
}
