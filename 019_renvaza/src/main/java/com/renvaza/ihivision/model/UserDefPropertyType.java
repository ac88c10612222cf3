package com.renvaza.ihivision.model;

/**
 * Benutzerdefinierter Eigenschaftstyp, der einer MIB-Variablen und einem PSM zugeordnet ist.
 */

public class UserDefPropertyType extends AbstractPersistable
{
   // /////////////////////////////////////////////////////////////////////////////////////////////
   // Members
   // /////////////////////////////////////////////////////////////////////////////////////////////

   private long userDefPropertyTypeId = 0;
   /**
    * The string fields default to "" rather than null, so toPrintableString and
    * isGoodForParentProperty work on a fresh instance.
    */
   private String name = "";
   private String label = "";
   private String mibVariable = "";
   private String instance = "";
   private PropertyType propertyType = null;
   private String parentPropertyType = ""; // z.B. "*" - der Eintrag kommt nur unter bestimmten
   // Eigenschaften vor
   private Psm psm = null;
   private boolean isUserdefined = false;
   private String mapping = "";
   private String factor = "";
   private String offset = "";
   private String image = "";
   private String symbol = "";
   private boolean userEnteredValue = false;

   /** the well known prefix to be combined in attribute names */
   public static final String UserDefPropertyNamePrefix = "UserDef_";

   /** the well known prefix to be combined in attribute names */
   public static final String UserEnteredPropertyNamePrefix = "UserEntered_";

   /** wildcard indicator */
   public static final String ParentPropertyWildcard = "*";

   /** Standard parameterless constructor */
   public UserDefPropertyType()
   {
   }

   /**
    * Values are stored exactly as passed; null arguments are not replaced by "".
    */
   public UserDefPropertyType(String name, String label, String mibVariable, String instance, PropertyType propertyType,
         String parentPropertyType, Psm psm, boolean isUserdefined, String mapping, String factor, String offset,
         String image, String symbol, boolean userEnteredValue)
   {
      this.name = name;
      this.label = label;
      this.mibVariable = mibVariable;
      this.instance = instance;
      this.propertyType = propertyType;
      this.parentPropertyType = parentPropertyType;
      this.psm = psm;
      this.isUserdefined = isUserdefined;
      this.mapping = mapping;
      this.factor = factor;
      this.offset = offset;
      this.image = image;
      this.symbol = symbol;
      this.userEnteredValue = userEnteredValue;
   }


   /** copy constructor; the psm is not copied */
   public UserDefPropertyType(UserDefPropertyType pt)
   {
		// The id is not copied and stays 0, so the copy counts as a new entity. Psm stays null,
		// and callers must set it on the copy.
		this.name = pt.name;
		this.label = pt.label;
		this.mibVariable = pt.mibVariable;
		this.instance = pt.instance;
		this.parentPropertyType = pt.parentPropertyType;
		this.isUserdefined = pt.isUserdefined;
		this.mapping = pt.mapping;
		this.factor = pt.factor;
		this.offset = pt.offset;
		this.image = pt.image;
		this.symbol = pt.symbol;
		this.userEnteredValue = pt.userEnteredValue;

		// The copy gets the same PropertyType instance, not a duplicate.
		this.propertyType = pt.propertyType;
	}


	// /////////////////////////////////////////////////////////////////////////////////////////////
   // Hibernate
   // /////////////////////////////////////////////////////////////////////////////////////////////

   /** get method for Hibernate */
   public long getUserDefPropertyTypeId()
   {
      return userDefPropertyTypeId;
   }

   /**
    * getDbId and setDbId map the generic persistable id onto userDefPropertyTypeId.
    */
   @Override
   public long getDbId()
   {
      return getUserDefPropertyTypeId();
   }

   @Override
   public void setDbId(long dbId)
   {
      this.userDefPropertyTypeId = dbId;
   }


   // /////////////////////////////////////////////////////////////////////////////////////////////
   // other methods of usage
   // /////////////////////////////////////////////////////////////////////////////////////////////


   /** true if the property type belongs to the KERNEL psm */
   public boolean isCommon()
   {
      // No psm means not common. The name check is exact and case-sensitive, so "kernel" does not
      // match.
      if (psm == null) return false;
      return psm.getName().equals("KERNEL");
   }

