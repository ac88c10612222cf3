/*
 * Describes how one property is implemented: its name, the MIB variable names as one string,
 * optional instance and build-expression setters, and a list of sub-properties. The two
 * ValueSetterMgmt fields start as null and the sub-property list starts empty.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.ArrayList;
import java.util.List;

public class ContainerImplementationMgmt extends ManagementDto {

    /**
     * propertyName and mibVariableNameList start as null until set.
     */
    private String propertyName;

    /**
     * All MIB variable names are held in one String, not in a list.
     */
    private String mibVariableNameList;

    /**
     * instance and buildExpression are null when no setter is configured, so callers check before
     * using them.
     */
    private ValueSetterMgmt instance = null;

    private ValueSetterMgmt buildExpression = null;

    /**
     * Starts empty, so a property without sub-properties gives an empty list rather than null.
     */
    private List<SubPropertyMgmt> listSubProperty = new ArrayList<>();

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getMibVariableNameList() {
        return mibVariableNameList;
    }

    public void setMibVariableNameList(String mibVariableNameList) {
        this.mibVariableNameList = mibVariableNameList;
    }

    /**
     * Returns the stored list itself, so adding to it changes this dto directly.
     */
    public List<SubPropertyMgmt> getListSubProperty() {
        return listSubProperty;
    }

    public void setListSubProperty(List<SubPropertyMgmt> listSubProperty) {
        this.listSubProperty = listSubProperty;
    }

    public ValueSetterMgmt getInstance() {
        return instance;
    }

    public void setInstance(ValueSetterMgmt instance) {
        this.instance = instance;
    }

    public ValueSetterMgmt getBuildExpression() {
        return buildExpression;
    }

    public void setBuildExpression(ValueSetterMgmt buildExpression) {
        this.buildExpression = buildExpression;
    }

}
