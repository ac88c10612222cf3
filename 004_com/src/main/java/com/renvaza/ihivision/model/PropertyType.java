/*
 * Describes one kind of managed property: display strings, flags, polling and category settings,
 * an int type code (1 to 8, spelled out by getStringFromType) and, for enum types only, the list
 * of allowed enum entries. The type code drives most of the behaviour: the isXxxType predicates,
 * value checks in isAllowedValue, whether enumTypeList exists and what the printable dump
 * contains. Instances are built from arguments, from another instance or from a management DTO,
 * and those three constructors get a new default status configuration from the HiVisionModel
 * singleton. The persistence id is kept in propertyTypeId through getDbId and setDbId.
 * correctImageNames needs psm to be set first, because it reads the module identifier from it.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.PropertyTypeMgmt;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This class is the implementation of the property-type type.
 */
public class PropertyType extends AbstractPersistable implements PropertyTypeConstants
{
    /**
     * Database id behind getDbId and setDbId; stays 0 until setDbId is called.
     */
    private long propertyTypeId;
    private String name;
    private String label;
	private String parentLabel;
    private String image;
    private String symbol;
    /**
     * Type code, for example 4 for ENUM; setType keeps enumTypeList in step with it, but a direct
     * field write here would not.
     */
    private int type;
    private boolean isVariable;
    private boolean isChangableByTrap;
    private boolean calcStatusByDefault;
    private boolean isVisible;
    private boolean isRemoved;
	private int bubbleHelpPropagationLevel;
    private Psm psm;
    /**
     * Allocated by the constructors and setType only when the type code is 4; setEnumTypeList can
     * still replace it with any list or null.
     */
    private List<EnumType> enumTypeList;
    /**
     * Null only after the no-argument constructor; toPrintableString checks for null before using
     * it.
     */
    private StatusConfiguration defaultStatusConfiguration;
    private int defaultPollingInterval;
    private boolean isWritable;
    private boolean port;
    private int category;
    private boolean userEnteredValue;
    private String description;
    private int reloadDelayAfterSet;
    
    public static final String UserDefEnumPrefix = "UserDefEnum_";

    /**
     * Constructor for property type
     */
    public PropertyType() {
        // Starts as type 1 (STRING) with no status configuration and no enum list;
        // reloadDelayAfterSet starts at -1 here, while the other constructors take it from their
        // input.
        super();
        
        this.port = false;
        this.propertyTypeId = 0;
        this.name = "";
        this.label = "";
        this.parentLabel = "";
        this.image = "";
        this.symbol = "";
        this.type = 1;
        this.isVariable = false;
        this.isChangableByTrap = false;
        this.calcStatusByDefault = false;
        this.isVisible = false;
        this.isRemoved = false;
        this.bubbleHelpPropagationLevel = 0;
        this.psm = null;
        this.enumTypeList = null;
        this.defaultStatusConfiguration = null;
        this.defaultPollingInterval = 0;
        this.isWritable = false;
        this.port = false;
        this.category = 0;
        this.userEnteredValue = false;
        this.description = "";
        this.reloadDelayAfterSet = -1;
    }

