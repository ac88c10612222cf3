/*
 * Describes how a device takes part in aggregation: whether it supports aggregation and generating
 * an aggregate, the aggregate's name and image, the device's own id and id type, the ids of the
 * devices in the aggregate, the property types to aggregate, and an aggregate property. Scalar
 * fields start with non-null defaults, but both lists start as null.
 */
package cmf.psm.mgmtif.dto;

import cmf.managementif.dto.ManagementDto;

import java.util.List;

public class AggregateInfoMgmt extends ManagementDto {

    /**
     * Unknown exists as a value, but new instances default to IpAddressV4.
     */
    public enum DeviceIdType {
        Unknown, IpAddressV4;
    }

    /**
     * Both support flags start false, so a device reports no aggregation support until a producer
     * sets them.
     */
    private boolean supportsAggregation = false;
    
    private boolean supportsGenerationOfAggregate = false;

    /**
     * Name, image name, device id and aggregate property all start as "" rather than null.
     */
    private String aggregateName = "";

    private String aggregateImageName = "";

    /**
     * Defaults to IpAddressV4, so an untouched instance treats deviceId as an IPv4 address.
     */
    private DeviceIdType deviceIdType = DeviceIdType.IpAddressV4;

    private String deviceId = "";

    /**
     * Unlike the string fields, this list and listPropertyTypesToAggregate start as null, so
     * callers must check for null before iterating.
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

    /**
     * Returns null until setListAggregateDeviceId has been called.
     */
    public List<String> getListAggregateDeviceId() {
        return listAggregateDeviceId;
    }

    /**
     * The list object itself is kept, so the caller and this dto share it.
     */
    public void setListAggregateDeviceId(List<String> listAggregateDeviceId) {
        this.listAggregateDeviceId = listAggregateDeviceId;
    }

    public List<String> getListPropertyTypesToAggregate() {
        return listPropertyTypesToAggregate;
    }

    /**
     * The list object itself is kept, not a copy.
     */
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
