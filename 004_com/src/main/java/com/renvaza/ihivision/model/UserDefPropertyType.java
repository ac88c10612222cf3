/*
 * Describes one user-defined property type stored in the database: its name and label, the MIB
 * variable and instance it reads, its value scaling (mapping, factor and offset), how it is shown
 * (image and symbol), the owning Psm and the parent property type it may attach to. The database
 * id is kept here and exposed through getDbId and setDbId from AbstractPersistable. isCommon and
 * isGoodForParentProperty are the only methods that compute anything; the rest plainly store and
 * return fields.
 */
package com.renvaza.ihivision.model;

/**
 * User plugin-porperty of PLUGIN obj-types in database.
 *
 */
public class UserDefPropertyType extends AbstractPersistable {
    /**
     * Database id, 0 until setDbId assigns one; neither non-default constructor sets it, so a
     * freshly built or copied instance starts at 0.
     */
    private long userDefPropertyTypeId = 0;
    private String name = "";
    private String label = "";
    private String mibVariable = "";
    private String instance = "";
    private PropertyType propertyType = null;
    /**
     * Parent property type name, or the wildcard "*" for any parent; isGoodForParentProperty calls
     * equals on it, so it must not be null.
     */
    private String parentPropertyType = "";
    /**
     * Owning Psm; while null, isCommon returns false.
     */
    private Psm psm = null;
    private boolean isUserdefined = false;
    /**
     * Mapping, factor and offset are kept as raw strings; nothing here parses or checks them.
     */
    private String mapping = "";
    private String factor = "";
    private String offset = "";
    private String image = "";
    private String symbol = "";
    private boolean userEnteredValue = false;

    public static final String UserDefPropertyNamePrefix = "UserDef_";
    public static final String UserEnteredPropertyNamePrefix = "UserEntered_"; // Prefix
    public static final String ParentPropertyWildcard = "*";

    public UserDefPropertyType() {
    }
    
    /**
     * Sets every field except the database id, which stays 0 until setDbId is called.
     */
    public UserDefPropertyType(String name, String label, String mibVariable,
            String instance, PropertyType propertyType, String parentPropertyType,
            Psm psm, boolean isUserDefined, String mapping, String factor,
            String offset, String image, String symbol, boolean userEnteredValue) {
        this.name = name;
        this.label = label;
        this.mibVariable = mibVariable;
        this.instance = instance;
        this.propertyType = propertyType;
        this.parentPropertyType = parentPropertyType;
        this.psm = psm;
        this.isUserdefined = isUserDefined;
        this.mapping = mapping;
        this.factor = factor;
        this.offset = offset;
        this.image = image;
        this.symbol = symbol;
        this.userEnteredValue = userEnteredValue;
    }
    
    /**
     * Copies every field except the id and psm, so the copy has id 0 and a null psm and counts as
     * not common until setPsm is called; propertyType is shared by reference, not duplicated.
     */
    public UserDefPropertyType(UserDefPropertyType copyUserDefPropertyType) {
        name = copyUserDefPropertyType.name;
        label = copyUserDefPropertyType.label;
        mibVariable = copyUserDefPropertyType.mibVariable;
        instance = copyUserDefPropertyType.instance;
        parentPropertyType = copyUserDefPropertyType.parentPropertyType;
        isUserdefined = copyUserDefPropertyType.isUserdefined;
        mapping = copyUserDefPropertyType.mapping;
        factor = copyUserDefPropertyType.factor;
        offset = copyUserDefPropertyType.offset;
        image = copyUserDefPropertyType.image;
        symbol = copyUserDefPropertyType.symbol;
        userEnteredValue = copyUserDefPropertyType.userEnteredValue;
        propertyType = copyUserDefPropertyType.propertyType;
    }
    
    public long getUserDefPropertyTypeId() {
        return userDefPropertyTypeId;
    }

    /**
     * The persistence layer reads the id through here, so it matches getUserDefPropertyTypeId.
     */
    @Override
    public long getDbId() {
        return getUserDefPropertyTypeId();
    }

    @Override
    public void setDbId(long newId) {
        userDefPropertyTypeId = newId;
    }

