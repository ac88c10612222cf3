package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.PropertyTypeMgmt;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Main properties: maps topmost psm DTO object properties.
 */
public class PropertyType extends AbstractPersistable implements PropertyTypeConstants {
  /**
   * Stays 0 until setDbId stores the persisted id; getDbId and getPropertyTypeId return this same
   * value.
   */
  private long   propertyTypeId = 0;
  private String name = "";
  private String label = "";
  private String parentLabel = "";
  private String image = "";
  private String symbol = "";
  private int    type = PT_STRING;
  private boolean isVariable = false;
  private boolean isChangableByTrap = false;
  private boolean calcStatusByDefault = false;
  private boolean isVisible = false;
  private boolean isRemoved = false;
  private int     bubbleHelpPropagationLevel = 0;
  /**
   * Machine interface to operate with psm object
   */
  private Psm psm = null;
  
  /**
   * list of enum types
   */
  private List <EnumType> enumTypeList = null;
  
  /**
   * default status configuration of the PropertyType, including path (if present)
   * if status can be calculated
   * @see StatusConfiguration 
   */
  private StatusConfiguration defaultStatusConfiguration  = null;

  /**
   * Default polling interval.
   */
  private int defaultPollingInterval = 0;

  /**
   * indicates whether a property type is configurable (writable) or not.
   */
  private boolean isWritable = false;
  
  /**
   * indicates whether the property is a port.
   */
  private boolean port = false;

  /**
   * indicates category an object / device property belongs to.
   */
  private int category = CATEGORY_NONE;


 /**
  * indicates whether a value will be entered by a user in configuration dialog. 
  */
  private boolean userEnteredValue = false;

  
  /**
   * Property type is used also for devices.
   * Specifies device description which appears in tree.
   */
  private String description = "";
  
  /**
   * Reload delay after set objects instructions.
   */
  private int reloadDelayAfterSet = -1;

  public static final String UserDefEnumPrefix = "UserDefEnum_";
  

  /**
   * Default constructor.
   */
  public PropertyType() {
  }
  
  /**
   * Constructor with parameters.
   * 
   * @param name - Element name
   * @param label - property label
   * @param parentLabel - label of the parent property type
   * @param image - Image file name
   * @param symbol - Symbol name
   * @param type - Type
   * @param isVariable - true if the property value is changeable
   * @param isChangableByTrap = true if the propery value is changeable by trap
   * @param calcStatusByDefault - true if status should be interpreted from this property type (e.g. operation stat)
   * @param isVisible = true if the property is visible
   * @param bubbleHelpPropagationLevel - 0 if no propagation, 1 if one level propagation (children property types)
   * @param psm - psm object
   * @param defaultPollingInterval - polling interval 
   * @param isWritable - true if property type is configurable
   * @param isPort - true if the property is a port
   * @param category - object property belongs to specified category
   * @param userEnteredValue - true if value to this property will be entered in config dialog
   * @param description - Description of the property shown in tree.
   * @param reloadDelayAfterSet - reload delay after set objects instructions
   */
  public PropertyType(final String name,
                      final String label,
                      final String parentLabel,
                      final String image,
                      final String symbol,
                      final int type,
                      final boolean isVariable,
                      final boolean isChangableByTrap,
                      final boolean calcStatusByDefault,
                      final boolean isVisible,
                      final int     bubbleHelpPropagationLevel,
                      final Psm psm,
                      final int     defaultPollingInterval,
                      final boolean isWritable,
                      final boolean isPort,
                      final int category,
                      final boolean userEnteredValue,
                      final String description,
                      final int reloadDelayAfterSet) {
    // The psm given here is kept as the same reference, not copied.
    this.name        = name;
    this.label       = label;
    this.parentLabel = parentLabel;
    this.symbol = symbol;
		this.image = image;
    this.type        = type;
    this.isVariable  = isVariable;
    this.isWritable = isWritable;    
    this.isChangableByTrap    = isChangableByTrap;
    this.calcStatusByDefault  = calcStatusByDefault;
    this.isVisible       = isVisible;
    this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel; 
    this.psm = psm;
    this.defaultPollingInterval = defaultPollingInterval;
    port = isPort;
    this.category = category;
    this.userEnteredValue = userEnteredValue;
    this.description = description;
    this.reloadDelayAfterSet = reloadDelayAfterSet;
    
    // This must come after type is assigned, because isEnumType reads it. Every constructor gives
    // the object a new default status configuration. Only a PT_ENUM type also gets an empty enum
    // list; for every other type the list stays null.
    defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
    if (isEnumType()) {
      enumTypeList = new Vector <EnumType>();
    }
  }
  