    /**
     * Constructor for property type
     * 
     * @param name
     * @param label
     * @param parentLabel
     * @param image
     * @param symbol
     * @param type
     * @param isVariable
     * @param isChangableByTrap
     * @param calcStatusByDefault
     * @param isVisible
     * @param bubbleHelpPropagationLevel
     * @param psm
     * @param defaultPollingInterval
     * @param isWritable
     * @param port
     * @param category
     * @param userEnteredValue
     * @param description
     * @param reloadDelayAfterSet
     */
    public PropertyType(String name, String label, String parentLabel, String image, String symbol, int type,
            boolean isVariable, boolean isChangableByTrap, boolean calcStatusByDefault, boolean isVisible,
            int bubbleHelpPropagationLevel, Psm psm, int defaultPollingInterval, boolean isWritable, boolean port,
            int category, boolean userEnteredValue, String description, int reloadDelayAfterSet) {
        super();
        
        this.name = name;
        this.label = label;
		this.parentLabel = parentLabel;
        this.symbol = symbol;
        this.image = image;
        this.type = type;
        this.isVariable = isVariable;
        this.isWritable = isWritable;
        this.isChangableByTrap = isChangableByTrap;
        this.calcStatusByDefault = calcStatusByDefault;
        this.isVisible = isVisible;
        this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
        this.psm = psm;
        this.defaultPollingInterval = defaultPollingInterval;
        this.port = port;
        this.category = category;
        this.userEnteredValue = userEnteredValue;
        this.description = description;
        this.reloadDelayAfterSet = reloadDelayAfterSet;
        
        // The constructor always makes a new configuration, so each instance has its own; the enum
        // list is only allocated for type 4, which keeps addEnum and getEnumType from reaching a
        // null list.
        this.defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
        if (this.isEnumType()) {
            this.enumTypeList = new Vector<EnumType>();
        }
    }

    /**
     * Copy-Constructor for property type
     * 
     * @param pt
     */
    public PropertyType(PropertyType pt) {
        // Copies the scalar settings of pt, but the status configuration and enum list are newly
        // created, so pt's enum entries and status entries are not carried over and later changes
        // to either object do not affect the other.
        super();
        
        this.name = pt.name;
        this.label = pt.label;
        this.parentLabel = pt.parentLabel;
        this.image = pt.image;
        this.symbol = pt.symbol;
        this.type = pt.type;
        this.isVariable = pt.isVariable;
        this.isWritable = pt.isWritable;
        this.isChangableByTrap = pt.isChangableByTrap;
        this.calcStatusByDefault = pt.calcStatusByDefault;
        this.isVisible = pt.isVisible;
        this.bubbleHelpPropagationLevel = pt.bubbleHelpPropagationLevel;
        this.defaultPollingInterval = pt.defaultPollingInterval;
        this.port = pt.port;
        this.category = pt.category;
        this.userEnteredValue = pt.userEnteredValue;
        this.description = pt.description;
        this.reloadDelayAfterSet = pt.reloadDelayAfterSet;
        
        this.defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
        if (this.isEnumType()) {
            this.enumTypeList = new Vector<EnumType>();
        }
    }

    public PropertyType(PropertyTypeMgmt ptm) {
        super();
        this.name = ptm.getName();
        this.label = ptm.getLabel();
        this.parentLabel = ptm.getParentLabel();
        this.image = ptm.getImage();
        this.symbol = ptm.getSymbol();
        // The stored code is the ordinal of the DTO's enum constant, so the int codes here follow
        // that enum's declaration order; category is converted the same way below.
        this.type = ptm.getType().ordinal();
        this.isVariable = ptm.isVariable();
        this.isWritable = ptm.isWritable();
        this.isChangableByTrap = ptm.isChangableByTrap();
        this.calcStatusByDefault = ptm.isCalcStatusByDefault();
        this.isVisible = ptm.isVisible();
        this.bubbleHelpPropagationLevel = ptm.getBubbleHelpPropagationLevel();
        this.defaultPollingInterval = ptm.getDefaultPollingInterval();
        this.port = ptm.isPort();
        this.category = ptm.getCategory().ordinal();
        this.userEnteredValue = ptm.isUserEnteredValue();
        this.description = ptm.getDescription();
        this.reloadDelayAfterSet = ptm.getReloadDelayAfterSet();
        
        this.defaultStatusConfiguration = HiVisionModel.instance().newStatusConfiguration(true);
        if (this.isEnumType()) {
            this.enumTypeList = new Vector<EnumType>();
        }
    }

    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

	public String getParentLabel() {
		return parentLabel;
	}

