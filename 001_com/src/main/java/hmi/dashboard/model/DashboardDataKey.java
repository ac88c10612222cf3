/*
 * Value-based key that names one dashboard datum by a KeyType plus optional serializable detail
 * data. The static constants are shared keys with no data; because equals and hashCode compare
 * type and data, a freshly built key with the same type and null data is interchangeable with the
 * constant. This lets keys serve in hash maps of response values.
 */
package hmi.dashboard.model;

import java.io.Serializable;
import java.util.Objects;

public class DashboardDataKey implements Serializable {

    /**
     * Kinds of datum a key can name; type is compared by identity in equals.
     */
    public enum KeyType {
        ConfiguredPollingOperationsPerMinute, PollingOperationsLastMinute, PollingOperationsDropped, MemoryUsage, KernelUptime, NumberOfDevices, NumberOfUnmanagedDevices, NumberOfUnacknowledgedWarnings, NumberOfUnacknowledgedErrors, DeviceStatusCount, ConnectionStatusCount, NumericPropertyValue, MovingAveragePingResponseTime, GuiContainerDescription, InLoad, OutLoad, LinkStatus, ConnectionStatus, ConnectionStartLabel, ConnectionEndLabel, ConnectionLabel, SecurityIssuesDeviceCount, RogueDeviceCount, ConfSigChangeCount, ConfSigUnconfiguredCount, RogueDeviceDetectionActive, Top10ResponseTime, PoeClass0DetectedCount, PoeThresholdExceededDeviceCount, PoeThresholdExceededModuleCount, PoeThresholdExceededPortCount, PoeClass0DetectionOffCount, PoeThresholdExceededDeviceOffCount, PoeThresholdExceededModuleOffCount, PoeThresholdExceededPortOffCount, TsnData, ObjectLabel
    }

    /**
     * Ready-made data-less keys for common kinds; other kinds are created directly through a
     * constructor.
     */
    public static final DashboardDataKey CONFIGURED_POLLING_OPERATIONS_PER_MINUTE = new DashboardDataKey(
            KeyType.ConfiguredPollingOperationsPerMinute);

    public static final DashboardDataKey POLLING_OPERATIONS_LAST_MINUTE = new DashboardDataKey(
            KeyType.PollingOperationsLastMinute);

    public static final DashboardDataKey POLLING_OPERATIONS_DROPPED = new DashboardDataKey(
            KeyType.PollingOperationsDropped);

    public static final DashboardDataKey MEMORY_USAGE = new DashboardDataKey(KeyType.MemoryUsage);

    public static final DashboardDataKey KERNEL_UPTIME = new DashboardDataKey(KeyType.KernelUptime);

    public static final DashboardDataKey NUMBER_OF_DEVICES = new DashboardDataKey(KeyType.NumberOfDevices);

    public static final DashboardDataKey NUMBER_OF_UNMANAGED_DEVICES = new DashboardDataKey(
            KeyType.NumberOfUnmanagedDevices);

    public static final DashboardDataKey NUMBER_OF_UNACKNOWLEDGED_WARNINGS = new DashboardDataKey(
            KeyType.NumberOfUnacknowledgedWarnings);

    public static final DashboardDataKey NUMBER_OF_UNACKNOWLEDGED_ERRORS = new DashboardDataKey(
            KeyType.NumberOfUnacknowledgedErrors);

    public static final DashboardDataKey SECURITY_ISSUES_DEVICE_COUNT = new DashboardDataKey(
            KeyType.SecurityIssuesDeviceCount);

    public static final DashboardDataKey ROGUE_DEVICE_COUNT = new DashboardDataKey(KeyType.RogueDeviceCount);

    public static final DashboardDataKey CONF_SIGNATURE_CHANGE_COUNT = new DashboardDataKey(KeyType.ConfSigChangeCount);

    public static final DashboardDataKey CONF_SIGNATURE_UNCONFIGURED_COUNT = new DashboardDataKey(
            KeyType.ConfSigUnconfiguredCount);

    public static final DashboardDataKey ROGUE_DEVICE_DETECTION_ACTIVE = new DashboardDataKey(
            KeyType.RogueDeviceDetectionActive);

    public static final DashboardDataKey POE_CLASS0_DETECTED_COUNT = new DashboardDataKey(
            KeyType.PoeClass0DetectedCount);

    public static final DashboardDataKey POE_CLASS0_DETECTION_OFF_COUNT = new DashboardDataKey(
            KeyType.PoeClass0DetectionOffCount);

    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_DEVICE_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededDeviceCount);

    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_MODULE_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededModuleCount);

    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_PORT_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededPortCount);


    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_DEVICE_OFF_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededDeviceOffCount);

    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_MODULE_OFF_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededModuleOffCount);

    public static final DashboardDataKey POE_THRESHOLD_EXCEEDED_PORT_OFF_COUNT = new DashboardDataKey(
            KeyType.PoeThresholdExceededPortOffCount);

    public final KeyType type;

    /**
     * Optional detail that tells apart keys of the same type; null for the constants.
     */
    public final Serializable data;

    /**
     * Key without detail data, equal to any other data-less key of the same type.
     */
    public DashboardDataKey(KeyType type) {
        super();
        this.type = type;
        this.data = null;
    }

    /**
     * The data needs a meaningful equals and hashCode, because both are used for key comparison
     * and hashing.
     */
    public DashboardDataKey(KeyType type, Serializable data) {
        super();
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the same reference as the public data field, typed as Object.
     */
    public Object getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        try {
            DashboardDataKey k = (DashboardDataKey) o;
            if (k.type != this.type) {
                return false;
            }
            // Exactly one side null means unequal; both null means equal.
            if (this.data == null || k.data == null) {
                if (this.data != null || k.data != null) {
                    return false;
                }
            } else if (!k.data.equals(data)) {
                return false;
            }
            return true;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Combines type and data as 79 * (79 * 3 + hash(type)) + hash(data); with null data this is
     * 18723 + 79 * hash(type). Enum hash codes come from object identity, so the result can differ
     * between JVM runs and should not be stored.
     */
    @Override
	public int hashCode() {
		int hash = 3;
		hash = 79 * hash + Objects.hashCode(this.type);
		hash = 79 * hash + Objects.hashCode(this.data);
		return hash;
	}
}