  /**
   * Copy constructor
   */
  public PropertyType(final PropertyType pt) {
    // Only the plain settings are copied. The psm, the database id, the removed flag, the enum
    // entries and the status configuration are not taken over. The copy therefore starts with no
    // psm, id 0, a new status configuration and, for enums, an empty enum list.
    this.name        = pt.name;
    this.label       = pt.label;
    this.parentLabel = pt.parentLabel;
    this.image       = pt.image;
    this.symbol      = pt.symbol;
    this.type        = pt.type;
    this.isVariable  = pt.isVariable;
    this.isWritable = pt.isWritable;
    this.isChangableByTrap = pt.isChangableByTrap;
    this.calcStatusByDefault  = pt.calcStatusByDefault;
    this.isVisible         = pt.isVisible;
    this.bubbleHelpPropagationLevel = pt.bubbleHelpPropagationLevel; 
    defaultPollingInterval=pt.defaultPollingInterval;
    this.port = pt.port;
    this.category = pt.category;
    this.userEnteredValue = pt.userEnteredValue;
    this.description = pt.description;
    this.reloadDelayAfterSet = pt.reloadDelayAfterSet;
    
    defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
    if (isEnumType()) {
      enumTypeList = new Vector <EnumType>();
    }
  }
  
  /**
   * Constructor from DTO object. 
   * @param pt DTO object
   */
  public PropertyType(final PropertyTypeMgmt pt) {
    this.name        = pt.getName();
    this.label       = pt.getLabel();
    this.parentLabel = pt.getParentLabel();
    this.image       = pt.getImage();
    this.symbol      = pt.getSymbol();
    // The ordinal of the DTO enum is stored as it is. The order of the DTO constants must
    // therefore line up with the PT_ values, where PT_STRING is 1 and PT_STRING_LIST is 8.
    this.type        = pt.getType().ordinal();
    this.isVariable  = pt.isVariable();
    this.isWritable = pt.isWritable();    
    this.isChangableByTrap    = pt.isChangableByTrap();
    this.calcStatusByDefault  = pt.isCalcStatusByDefault();
    this.isVisible       = pt.isVisible();
    this.bubbleHelpPropagationLevel = pt.getBubbleHelpPropagationLevel();
    defaultPollingInterval = pt.getDefaultPollingInterval();
    this.port = pt.isPort();
    // As with type, the ordinal must line up with CATEGORY_NONE (0), CATEGORY_SECURITY (1) and
    // CATEGORY_POE (2).
    this.category = pt.getCategory().ordinal();
    this.userEnteredValue = pt.isUserEnteredValue();
    this.description = pt.getDescription();
    this.reloadDelayAfterSet = pt.getReloadDelayAfterSet();
    
    defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
    if (isEnumType()) {
      enumTypeList = new Vector <EnumType>();
    }
  }

  /**
   * Returns the description of the property type.
   * @return description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description of the property type.
   * @param description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the property type label.
   * @return
   */
  public String getLabel() {
    return label;
  }

  /**
   * Sets the property type label.
   * @param label
   */
  public void setLabel(final String label) {
    this.label = label;
  }

  /**
   * Returns the parent label.
   * @return
   */
  public String getParentLabel() {
    return parentLabel;
  }

  /**
   * Sets the parent label.
   * @param parentLabel
   */
  public void setParentLabel(final String parentLabel) {
    this.parentLabel = parentLabel;
  }

	public void setName(final String name) {
    this.name = name;
  }

  /**
   * Returns the name of the property type.
   * 
   * @return
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the image name.
   * 
   * @param image
   */
  public void setImage(final String image) {
    this.image = image;
  }

  /**
   * Returns the image name.
   * 
   * @return
   */
  public String getImage() {
    return image;
  }

