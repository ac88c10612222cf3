/*
 * Describes whether and how a device takes part in an aggregate. It holds support flags, the
 * aggregate's name and image, the device's id and id type, the ids of member devices, the property
 * types to combine and an aggregate property. Flags start false and strings empty, so a default
 * instance reports no aggregation support.
 */
package cmf.psm.v1.moduleif.dto;

import java.util.List;

public class AggregateInfo {

    public enum DeviceIdType {
        Unknown, IpAddressV4;
    }

    private boolean supportsAggregation = false;
    
    private boolean supportsGenerationOfAggregate = false;

    private String aggregateName = "";

    private String aggregateImageName = "";

    /**
     * Defaults to IpAddressV4, not Unknown, so an untouched instance claims IPv4 ids even while
     * deviceId is empty.
     */
    private DeviceIdType deviceIdType = DeviceIdType.IpAddressV4;

    private String deviceId = "";

    /**
     * Both lists have no initializer and stay null until set, unlike the strings, so check them
     * for null before iterating.
     */
    private List<String> listAggregateDeviceId;

    private List<String> listPropertyTypesToAggregate;

    private String aggregateProperty = "";

    public boolean isSupportsAggregation() {
        return supportsAggregation;
    }

    public void setSupportsAggregation(boolean supportsAggregation) {
        this.supportsAggregation = supportsAggregation;
    }

    public boolean isSupportsGenerationOfAggregate() {
        return supportsGenerationOfAggregate;
    }

    public void setSupportsGenerationOfAggregate(boolean supportsGenerationOfAggregate) {
        this.supportsGenerationOfAggregate = supportsGenerationOfAggregate;
    }

    public String getAggregateName() {
        return aggregateName;
    }

    /**
     * The parameter is called name but sets aggregateName; setAggregateImageName works the same
     * way for aggregateImageName.
     */
    public void setAggregateName(String name) {
        this.aggregateName = name;
    }

    public String getAggregateImageName() {
        return aggregateImageName;
    }

    public void setAggregateImageName(String imageName) {
        this.aggregateImageName = imageName;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public void setDeviceIdType(DeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getListAggregateDeviceId() {
        return listAggregateDeviceId;
    }

    public void setListAggregateDeviceId(List<String> listAggregateDeviceId) {
        this.listAggregateDeviceId = listAggregateDeviceId;
    }

    public List<String> getListPropertyTypesToAggregate() {
        return listPropertyTypesToAggregate;
    }

    public void setListPropertyTypesToAggregate(List<String> listPropertyTypesToAggregate) {
        this.listPropertyTypesToAggregate = listPropertyTypesToAggregate;
    }

    public String getAggregateProperty() {
        return aggregateProperty;
    }

    public void setAggregateProperty(String aggregateProperty) {
        this.aggregateProperty = aggregateProperty;
    }

}