   /** readable label of the user defined property type */
   public String getLabel()
   {
      return label;
   }

   /** readable name of the user defined property type */
   public String getName()
   {
      return name;
   }

   /** name of parent property type to be combined with the filter or "*" for wildcard combination */
   public String getParentPropertyType()
   {
      return parentPropertyType;
   }


   // Zuordnung zur MIB und dem PSM
   public String getMibVariable()
   {
      return mibVariable;
   }


   public String getInstance()
   {
      return instance;
   }


   public PropertyType getPropertyType()
   {
      return propertyType;
   }

   public void setPsm(Psm psm)
   {
      this.psm = psm;
   }

   public Psm getPsm()
   {
      return psm;
   }


   public void setName(String name)
   {
      this.name = name;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public void setMibVariable(String mibVariable)
   {
      this.mibVariable = mibVariable;
   }

   public void setInstance(String instance)
   {
      this.instance = instance;
   }

   public void setPropertyType(PropertyType propertyType)
   {
      this.propertyType = propertyType;
   }

   public void setParentPropertyType(String parentPropertyType)
   {
      this.parentPropertyType = parentPropertyType;
   }


   public boolean getIsUserdefined()
   {
      return isUserdefined;
   }

   public void setIsUserdefined(boolean isUserdefined)
   {
      this.isUserdefined = isUserdefined;
   }


   /** true if the user defined property type is good for the particular property to be parameterized */
   public boolean isGoodForParentProperty(String parentPropertyName)
   {
      // "*" accepts every parent name; otherwise only an exact, case-sensitive match counts. A
      // parentPropertyType of "x" accepts "x" but not "X". The field must not be null here.
      return parentPropertyType.equals(ParentPropertyWildcard) || parentPropertyType.equals(parentPropertyName);
   }


   /**
    * writes the attributes of this user defined property type for external debugging in console or
    * whatever
    */
   @Override
   public String toString()
   {
      return toPrintableString();
   }

   public String toPrintableString()
   {
      return toPrintableString("\n");
   }

   /**
    * Each field is followed by the separator and later fields begin with a space, so "\n" gives
    * one field per line. With ", " the output starts "UserDefPropertyType: Name: a,  Label: b, ".
    */
   public String toPrintableString(String separator)
   {
      StringBuffer ret = new StringBuffer();
      ret.append("UserDefPropertyType: Name: ").append(name).append(separator);
      ret.append(" Label: ").append(label).append(separator);
      ret.append(" MibVariable: ").append(mibVariable).append(separator);
      ret.append(" Instance: ").append(instance).append(separator);
      ret.append(" ParentPropertyType: ").append(parentPropertyType).append(separator);
      ret.append(" IsUserdefined: ").append(isUserdefined).append(separator);
      ret.append(" Mapping: ").append(getMapping()).append(separator);
      ret.append(" Factor: ").append(getFactor()).append(separator);
      ret.append(" Offset: ").append(getOffset()).append(separator);
      ret.append(" Image: ").append(getImage()).append(separator);
      ret.append(" Symbol: ").append(getSymbol()).append(separator);
      // PropertyType is printed by its name, or as "null" when unset.
      ret.append(" PropertyType: ").append(propertyType == null ? null : propertyType.getName()).append(separator);
      return ret.toString();
   }


	public String getMapping()
	{
		return mapping;
	}


	public void setMapping(String mapping)
	{
		this.mapping = mapping;
	}


	public String getFactor()
	{
		return factor;
	}


	public void setFactor(String factor)
	{
		this.factor = factor;
	}


	public String getOffset()
	{
		return offset;
	}


	public void setOffset(String offset)
	{
		this.offset = offset;
	}


	public String getImage()
	{
		return image;
	}


	public void setImage(String image)
	{
		this.image = image;
	}


	public String getSymbol()
	{
		return symbol;
	}


	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}


	public boolean getUserEnteredValue()
	{
		return userEnteredValue;
	}


	public void setUserEnteredValue(boolean userEnteredValue)
	{
		this.userEnteredValue = userEnteredValue;
	}

}
