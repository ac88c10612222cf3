/*
 * A Serializable description of a property type derived from a MIB variable. It names the variable
 * and instance, refers to a property type and its parent by name, and carries mapping, factor,
 * offset and display fields. It only stores and returns values.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

/**
 * A property type defined on top of a property type of the PSM, read from a MIB variable.
 */
public class UserDefPropertyTypeMgmt extends ManagementDto {

    private String name;

    private String label;

    /**
     * mibVariable and instance are separate strings; together they locate the value to read.
     */
    private String mibVariable;

    private String instance;

    /**
     * Both property-type references are names held as text, not PropertyTypeMgmt objects, so
     * nothing here checks that they exist.
     */
    private String propertyType;

    private String parentPropertyType;

    /**
     * Starts false, as userEnteredValue does. Every text field starts null.
     */
    private boolean isUserdefined = false;

    private String mapping;

    /**
     * factor and offset are stored as text, so turning them into numbers is left to whoever reads
     * them. An empty or null value passes through unchanged.
     */
    private String factor;

    private String offset;

    private String image;

    private String symbol;

    private boolean userEnteredValue = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMibVariable() {
        return mibVariable;
    }

    public void setMibVariable(String mibVariable) {
        this.mibVariable = mibVariable;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getParentPropertyType() {
        return parentPropertyType;
    }

    public void setParentPropertyType(String parentPropertyType) {
        this.parentPropertyType = parentPropertyType;
    }

    /**
     * The accessor is named isIsUserdefined because the field itself is isUserdefined.
     */
    public boolean isIsUserdefined() {
        return isUserdefined;
    }

    /**
     * Paired with isIsUserdefined so that bean introspection sees one read-write property named
     * isUserdefined.
     */
    public void setIsUserdefined(boolean isUserdefined) {
        this.isUserdefined = isUserdefined;
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public boolean isUserEnteredValue() {
        return userEnteredValue;
    }

    public void setUserEnteredValue(boolean userEnteredValue) {
        this.userEnteredValue = userEnteredValue;
    }

}
