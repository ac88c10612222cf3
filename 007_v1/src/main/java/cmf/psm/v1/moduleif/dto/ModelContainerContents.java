/*
 * Holds the data of one tree node: id, property type, instance, value, timestamp, trap and polling
 * settings, history size, device, help level, an optional value dictionary and an icon name. It
 * only stores values and does no validation. Every field has a default, so a fresh object reads
 * consistently until setters change it.
 */
package cmf.psm.v1.moduleif.dto;

import java.sql.Timestamp;
import java.util.HashMap;

public class ModelContainerContents {

    /**
     * Starts at -1L, so a fresh object can be told apart from one that was given an id of 0 or
     * more.
     */
    private long modelContainerId = -1L;
    private String propertyType = "";
    private String userDefPropertyType = "";
    /**
     * instance is the only String that defaults to null; the other Strings start empty. Callers of
     * getInstance must therefore handle null.
     */
    private String instance = null;
    private long sortNumber = 0L;
    private String value = "";
    /**
     * Timestamp(0) is the epoch instant, not null, so getTimestamp returns null only if
     * setTimestamp was given null.
     */
    private Timestamp timestamp = new Timestamp(0);
    private boolean adjustTrap = false;
    private boolean polling = false;
    /**
     * pollingInterval, recordHistoryRingbufferSize and bubbleHelpPropagationLevel start at 0, and
     * their setters accept any int, negatives included.
     */
    private int pollingInterval = 0;
    private int recordHistoryRingbufferSize = 0;
    private String device = "";
    private int bubbleHelpPropagationLevel = 0;
    /**
     * The dictionary is null until set, unlike the other reference fields. The getter hands out
     * the stored map itself, so edits through it change this object.
     */
    private HashMap<String, String> valueDictionary = null;
    private String iconName = "";

    /**
     * Assigns the empty string that the field initializer already set, so this gives the same
     * result as a bare default.
     */
    public ModelContainerContents() {
        this.propertyType = "";
    }

    /**
     * Field initializers run first and then propertyType is replaced; a null argument is stored as
     * null.
     */
    public ModelContainerContents(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getModelContainerId() {
        return modelContainerId;
    }

    public void setModelContainerId(long modelContainerId) {
        this.modelContainerId = modelContainerId;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getUserDefPropertyType() {
        return userDefPropertyType;
    }

    public void setUserDefPropertyType(String userDefPropertyType) {
        this.userDefPropertyType = userDefPropertyType;
    }

    public String getInstance() {
        return instance;
    }

    public long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getValue() {
        return value;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * The parameter name suggests milliseconds, but it takes a Timestamp object and stores it as
     * given.
     */
    public void setTimestamp(Timestamp timestampMillis) {
        this.timestamp = timestampMillis;
    }

    public boolean isAdjustTrap() {
        return adjustTrap;
    }

    public void setAdjustTrap(boolean adjustTrap) {
        this.adjustTrap = adjustTrap;
    }

    public boolean isPolling() {
        return polling;
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getRecordHistoryRingbufferSize() {
        return recordHistoryRingbufferSize;
    }

    public void setRecordHistoryRingbufferSize(int recordHistoryRingbufferSize) {
        this.recordHistoryRingbufferSize = recordHistoryRingbufferSize;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getBubbleHelpPropagationLevel() {
        return bubbleHelpPropagationLevel;
    }

    public void setBubbleHelpPropagationLevel(int bubbleHelpPropagationLevel) {
        this.bubbleHelpPropagationLevel = bubbleHelpPropagationLevel;
    }

    public HashMap<String, String> getValueDictionary() {
        return valueDictionary;
    }

    public void setValueDictionary(HashMap<String, String> valueDictionary) {
        this.valueDictionary = valueDictionary;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
