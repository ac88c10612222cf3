/*
 * Wraps a property for the detection framework by turning a PropertyValues container into one
 * entry per item, each with its port and owning device id. Only getAsString and getAsObject are
 * supported, and both read the element at currentIndex of the inherited values list.
 */
package com.renvaza.ihivision.model.detection.datasource;

import com.renvaza.detection.datasource.AbstractDataSourceValue;
import com.renvaza.ihivision.model.detection.IHVUtil;

/**
 * Datasourcevalue
 */
public class IHVDataSourceValue extends AbstractDataSourceValue {

    public IHVDataSourceValue(Object value, String port) {
        super(value, port);
    }

    public IHVDataSourceValue(PropertyValues value, boolean isRemote) {
        // Each entry's device id comes from its Device when one is set, and otherwise from the
        // stored backup id. The port is parsed from the parent element name, so "${PSM_PORT} 3"
        // gives "3" and a name without that prefix gives "-1".
        for (PropertyValues.PropertyValue propertyValue : value.getValues()) {
            String parentDeviceId = (propertyValue.getParentDevice() != null) ? IHVUtil
                    .getDeviceId(propertyValue.getParentDevice()) : propertyValue.getBackupDeviceId();
            int port = IHVUtil.parsePort(propertyValue.getParentElementName());
            String propValue = propertyValue.getValue();
            addValue(propValue, port + "", parentDeviceId, isRemote);
        }
    }

    @Override
    public String[] getAsStringArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getAsString() {
        return values.get(currentIndex).toString();
    }

    @Override
    public int getAsInt() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean getAsBoolean() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getAsObject() {
        return values.get(currentIndex);
    }
}