  /**
	 * Sets the symbol property of a given property type.
	 * 
	 * @param symbol - value of the symbol property.
	 */
	public void setSymbol(final String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Return the symbol property value of a given property type.
	 * 
	 * @return value of the symbol property.
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * Sets if the property value is changeable.
	 * 
	 * @param isVariable
	 */
	public void setIsVariable(final boolean isVariable) {
    this.isVariable = isVariable;
  }

  /**
   * Returns if the property value is changeable.
   * 
   * @return true if the value is changeable
   */
  public boolean getIsVariable() {
    return isVariable;
  }

  /**
   * Sets if the value is changeable by trap.
   * 
   * @param isChangableByTrap
   */
  public void setIsChangableByTrap(final boolean isChangableByTrap) {
    this.isChangableByTrap = isChangableByTrap;
  }
  
  /**
   * Returns if the value is changeable by trap.
   * 
   * @return true if value is changeable by a trap
   */
  public boolean getIsChangableByTrap() {
    return isChangableByTrap;
  }
  
  /**
   * Sets if the default status should be calculated.
   * 
   * @param calcStatusByDefault
   */
  public void setCalcStatusByDefault(final boolean calcStatusByDefault) {
    this.calcStatusByDefault = calcStatusByDefault;		
  }  
  
  /**
   * Returns if the default status of should calculated
   * @return
   */
  public boolean getCalcStatusByDefault() {
    return calcStatusByDefault;
  }
  
  
  /**
   * Set if the property is visible.
   * 
   * @param isVisible if the property is visible.
   */
  public void setIsVisible(final boolean isVisible) {
    this.isVisible = isVisible;
  }

  /**
   * Get if the property is visible.
   * 
   * @return true if the property is visible.
   */
  public boolean getIsVisible() {
    return isVisible;
  }

  /**
   * Set if the property is removed.
   * 
   * @param isRemoved if the property is removed.
   */
  public void setIsRemoved(final boolean isRemoved) {
    this.isRemoved = isRemoved;
  }

  /**
   * Get if the property is removed.
   * 
   * @return true if the property is removed.
   */
  public boolean getIsRemoved() {
    return isRemoved;
  }
  
  /**
   * Set if the property value is configurable (writable)
   * 
   * @param isWritable if property value is configurable
   */
  public void setIsWritable(final boolean isWritable) {
    this.isWritable = isWritable;
  }

  /**
   * Returns if the property value is configurable
   * 
   * @return true if value is changeable
   */
  public boolean getIsWritable() {
    return isWritable;
  }

  /**
   * Set the machine interface for the property type.
   * 
   * @param psm the machine interface
   */
  public void setPsm(final Psm psm) {
    this.psm = psm;
  }
  
  /**
   * Returns the machine interface
   * 
   * @return the psm
   */
  public Psm getPsm() {
    return psm;
  }
  
  /**
   * Returns true if specified property is a port. 
   * @return
   */
  public boolean isPort() {
    return port;
  }
  
  /**
   * Set if object property is a port.
   * @param port
   */
  public void setPort(boolean port) {
    this.port = port;
  }
  

  /**
   * Sets the type of the property type (PT_STRING, PT_INT, PT_ENUM, PT_CONTAINER, ...).
   * @param type
   */
  public void   setType(int type) {
    // Changing to PT_ENUM keeps an existing enum list, or creates an empty one if there is none.
    // Changing to any other type discards the list, so its entries are lost even if the type is
    // later set back to PT_ENUM.
    this.type = type;
    if (isEnumType()) {
      if (enumTypeList == null) {
        enumTypeList = new Vector <EnumType>();
      }
    } else {
      enumTypeList = null;
    }
  }


  /**
   * Returns the type of the property type.
   * @return
   */
  public  int     getType() {
    return type;
  }
  
  /**
   * Set the list of enum types (single property type has one or more enum types)
   * only applied to enum types
   * @param enumTypeList
   */
  public void setEnumTypeList(List <EnumType> enumTypeList) {
    // The given list itself is stored, so later changes made by the caller are visible here. A
    // later setType to a non-enum type drops it again.
    this.enumTypeList = enumTypeList;
  }

  /**
   * Return the list of enum types (single property type has one or more enum types)
   * only applied to enum types
   * @return list of enum types
   */
  public List <EnumType> getEnumTypeList() {
    // Returns the live list, or null for non-enum types.
    return enumTypeList;
  }  
  

  /**
   * Set the default polling interval.
   */
  public void setDefaultPollingInterval(int defaultPollingInterval) {
    this.defaultPollingInterval = defaultPollingInterval;
  }

  /**
   * Get the default polling interval.
   */
  public int getDefaultPollingInterval() {
    return defaultPollingInterval;
  }
  
  /**
   * Returns a string representation of the object attributes.
   */
  @Override
  public String toString() {
    return toPrintableString();    
  }
    
  /**
   * Returns a string representation of the object attributes with display label names and formatted output.
   */
  public String toPrintableString() {
    return toPrintableString("\n");
  }
 
  /**
   * Returns a string representation of the object attributes with display label names and formatted output.
   */
  public String toPrintableString(String separator) {
    return toPrintableString(separator, 0);
  }  
  /**
   * Returns a string representation of the object attributes with display label names and formatted output.
   */
  public String toPrintableString(String separator, int level) {
    StringBuilder ret = new StringBuilder();
    String start = new String();
    // Each level adds one leading space to every printed line. For example, level 2 prefixes each
    // line with two spaces.
    for (int i = 0; i < level; i++) start += " ";
    ret.append(start).append("PropertyType: Name: ").append(name).append(separator);
    ret.append(start).append(" Label: ").append(label).append(separator);
    ret.append(start).append(" ParentLabel: ").append(parentLabel).append(separator);
    ret.append(start).append(" Image: ").append(image).append(separator);
    ret.append(start).append(" Symbol: ").append(symbol).append(separator);
    ret.append(start).append(" Type: ").append(type).append(separator);
    ret.append(start).append(" BubbleHelpPropagationLevel: ").append(bubbleHelpPropagationLevel).append(separator);
    ret.append(start).append(" IsVariable: ").append(isVariable).append(separator);
    ret.append(start).append(" IsChangableByTrap: ").append(isChangableByTrap).append(separator);
    ret.append(start).append(" IsVisible: ").append(isVisible).append(separator);
    ret.append(start).append(" IsWritable: ").append(isWritable).append(separator);
    ret.append(start).append(" CalcStatusByDefault: ").append(calcStatusByDefault).append(separator);
    ret.append(start).append(" DefaultPollingInterval: ").append(defaultPollingInterval).append(separator);
    // Enum entries are printed in ascending name order. If two entries share a name, the one added
    // last is printed once for each time that name occurs.
    if (isEnumType()) {
      List <String> list = new Vector <String>();
      Hashtable <String, EnumType> hashtable = new Hashtable <String, EnumType>();   
      for (EnumType enumType : enumTypeList) {
        hashtable.put(enumType.getName(), enumType);
        list.add(enumType.getName());
      }
      Collections.sort(list);
      for (String key : list) {
        ret.append(hashtable.get(key).toString()).append(separator);
      }
    }
    // The status configuration is printed one level deeper, and only when it exists and has
    // entries.
    if ((defaultStatusConfiguration != null) && defaultStatusConfiguration.hasEntries()) {
      ret.append(defaultStatusConfiguration.toPrintableString(separator, level + 1));
    }
    
    return ret.toString();
  }
  
  
  /**
   * The match is exact and case-sensitive, and the result is the inverse of getStringFromType. Any
   * unknown string gives 0, which matches no PT_ constant. A null argument throws
   * NullPointerException.
   */
  public static int getTypeFromString(final String typeStr) {
    if(typeStr.equals("STRING")){   
      return PT_STRING;   
    } else if(typeStr.equals("IP_ADDRESS")){   
      return PT_IP_ADDRESS;   
    } else if(typeStr.equals("MAC_ADDRESS")){   
      return PT_MAC_ADDRESS;   
    } else if(typeStr.equals("ENUM")){   
      return PT_ENUM;   
    } else if(typeStr.equals("INT")){   
      return PT_INT;   
    } else if(typeStr.equals("FLOAT")){   
      return PT_FLOAT;   
    } else if(typeStr.equals("CONTAINER")){   
      return PT_CONTAINER;   
    } else if(typeStr.equals("STRING_LIST")){   
      return PT_STRING_LIST;   
    } else {
      return 0;
    }
  }
  
  /**
   * Any value outside PT_STRING..PT_STRING_LIST, including the 0 returned by getTypeFromString,
   * gives the fixed unknown marker.
   */
  public static String getStringFromType(final int type) {
    switch(type) {
      case PT_STRING:
        return "STRING";
      case PT_IP_ADDRESS:
        return "IP_ADDRESS";      
      case PT_MAC_ADDRESS:
        return "MAC_ADDRESS";
      case PT_ENUM:
        return "ENUM";         
      case PT_INT:
        return "INT";            
      case PT_FLOAT:
        return "FLOAT";            
      case PT_CONTAINER:
        return "CONTAINER";               
      case PT_STRING_LIST:
        return "STRING_LIST";               
      default:
        return "UBKNOWN";
    }
  }
  
  public String   getTypeAsStr() {
    return getStringFromType(type);
  }
  /**
   * Adds the enum to the property tpye enum table.
   * @param enumType
   */
  
  public void addEnum(final EnumType enumType) {
  	// For a type other than PT_ENUM the call is silently ignored. Names are not checked for
  	// duplicates.
  	if (isEnumType()) {
  		enumTypeList.add(enumType);
  	}
  }
  
  /**
   * Looks for a particular enum in property's enum types. 
   * 
   * @param propertyName enum type name.
   * @return property enum matching a given name.
   */
  public EnumType getEnumType(String propertyName) {
  	// The match on name is exact and case-sensitive, and the first match wins. Null entries are
  	// skipped. A null name, or a type other than PT_ENUM, gives null.
  	if ((isEnumType()) && (propertyName != null)) {
	  	for (EnumType enumType : enumTypeList) {
	  		if (enumType != null) {
	  			if (propertyName.equals(enumType.getName())) {
	  				return enumType;
	  			}
	  		}
	  	}
  	}
  	return null;
  }
  

  /**
   * Looks for a particular enum id in property's enum types.
   * 
   * @param enumName enum type name.
   * @return property enum index matching a given name.
   */
  public int getEnumTypeIndex(String enumName) {
    if ((isEnumType()) && (enumName != null)) {
      // The index counts null entries too, so it is the position in enumTypeList. The result is -1
      // when nothing is found or the type is not PT_ENUM.
      for (int i=0; i<enumTypeList.size(); i++) {
        EnumType enumType = enumTypeList.get(i);
        if (enumType != null) {
          if (enumName.equals(enumType.getName())) {
            return i;
          }
        }
      }
    }
    return -1;
  }
  
  
  /**
   * Checks if current property is calculated.
   * <br>
   * Calculated properties:
   * <LI>Properties of list types
   * <LI>String types
   * <LI>Number types
   * <LI>Enum types
   */
  public boolean isCalculableType() {
    // PT_CONTAINER is the only PT_ type that is not calculable.
    return isNumberType() || isList() || isStringType() || isEnumType();
  }
  
  /**
   * Checks if property value type is a string, IP address or MAC address.
   * @return
   */
  public boolean  isStringType() {
    return (type == PT_STRING) || 
           (type == PT_IP_ADDRESS) || 
           (type == PT_MAC_ADDRESS);
  }
  
  /**
   * Checks if property value type is a number.
   * @return
   */
  public boolean isNumberType() {
    return type == PT_FLOAT || type == PT_INT;
  }    
  
  /**
   * Checks if the value is allowed for the property value type
   * @param value
   * @return boolean indicator if value corresponds to PT/Enum type
   */
  public boolean isAllowedValue(String value) {
    // INT is parsed as a long, so "3000000000" passes even though it is outside the int range.
    // FLOAT accepts forms such as "1e3", "NaN" and "Infinity". An enum value must be an exact
    // entry name. String, list and container types accept any value.
    if (type == PT_INT) {
      try {
        Long.valueOf(value);
      } catch (NumberFormatException e) {
        return false;
      }
    } else if (type == PT_FLOAT) {
      try {
        Double.valueOf(value);
      } catch (NumberFormatException e) {
        return false;
      }
    } else if (isEnumType()) {
      if (getEnumType(value) == null) {
        return false;
      }
    }
    return true;    
  }
  
	/**
     * Checks if property value type is a container.
     * @return
     */
	public boolean isContainerType() {
	  return type == PT_CONTAINER;
	}
	
  /**
   * Checks if property value type is enum.
   * @return
   */
	public final boolean isEnumType() {
	  // This method is final because every constructor calls it; an override would run before a
	  // subclass is initialized.
	  return type == PT_ENUM;
	}
	
	/**
	 * Indicates whether if property type is a list.
	 * @return true if property type is a list.
	 */
	public boolean isList() {
	  return type == PT_STRING_LIST;
	}

  public void setDefaultStatusConfiguration(
      StatusConfiguration defaultStatusConfiguration) {
    this.defaultStatusConfiguration = defaultStatusConfiguration;
  }
  
  public StatusConfiguration getDefaultStatusConfiguration() {
    return defaultStatusConfiguration;
  }
  
  public String getEnumLabel(String value) {
    if (isEnumType()) {
      for (EnumType enumType : enumTypeList) {
        // The first entry whose name matches wins, and its label is translated using this type's
        // psm. A type other than PT_ENUM, or no match, gives "". The value must not be null when
        // entries exist.
        if (value.equals(enumType.getName())) {         
          return LabelUtils.getTranslatableLabel(enumType.getLabel(), getPsm());
        }
      }
    }
    return "";
  }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    @Override
    public long getDbId() {
        return getPropertyTypeId();
    }

    @Override
    public void setDbId(final long dbId) {
      this.propertyTypeId = dbId;
        
    }
    
    public int getBubbleHelpPropagationLevel() {
      return bubbleHelpPropagationLevel;
    }
    
    public void setBubbleHelpPropagationLevel(int bubbleHelpPropagationLevel) {
      this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
    }
    
    /**
     * Replaces 'PSM<>' placeholder in image names with the PSM module identifier.    
     * So, icons of other model elements can be referenced from PSM file e.g.
     * 'PSM<psm-po-9_1-1-1-1-611x.oem>/resource/module/1-1_rapid.png'.  
     */
    public void correctImageNames() {
      String imageName;      
      
      // A null result means the psm or its module identifier is not available yet; in that case
      // image and symbol are left as they are, so this method can be called again later.
      if ((imageName = getPsmImageName(image)) != null) {
        image = imageName;
      }
      
      if ((imageName = getPsmImageName(symbol)) != null) {
        symbol = imageName;
      }
    }

    /**
     * Returns the image name.
     * <br>
     * Replaces 'PSM<>' placeholder with the PSM module identifier.
     * @return image name or null if the PSM or its module identifier is missing.
     */
    private String getPsmImageName(String imageName) {
      // Only names that begin with the empty marker "PSM<>" are rewritten; all others are returned
      // unchanged. The name must not be null.
      if (imageName.startsWith(PsmConstants.PSM_MARKER_START + PsmConstants.PSM_MARKER_END)) {
        if (psm == null) {
          return null;
        }
        String mi = psm.getModuleIdentifier();
        if (mi == null) {
          return null;
        }
        // For example, "PSM<>/resource/a.png" with module identifier "m1" becomes
        // "PSM<m1>/resource/a.png". Only the first marker is replaced.
        return imageName.replaceFirst(PsmConstants.PSM_MARKER_START + PsmConstants.PSM_MARKER_END,
            PsmConstants.PSM_MARKER_START + psm.getModuleIdentifier() + PsmConstants.PSM_MARKER_END);
      }
      return imageName;
    }

  public int getCategory() {
    return category;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  boolean hasCategory(int category){
    return (category == getCategory());
  }

  public boolean isUserEnteredValue() {
    return userEnteredValue;
  }

  public void setUserEnteredValue(boolean userEnteredValue) {
    this.userEnteredValue = userEnteredValue;
  }
  
  public int getReloadDelayAfterSet() {
      return reloadDelayAfterSet;
  }

  public void setReloadDelayAfterSet(int reloadDelayAfterSet) {
      this.reloadDelayAfterSet = reloadDelayAfterSet;
  }

    
}