	public void setParentLabel(String parentLabel) {
		this.parentLabel = parentLabel;
	}

    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }
    
    public String getImage() {
        return image;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
    
    public String getSymbol() {
        return symbol;
    }

    public void setIsVariable(boolean isVariable) {
        this.isVariable = isVariable;
    }
    
    public boolean getIsVariable() {
        return isVariable;
    }

    public void setIsChangableByTrap(boolean isChangableByTrap) {
        this.isChangableByTrap = isChangableByTrap;
    }
    
    public boolean getIsChangableByTrap() {
        return isChangableByTrap;
    }

    public void setCalcStatusByDefault(boolean calcStatusByDefault) {
        this.calcStatusByDefault = calcStatusByDefault;
    }
    
    public boolean getCalcStatusByDefault() {
        return calcStatusByDefault;
    }
    
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
    
    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }
    
    public boolean getIsRemoved() {
        return isRemoved;
    }
    
    public void setIsWritable(boolean isWritable) {
        this.isWritable = isWritable;
    }

    public boolean getIsWritable() {
        return isWritable;
    }

    public void setPsm(Psm psm) {
        this.psm = psm;
    }

    public Psm getPsm() {
        return psm;
    }
    
    /**
     * @return port flag
     */
    public boolean isPort() {
        return port;
    }

    /**
     * @param port
     */
    public void setPort(boolean port) {
        this.port = port;
    }
    
    /**
     * Set type
     * 
     * @param type
     */
    public void setType(int type) {
        // Switching to ENUM keeps an existing list or creates an empty one; switching to any other
        // code drops the list, so its enum entries are lost even if the type is later set back to
        // ENUM.
        this.type = type;
        
        if (isEnumType()) {
            if (enumTypeList == null) {
                enumTypeList = new Vector<EnumType>();
            }
        } else {
            enumTypeList = null;
        }
    }
    
    /**
     * Get type
     * 
     * @return type
     */
    public int getType() {
        return type;
    }

    public void setEnumTypeList(List<EnumType> enumTypeList) {
        this.enumTypeList = enumTypeList;
    }
    
    public List<EnumType> getEnumTypeList() {
        return enumTypeList;
    }

    public void setDefaultPollingInterval(int defaultPollingInterval) {
        this.defaultPollingInterval = defaultPollingInterval;
    }
    
    public int getDefaultPollingInterval() {
        return defaultPollingInterval;
    }

    @Override
    public String toString() {
        return this.toPrintableString();
    }


    public String toPrintableString() {
        return this.toPrintableString("\n");
    }

    public String toPrintableString(String separator) {
        return this.toPrintableString(separator, 0);
    }

    /**
     * Each fixed line starts with indent spaces and then the label's own leading space, so indent
     * 2 gives three spaces before "Label:"; enum entries are printed without that prefix.
     */
    public String toPrintableString(String separator, int indent) {
        StringBuilder buffer = new StringBuilder();
        String tabs = new String();
        for (int i = 0; i < indent; i++) {
            tabs += " ";
        }
        
        buffer.append(tabs).append("PropertyType:").append(" Name: ").append(name).append(separator);
        buffer.append(tabs).append(" Label: ").append(label).append(separator);
        buffer.append(tabs).append(" ParentLabel: ").append(parentLabel).append(separator);
        buffer.append(tabs).append(" Image: ").append(image).append(separator);
        buffer.append(tabs).append(" Symbol: ").append(symbol).append(separator);
        buffer.append(tabs).append(" Type: ").append(type).append(separator);
        buffer.append(tabs).append(" BubbleHelpPropagationLevel: ").append(bubbleHelpPropagationLevel).append(separator);
        buffer.append(tabs).append(" IsVariable: ").append(isVariable).append(separator);
        buffer.append(tabs).append(" IsChangableByTrap: ").append(isChangableByTrap).append(separator);
        buffer.append(tabs).append(" IsVisible: ").append(isVisible).append(separator);
        buffer.append(tabs).append(" IsWritable: ").append(isWritable).append(separator);
        buffer.append(tabs).append(" CalcStatusByDefault: ").append(calcStatusByDefault).append(separator);
        buffer.append(tabs).append(" DefaultPollingInterval: ").append(defaultPollingInterval).append(separator);
        
        // Enum entries are printed sorted by name through a name-to-entry map; if two entries
        // share a name, the map keeps the later one and it is printed once for each occurrence of
        // that name.
        if (isEnumType()) {
            List<String> nameList = new Vector<String>();
            Hashtable<String, EnumType> enumTypeHash = new Hashtable<String, EnumType>();
            for (EnumType et : enumTypeList) {
                enumTypeHash.put(et.getName(), et);
                nameList.add(et.getName());
            }
            Collections.sort(nameList);
            for (String enumItemName : nameList) {
                EnumType et = enumTypeHash.get(enumItemName);
                buffer.append(et.toString()).append(separator);
            }
        }
        
        // The status configuration is nested one level deeper and left out when it has no entries.
        if (defaultStatusConfiguration != null && defaultStatusConfiguration.hasEntries()) {
            buffer.append(defaultStatusConfiguration.toPrintableString(separator, indent + 1));
        }

        return buffer.toString();
    }

    /**
     * Translation between type (string) and int representation
     * 
     * @param typeStr
     * @return int type value
     */
    public static int getTypeFromString(String typeStr) {
        // Exact, case-sensitive match: "ENUM" gives 4, "enum" gives 0, and 0 is not matched by any
        // of the type predicates; a null typeStr throws a NullPointerException.
        if (typeStr.equals("STRING")) {
            return 1;
        } else if (typeStr.equals("IP_ADDRESS")) {
            return 2;
        } else if (typeStr.equals("MAC_ADDRESS")) {
            return 3;
        } else if (typeStr.equals("ENUM")) {
            return 4;
        } else if (typeStr.equals("INT")) {
            return 5;
        } else if (typeStr.equals("FLOAT")) {
            return 6;
        } else if (typeStr.equals("CONTAINER")) {
            return 7;
        } else if (typeStr.equals("STRING_LIST")) {
            return 8;
        }

        return 0;
    }

    /**
     * Translation between int type representation and type (string)
     * 
     * @param type
     * @return property type string
     */
    public static String getStringFromType(int type) {
        // Inverse of getTypeFromString for codes 1 to 8; 0 and every other code fall through to
        // the literal below.
        switch (type) {
            case 1:
                return "STRING";
            case 2:
                return "IP_ADDRESS";
            case 3:
                return "MAC_ADDRESS";
            case 4:
                return "ENUM";
            case 5:
                return "INT";
            case 6:
                return "FLOAT";
            case 7:
                return "CONTAINER";
            case 8:
                return "STRING_LIST";
        }

        return "UBKNOWN";
    }

    /**
     * @return type as a string
     */
    public String getTypeAsStr() {
        return getStringFromType(type);
    }

    /**
     * Add an enum (only applies for enum types)
     * 
     * @param enumType
     */
    public void addEnum(EnumType enumType) {
        // For any type other than ENUM the entry is dropped without notice.
        if (isEnumType()) {
            enumTypeList.add(enumType);
        }
    }

    /**
     * Get enum type object (only applies for enum types)
     * 
     * @param name
     * 
     * @return enum type
     */
    public EnumType getEnumType(String name)
    {
        // Linear scan that returns the first entry whose name equals name exactly; null entries
        // are skipped, and null is returned for a null name, for non-enum types or when nothing
        // matches.
        if (isEnumType() && name != null)
        {
            for (EnumType et : enumTypeList)
            {
                if (et != null && name.equals(et.getName()))
                {
                    return et;
                }
            }
        }
        return null;
    }

    /**
     * Determine whether type is calculable
     * 
     * @return isCalculable
     */
    public boolean isCalculableType() {
        // True for every code except 7 (CONTAINER) and codes outside 1 to 8.
        return isNumberType() || isList() || isStringType() || isEnumType();
    }

    /**
     * Determine whether type is a string type (string, ip address, mac address)
     * 
     * @return isStringType
     */
    public boolean isStringType() {
        return (type == 1) || (type == 2) || (type == 3);
    }

    /**
     * Determine whether type is a number type (int, float)
     * 
     * @return isNumberType
     */
    public boolean isNumberType() {
        return (type == 6 || type == 5);
    }

	public boolean isAllowedValue(String value) {
		// INT values must parse as a long, so "12" passes and "1.5" fails; FLOAT values must parse
		// as a double, which also accepts forms such as "1e3"; ENUM values must name an existing
		// entry; every other type accepts any string.
		if (type == 5) {
			try {
				Long.valueOf(value);
			}
			catch (NumberFormatException ex) {
				return false;
			}
		}
		else if (type == 6) {
	        try {
	            Double.valueOf(value);
	        }
	        catch (NumberFormatException ex) {
	            return false;
	        }
		}
		else if (isEnumType()) {
			return (getEnumType(value) != null);
		}
		return true;
	}

	/**
     * Determine whether type is a container type
     * 
     * @return isContainerType
     */
    public boolean isContainerType() {
        return (type == 7);
    }

    /**
     * Determine whether type is a enum type
     * 
     * @return isEnumType
     */
    public final boolean isEnumType() {
        return (type == 4);
    }

    /**
     * Determine whether type is a list type
     * 
     * @return isList
     */
    public boolean isList() {
        return (type == 8);
    }

    /**
     * Set default status configuration
     * 
     * @param defaultStatusConfiguration
     */
    public void setDefaultStatusConfiguration(StatusConfiguration defaultStatusConfiguration) {
        this.defaultStatusConfiguration = defaultStatusConfiguration;
    }

    /**
     * Get default status configuration
     * 
     * @return defaultStatusConfiguration
     */
    public StatusConfiguration getDefaultStatusConfiguration() {
        return defaultStatusConfiguration;
    }

    /**
     * Get the enum label for the given key
     * 
     * @param key
     * @return the enum label
     */
    public String getEnumLabel(String key) {
        // Looks up the entry by exact name and translates its label in the context of this
        // property's psm; returns an empty string for non-enum types or an unknown key, and key
        // must not be null when the list has entries.
        if (isEnumType()) {
            for (EnumType et : enumTypeList) {
                if (key.equals(et.getName())) {
                    return LabelUtils.getTranslatableLabel(et.getLabel(), getPsm());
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
		// The persistence layer reads and writes the id through these two overrides, which map to
		// propertyTypeId.
		return getPropertyTypeId();
	}

	@Override
	public void setDbId(long id) {
		this.propertyTypeId = id;
	}

	public int getBubbleHelpPropagationLevel() {
		return bubbleHelpPropagationLevel;
	}

	public void setBubbleHelpPropagationLevel(int bubbleHelpDescriptionSource) {
		this.bubbleHelpPropagationLevel = bubbleHelpDescriptionSource;
	}
	
	/**
	 * Both image and symbol must be non-null; each value is replaced only when getPsmImageName
	 * returns a non-null result.
	 */
	public void correctImageNames() {
		String newImage = getPsmImageName(image);
		if (newImage != null) {
			image = newImage;
		}
		
		String newSymbol = getPsmImageName(symbol);
		if (newSymbol != null) {
			symbol = newSymbol;
		}
	}
	
	private String getPsmImageName(String imageName) {
		// Fills the empty "PSM<>" marker with the psm module identifier, so "PSM<>icon.png" with
		// identifier ab becomes "PSM<ab>icon.png"; returns null when no psm or no identifier is
		// available, and returns names without the marker unchanged.
		if (imageName.startsWith("PSM<>")) {
			if (psm == null) {
				return null;
			}
			if (psm.getModuleIdentifier() == null) {
				return null;
			}
			return imageName.replaceFirst("PSM<>", "PSM<" + psm.getModuleIdentifier() + ">");
		}
		return imageName;
	}
	
    /**
     * @return the category of the property
     */
    public int getCategory() {
        return category;
    }

    /**
     * @param category of the property
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Package-private check that compares the given code against getCategory.
     */
    boolean hasCategory(int category) {
        return category == getCategory();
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
