/*
 * Property is a mutable holder for the settings of one property entry: identity (id, name,
 * nodePath), display flags, SNMP fields, build fields and an optional array of status config
 * entries. Both constructors call clearAll to give every field except id, nodePath and container a
 * fixed default, after which callers fill fields through the setters. equals and hashCode both
 * cover all 29 fields and treat the status config array by content, so two instances are equal
 * only when every setting matches. toString gives a short padded line, while toStringFull lists
 * most fields.
 */
package com.renvaza.tools.psm.model;

import com.renvaza.ihivision.model.corba.project.StatusConfigEntry;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Property {

   /**
    * Null until setNodePath is called, and clearAll leaves it unchanged, so it survives a reset;
    * equals compares it with List.equals.
    */
   private List<String> nodePath;
   private boolean container;
   private String id;
   private String name;
   private boolean boundProperty;
   private int predefinedPropertyIndex;
   private String label;
   private String image;
   private int dataType;
   private boolean visible;
   private boolean variable;
   private boolean calcStatusByDefault;
   private int bubbleHelpPropagation;
   private String defautPollingInterval;
   private boolean changebleByTrap;
   private String mibVariable;
   private String instance;
   private String instanceProperty;
   private String mapping;
   private String setMapping;
   private String factor;
   private String offset;
   private boolean buildProperty;
   private String buildExpresion;
   private boolean writable;
   private boolean determineStatus;
   private boolean advancedSettings;

   /**
    * Null after clearAll, and getStatusConfig hands out that null as is. equals and hashCode treat
    * it by content through Arrays.deepEquals and deepHashCode, so two distinct arrays with equal
    * entries count as the same, and null matches only null.
    */
   private StatusConfigEntry[] statusConfig;

    /**
     * Has no access modifier, so any class in this package can read or write it directly without
     * going through setStatusConfiguration.
     */
    boolean statusConfiguration;

   /**
    * After this constructor id and nodePath are null and container is false, since clearAll never
    * assigns them and these are Java's defaults; every other field takes the value clearAll sets.
    */
   public Property() {

      clearAll();
   }

    public Property(String name, String id) {
        // clearAll has to run before the assignments because it resets name to ""; setting name
        // first would lose it. clearAll never touches id, so the order does not matter for id.
        clearAll();
        this.name = name;
        this.id = id;
    }

   /**
    * Declared final, so a subclass cannot override a method that both constructors invoke. Strings
    * are set to "" rather than null, so after a reset getters such as getLabel or getMibVariable
    * return an empty string. id, nodePath and container are left as they are, so calling this on a
    * filled object keeps those three values and resets the rest.
    */
   public final void clearAll() {
      name = "";
      boundProperty = false;

      predefinedPropertyIndex = 0;

      label = "";
      image = "";
      // visible and variable start as true, as does buildProperty further down; every other
      // boolean starts false.
      visible = true;
      variable = true;
      calcStatusByDefault = false;
      // bubbleHelpPropagation starts at 1, while dataType and predefinedPropertyIndex start at 0.
      bubbleHelpPropagation = 1;
      // The default interval is kept as the text "30s" and is never parsed or checked in this
      // class.
      defautPollingInterval = "30s";
      changebleByTrap = false;
      dataType = 0;

      // SNMP section
      mibVariable = "";
      instance = "";
      instanceProperty = "";
      mapping = "";
      setMapping = "";
      factor = "";
      offset = "";

      //Build section
      buildProperty = true;
      buildExpresion = "";
      
      writable = false;
      
      determineStatus = false;
      advancedSettings = false;

      // Null rather than an empty array, paired with statusConfiguration set to false.
      statusConfig = null;
      statusConfiguration = false;
   }

    /**
     * @return the nodePath
     */
    public List<String> getNodePath() {
        return nodePath;
    }

    /**
     * @param nodePath the nodePath to set
     */
    public void setNodePath(List<String> nodePath) {
        // Keeps the caller's list reference, not a copy, so later changes to that list show up
        // here and also change hashCode and equals results.
        this.nodePath = nodePath;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the boundProperty
     */
    public boolean isBoundProperty() {
        return boundProperty;
    }

    /**
     * @param boundProperty the boundProperty to set
     */
    public void setBoundProperty(boolean boundProperty) {
        this.boundProperty = boundProperty;
    }

    /**
     * @return the predefinedPropertyIndex
     */
    public int getPredefinedPropertyIndex() {
        return predefinedPropertyIndex;
    }

    /**
     * @param predefinedPropertyIndex the predefinedPropertyIndex to set
     */
    public void setPredefinedPropertyIndex( int predefinedPropertyIndex ) {
        this.predefinedPropertyIndex = predefinedPropertyIndex;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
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
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return the variable
     */
    public boolean isVariable() {
        return variable;
    }

    /**
     * @param variable the variable to set
     */
    public void setVariable(boolean variable) {
        this.variable = variable;
    }

    /**
     * @return the calcStatusByDefault
     */
    public boolean isCalcStatusByDefault() {
        return calcStatusByDefault;
    }

    /**
     * @param calcStatusByDefault the calcStatusByDefault to set
     */
    public void setCalcStatusByDefault(boolean calcStatusByDefault) {
        this.calcStatusByDefault = calcStatusByDefault;
    }

    /**
     * @return the bubbleHelpPropagation
     */
    public int getBubbleHelpPropagation() {
        return bubbleHelpPropagation;
    }

    /**
     * @param bubbleHelpPropagation the bubbleHelpPropagation to set
     */
    public void setBubbleHelpPropagation(int bubbleHelpPropagation) {
        this.bubbleHelpPropagation = bubbleHelpPropagation;
    }

    /**
     * @return the defautPollingInterval
     */
    public String getDefautPollingInterval() {
        return defautPollingInterval;
    }

    /**
     * @param defautPollingInterval the defautPollingInterval to set
     */
    public void setDefautPollingInterval(String defautPollingInterval) {
        this.defautPollingInterval = defautPollingInterval;
    }

    /**
     * @return the dataType
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * @param dataType the dataType to set
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the mibVariable
     */
    public String getMibVariable() {
        return mibVariable;
    }

    /**
     * @param mibVariable the mibVariable to set
     */
    public void setMibVariable(String mibVariable) {
        this.mibVariable = mibVariable;
    }

    /**
     * @return the instance
     */
    public String getInstance() {
        return instance;
    }

    /**
     * @param instance the instance to set
     */
    public void setInstance(String instance) {
        this.instance = instance;
    }

    /**
     * @return the instanceProperty
     */
    public String getInstanceProperty() {
        return instanceProperty;
    }

    /**
     * @param instanceProperty the instanceProperty to set
     */
    public void setInstanceProperty(String instanceProperty) {
        this.instanceProperty = instanceProperty;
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
     * @return the setMapping
     */
    public String getSetMapping() {
        return setMapping;
    }

    /**
     * @param setMapping the setMapping to set
     */
    public void setSetMapping(String setMapping) {
        this.setMapping = setMapping;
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
     * @return the buildProperty
     */
    public boolean isBuildProperty() {
        return buildProperty;
    }

    /**
     * @param buildProperty the buildProperty to set
     */
    public void setBuildProperty(boolean buildProperty) {
        this.buildProperty = buildProperty;
    }

    /**
     * @return the buildExpresion
     */
    public String getBuildExpresion() {
        return buildExpresion;
    }

    /**
     * @param buildExpresion the buildExpresion to set
     */
    public void setBuildExpresion(String buildExpresion) {
        this.buildExpresion = buildExpresion;
    }

    /**
     * @return the container
     */
    public boolean isContainer() {
        return container;
    }

    /**
     * @param container the container to set
     */
    public void setContainer(boolean container) {
        this.container = container;
    }

    /**
     * @return the changebleByTrap
     */
    public boolean isChangebleByTrap() {
        return changebleByTrap;
    }

    /**
     * @param changebleByTrap the changebleByTrap to set
     */
    public void setChangebleByTrap(boolean changebleByTrap) {
        this.changebleByTrap = changebleByTrap;
    }

    /**
     * @return the writable
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * @param writable the writable to set
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * @return the determineStatus
     */
    public boolean isDetermineStatus() {
        return determineStatus;
    }

    /**
     * @param determineStatus the determineStatus to set
     */
    public void setDetermineStatus(boolean determineStatus) {
        this.determineStatus = determineStatus;
    }

    /**
     * @return the advancedSettings
     */
    public boolean isAdvancedSettings() {
        return advancedSettings;
    }

    /**
     * @param advancedSettings the advancedSettings to set
     */
    public void setAdvancedSettings(boolean advancedSettings) {
        this.advancedSettings = advancedSettings;
    }

    /**
     * @return the statusConfig
     */
    public StatusConfigEntry[] getStatusConfig() {
        return statusConfig;
    }

    /**
     * @param statusConfig the statusConfig to set
     */
    public void setStatusConfig(StatusConfigEntry[] statusConfig) {

        // Stores the caller's array reference. Changing its entries afterwards changes this
        // object's hashCode and equals results.
        this.statusConfig = statusConfig;
    }

    /**
     * @return the statusConfiguration
     */
    public boolean isStatusConfiguration() {
        return statusConfiguration;
    }

    /**
     * @param statusConfiguration the statusConfiguration to set
     */
    public void setStatusConfiguration(boolean statusConfiguration) {
        this.statusConfiguration = statusConfiguration;
    }

   /**
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * @param id the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   @Override
   public String toString() {
      // %30s and %50s pad shorter values with leading spaces to that width and never truncate
      // longer ones. A null value prints as "null". For example, name "cpu" prints as 27 spaces
      // followed by cpu.
      return String.format("name=%30s label=%30s nodePath=%50s ", name, label, nodePath);
   }

   public String toStringFull() {
      // boundProperty and predefinedPropertyIndex are not included here. statusConfig is
      // concatenated as an array object, so it prints the array's type-and-hash identity string
      // rather than its entries, or "null" when unset.
      return "Property{" + "nodePath=" + nodePath + ", container=" + container + ", id=" + id + ", name=" + name + ", label=" + label + ", image=" + image + ", dataType=" + dataType + ", visible=" + visible + ", variable=" + variable + ", calcStatusByDefault=" + calcStatusByDefault + ", bubbleHelpPropagation=" + bubbleHelpPropagation + ", defautPollingInterval=" + defautPollingInterval + ", changebleByTrap=" + changebleByTrap + ", mibVariable=" + mibVariable + ", instance=" + instance + ", instanceProperty=" + instanceProperty + ", mapping=" + mapping + ", setMapping=" + setMapping + ", factor=" + factor + ", offset=" + offset + ", buildProperty=" + buildProperty + ", buildExpresion=" + buildExpresion + ", writable=" + writable + ", determineStatus=" + determineStatus + ", advancedSettings=" + advancedSettings + ", statusConfig=" + statusConfig + ", statusConfiguration=" + statusConfiguration + '}';
   }

   @Override
   public int hashCode() {
      // Starts at 3 and folds in each field as hash = 19 * hash + value. Booleans add 1 or 0, ints
      // add themselves, objects add Objects.hashCode, which is 0 for null. For example, with
      // nodePath null and container false, the first two steps give 19*3+0 = 57 and then 19*57+0 =
      // 1083. Overflow wraps silently in int arithmetic. Because every mutable field takes part,
      // changing any of them after the object is placed in a hash-based collection leaves it in
      // the wrong bucket.
      int hash = 3;
      hash = 19 * hash + Objects.hashCode(this.nodePath);
      hash = 19 * hash + (this.container ? 1 : 0);
      hash = 19 * hash + Objects.hashCode(this.id);
      hash = 19 * hash + Objects.hashCode(this.name);
      hash = 19 * hash + (this.boundProperty ? 1 : 0);
      hash = 19 * hash + this.predefinedPropertyIndex;
      hash = 19 * hash + Objects.hashCode(this.label);
      hash = 19 * hash + Objects.hashCode(this.image);
      hash = 19 * hash + this.dataType;
      hash = 19 * hash + (this.visible ? 1 : 0);
      hash = 19 * hash + (this.variable ? 1 : 0);
      hash = 19 * hash + (this.calcStatusByDefault ? 1 : 0);
      hash = 19 * hash + this.bubbleHelpPropagation;
      hash = 19 * hash + Objects.hashCode(this.defautPollingInterval);
      hash = 19 * hash + (this.changebleByTrap ? 1 : 0);
      hash = 19 * hash + Objects.hashCode(this.mibVariable);
      hash = 19 * hash + Objects.hashCode(this.instance);
      hash = 19 * hash + Objects.hashCode(this.instanceProperty);
      hash = 19 * hash + Objects.hashCode(this.mapping);
      hash = 19 * hash + Objects.hashCode(this.setMapping);
      hash = 19 * hash + Objects.hashCode(this.factor);
      hash = 19 * hash + Objects.hashCode(this.offset);
      hash = 19 * hash + (this.buildProperty ? 1 : 0);
      hash = 19 * hash + Objects.hashCode(this.buildExpresion);
      hash = 19 * hash + (this.writable ? 1 : 0);
      hash = 19 * hash + (this.determineStatus ? 1 : 0);
      hash = 19 * hash + (this.advancedSettings ? 1 : 0);
      // deepHashCode yields 0 for a null array and a value based on content otherwise, which keeps
      // it consistent with the deepEquals check in equals.
      hash = 19 * hash + Arrays.deepHashCode(this.statusConfig);
      hash = 19 * hash + (this.statusConfiguration ? 1 : 0);
      return hash;
   }

   @Override
   public boolean equals(Object obj) {
      // The identity check returns early. The null and exact-class checks that follow mean a
      // subclass instance never equals a plain Property, even when all fields match.
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final Property other = (Property) obj;
      // Primitive fields are compared first as cheap early exits. The string, list and array
      // comparisons run only when all 14 primitives match.
      if (this.container != other.container) {
         return false;
      }
      if (this.boundProperty != other.boundProperty) {
         return false;
      }
      if (this.predefinedPropertyIndex != other.predefinedPropertyIndex) {
         return false;
      }
      if (this.dataType != other.dataType) {
         return false;
      }
      if (this.visible != other.visible) {
         return false;
      }
      if (this.variable != other.variable) {
         return false;
      }
      if (this.calcStatusByDefault != other.calcStatusByDefault) {
         return false;
      }
      if (this.bubbleHelpPropagation != other.bubbleHelpPropagation) {
         return false;
      }
      if (this.changebleByTrap != other.changebleByTrap) {
         return false;
      }
      if (this.buildProperty != other.buildProperty) {
         return false;
      }
      if (this.writable != other.writable) {
         return false;
      }
      if (this.determineStatus != other.determineStatus) {
         return false;
      }
      if (this.advancedSettings != other.advancedSettings) {
         return false;
      }
      if (this.statusConfiguration != other.statusConfiguration) {
         return false;
      }
      // Objects.equals treats two nulls as equal, so two objects built with the no-arg constructor
      // match on id while both ids are still null.
      if (!Objects.equals(this.id, other.id)) {
         return false;
      }
      if (!Objects.equals(this.name, other.name)) {
         return false;
      }
      if (!Objects.equals(this.label, other.label)) {
         return false;
      }
      if (!Objects.equals(this.image, other.image)) {
         return false;
      }
      if (!Objects.equals(this.defautPollingInterval, other.defautPollingInterval)) {
         return false;
      }
      if (!Objects.equals(this.mibVariable, other.mibVariable)) {
         return false;
      }
      if (!Objects.equals(this.instance, other.instance)) {
         return false;
      }
      if (!Objects.equals(this.instanceProperty, other.instanceProperty)) {
         return false;
      }
      if (!Objects.equals(this.mapping, other.mapping)) {
         return false;
      }
      if (!Objects.equals(this.setMapping, other.setMapping)) {
         return false;
      }
      if (!Objects.equals(this.factor, other.factor)) {
         return false;
      }
      if (!Objects.equals(this.offset, other.offset)) {
         return false;
      }
      if (!Objects.equals(this.buildExpresion, other.buildExpresion)) {
         return false;
      }
      // List.equals compares elements pairwise in order, so the same segments in a different order
      // make the properties unequal.
      if (!Objects.equals(this.nodePath, other.nodePath)) {
         return false;
      }
      // deepEquals compares entries with their own equals, and nested arrays recursively.
      if (!Arrays.deepEquals(this.statusConfig, other.statusConfig)) {
         return false;
      }
      return true;
   }
}