    /**
     * Liefert true, wenn der User-Properties Typ oeffentlich ist (KERNEL).  
     * 
     */
    public boolean isCommon() {
        // Without a Psm there is no owner name to compare, so the type is treated as not common.
        if (psm==null) {
            return false;
        }
        // Case-sensitive exact match: a Psm named "kernel" does not make the type common.
        return psm.getName().equals("KERNEL");
    }
    
    /**
     * returns the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * returns the name
     */
    public String getName() {
        return name;
    }

    public String getParentPropertyType() {
        return parentPropertyType;
    }

    /**
     * returns the mibVariable
     */
    public String getMibVariable() {
        return mibVariable;
    }

    /**
     * returns the instance
     */
    public String getInstance() {
        return instance;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public void setPsm(Psm psm) {
        this.psm = psm;
    }

    public Psm getPsm() {
        return psm;
    }

    public void setName(String aStr) {
        name = aStr; 
    }
    
    public void setLabel(String aStr) {
        label = aStr;
    }    
    
    public void setMibVariable(String aStr) {
        mibVariable = aStr;
    }    
    
    public void setInstance(String aStr) {
        instance = aStr;
    }    
    
    public void setPropertyType(PropertyType aPropertyType) {
        propertyType = aPropertyType;
    }    
    
    public void setParentPropertyType(String aStr) {
        parentPropertyType = aStr;
    } 
    
    public boolean getIsUserdefined() {
        return isUserdefined;
    }

    public void setIsUserdefined(boolean isUserdefined) {
        this.isUserdefined = isUserdefined;
    }

    /**
     * Matches when the stored parent is the wildcard or equals the given name exactly; for example
     * a stored "*" with "Port" gives true, a stored "Port" with "Interface" gives false.
     */
    public boolean isGoodForParentProperty(String pTypeName) {
        return parentPropertyType.equals(ParentPropertyWildcard)
                || parentPropertyType.equals(pTypeName);
    }
        
    /**
     * Delegates to the newline form, so toString output spans several lines.
     */
    @Override
    public String toString() {
        return toPrintableString();
    }

    public String toPrintableString() {
        return toPrintableString("\n");
    }
    
    /**
     * Writes one "Label: value" entry per field, each ended by eol; psm and userEnteredValue are
     * not printed, and a missing propertyType prints as "null".
     */
    public String toPrintableString(String eol) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UserDefPropertyType: Name: ").append(name).append(eol);
        buffer.append(" Label: ").append(label).append(eol);
        buffer.append(" MibVariable: ").append(mibVariable).append(eol);
        buffer.append(" Instance: ").append(instance).append(eol);
        buffer.append(" ParentPropertyType: ").append(parentPropertyType).append(eol);
        buffer.append(" IsUserdefined: ").append(isUserdefined).append(eol);
        buffer.append(" Mapping: ").append(this.getMapping()).append(eol);
        buffer.append(" Factor: ").append(this.getFactor()).append(eol);
        buffer.append(" Offset: ").append(this.getOffset()).append(eol);
        buffer.append(" Image: ").append(this.getImage()).append(eol);
        buffer.append(" Symbol: ").append(this.getSymbol()).append(eol);
        // Only the property type's name is printed, and the null check keeps a missing
        // propertyType from throwing.
        buffer.append(" PropertyType: ").append(propertyType == null ? null : propertyType.getName()).append(eol);
        return buffer.toString();
    }

    /**
     * @return the mapping
     */
    public String getMapping() {
        return mapping;
    }

    /**
     * @param mapping the mapping to set
     */
    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    /**
     * @return the factor
     */
    public String getFactor() {
        return factor;
    }

    /**
     * @param factor the factor to set
     */
    public void setFactor(String factor) {
        this.factor = factor;
    }

    /**
     * @return the offset
     */
    public String getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @param symbol the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Plain flag for the user-entered value, copied by the copy constructor and set by the field
     * constructor.
     */
    public boolean getUserEnteredValue( ){
        return userEnteredValue;
    }

    public void setUserEnteredValue(final boolean value){
     this.userEnteredValue = value;
    }
}
