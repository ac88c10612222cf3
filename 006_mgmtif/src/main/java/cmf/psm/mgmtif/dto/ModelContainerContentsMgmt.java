/*
 * Holds the data of one node in a model container tree: its id, property type, optional instance,
 * sort number, value and timestamp, plus polling, history, help and icon settings and an optional
 * value dictionary. ModelContainerMgmt wraps one of these per tree node and creates it through the
 * property-type constructor. When it prints the tree, it reads the type, instance, value and id
 * from here.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.sql.Timestamp;
import java.util.HashMap;

public class ModelContainerContentsMgmt extends ManagementDto {

    /**
     * Starts at -1 until set, so ModelContainerMgmt.findModelContainerWithId(-1) matches the first
     * descendant whose id was never assigned.
     */
    private long modelContainerId = -1L;
    private String propertyType = "";
    private String userDefPropertyType = "";
    /**
     * Unlike the other strings, this one starts as null, which is why ModelContainerMgmt.toString
     * checks for both null and empty before printing it.
     */
    private String instance = null;
    private long sortNumber = 0L;
    private String value = "";
    /**
     * Starts at the epoch (0 milliseconds) rather than null.
     */
    private Timestamp timestamp = new Timestamp(0);
    private boolean adjustTrap = false;
    private boolean polling = false;
    private int pollingInterval = 0;
    private int recordHistoryRingbufferSize = 0;
    private String device = "";
    private int bubbleHelpPropagationLevel = 0;
    /**
     * Null until set; ModelContainerMgmt.removeDictValues resets it to null again.
     */
    private HashMap<String, String> valueDictionary = null;
    private String iconName = "";

    public ModelContainerContentsMgmt() {
        this.propertyType = "";
    }

    /**
     * The given type is stored as is, null included.
     */
    public ModelContainerContentsMgmt(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The int is widened to long. ModelContainerMgmt.setSortNumber calls this overload, while a
     * long argument picks the overload further down.
     */
    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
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

    /**
     * Returns the stored map itself, so changes made through it show up in this object.
     */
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
