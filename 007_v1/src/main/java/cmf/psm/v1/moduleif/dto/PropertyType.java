/*
 * A serializable definition of a property type. It holds a name and labels, display image and
 * symbol, a description, a value type and category, seven behaviour flags, three int settings,
 * enum labels and default status entries. Most fields have defaults, so a fresh instance is usable
 * apart from name and label. Both lists start empty and the getters return them directly, so
 * callers fill them in place.
 */
package cmf.psm.v1.moduleif.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyType implements Serializable {

    /**
     * Unknown exists, but the field defaults to String, so an untouched instance is a String type,
     * not Unknown.
     */
    public enum Type {
        Unknown, String, IpAddress, MacAddress, Enum, Integer, Float, Container, StringList
    }

    /**
     * The category defaults to None.
     */
    public enum Category {
        None, Security, Poe
    }

    /**
     * name and label are the only Strings with no initializer, so they start null.
     */
    private String name;

    private String label;

    /**
     * parentLabel, image, symbol and description start as empty strings.
     */
    private String parentLabel = "";

    /** none: the kernel takes the image and symbol names as they are */
    private String image = "";

    private String symbol = "";

    private String description = "";

    private Type type = Type.String;

    private Category category = Category.None;

    /**
     * visible is the only flag that starts true; the other six start false.
     */
    private boolean variable = false;

    private boolean writable = false;

    private boolean changableByTrap = false;

    private boolean calcStatusByDefault = false;

    private boolean visible = true;

    private boolean port = false;

    private boolean userEnteredValue = false;

    /**
     * These three ints start at 0. No unit or range is enforced here, and negatives are stored as
     * given.
     */
    private int bubbleHelpPropagationLevel = 0;

    private int defaultPollingInterval = 0;

    private int reloadDelayAfterSet = 0;

    /**
     * Each EnumType is a name and label pair. Nothing here requires the type to be Enum for this
     * list to hold entries.
     */
    private List<EnumType> enumTypeList = new ArrayList<EnumType>();

    /**
     * Starts as an empty list. The setters for both lists replace the list object, so a list
     * obtained earlier from a getter no longer reflects this instance.
     */
    private List<StatusConfigEntry> defaultStatusConfigList = new ArrayList<StatusConfigEntry>();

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

    public String getParentLabel() {
        return parentLabel;
    }

    public void setParentLabel(String parentLabel) {
        this.parentLabel = parentLabel;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean isVariable() {
        return variable;
    }

    public void setVariable(boolean variable) {
        this.variable = variable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isChangableByTrap() {
        return changableByTrap;
    }

    public void setChangableByTrap(boolean changableByTrap) {
        this.changableByTrap = changableByTrap;
    }

    public boolean isCalcStatusByDefault() {
        return calcStatusByDefault;
    }

    public void setCalcStatusByDefault(boolean calcStatusByDefault) {
        this.calcStatusByDefault = calcStatusByDefault;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPort() {
        return port;
    }

    public void setPort(boolean port) {
        this.port = port;
    }

    public boolean isUserEnteredValue() {
        return userEnteredValue;
    }

    public void setUserEnteredValue(boolean userEnteredValue) {
        this.userEnteredValue = userEnteredValue;
    }

    public int getBubbleHelpPropagationLevel() {
        return bubbleHelpPropagationLevel;
    }

    public void setBubbleHelpPropagationLevel(int bubbleHelpPropagationLevel) {
        this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
    }

    public int getDefaultPollingInterval() {
        return defaultPollingInterval;
    }

    public void setDefaultPollingInterval(int defaultPollingInterval) {
        this.defaultPollingInterval = defaultPollingInterval;
    }

    public int getReloadDelayAfterSet() {
        return reloadDelayAfterSet;
    }

    public void setReloadDelayAfterSet(int reloadDelayAfterSet) {
        this.reloadDelayAfterSet = reloadDelayAfterSet;
    }

    public List<EnumType> getEnumTypeList() {
        return enumTypeList;
    }

    /**
     * Accepts null; getEnumTypeList then returns null instead of an empty list.
     */
    public void setEnumTypeList(List<EnumType> enumTypeList) {
        this.enumTypeList = enumTypeList;
    }

    public List<StatusConfigEntry> getDefaultStatusConfigList() {
        return defaultStatusConfigList;
    }

    public void setDefaultStatusConfigList(List<StatusConfigEntry> defaultStatusConfigList) {
        this.defaultStatusConfigList = defaultStatusConfigList;
    }

}
