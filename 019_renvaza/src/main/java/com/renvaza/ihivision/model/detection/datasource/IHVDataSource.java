/*
 * Supplies device properties and link topology from the loaded HiVision project to the rule-based
 * detection framework. init resolves the local device from the datasource address, then
 * fetchTopology walks every connection in the project's root map to build a Topology of device and
 * port pairs. For each device id in that topology, init collects the neighbour devices and, for
 * every CompareCondition in the loaded condition data, requests property values of the mapped type
 * from them. init must run before getMapValueFromDatasource, since both read the topology field
 * that init sets.
 */
package com.renvaza.ihivision.model.detection.datasource;

import com.renvaza.detection.datasource.AbstractDataSource;
import com.renvaza.detection.datasource.AbstractDataSourceValue;
import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.Topology;
import com.renvaza.detection.rules.condition.AbstractCondition;
import com.renvaza.detection.rules.condition.CompareCondition;
import com.renvaza.detection.rules.xml.data.ConditionData;
import com.renvaza.detection.rules.xml.data.MappingData;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.detection.IHVUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Datasource
 */
public class IHVDataSource extends AbstractDataSource {

    /**
     * The local device, found in init from the host string of the datasource address;
     * fetchTopology compares connection ends against its id.
     */
    private Device device;

    @Override
    protected AbstractDataSourceValue getMapValueFromDatasource(String mapValue, String ruleId) {
        List<Device> devices = new ArrayList<Device>();

        /* Get Remote or Locale */
        MapValue mapVal = getMappedValue(mapValue);

        for (String devId : topology.getAllDeviceIds()) {
            devices.add(IHVUtil.getDevice(devId));
        }

        return null;
    }

    @Override
    public void init() {
        /* Device */
        this.device = HiVisionModel.instance().getDeviceWithIpAddr(getAddress().getHostString());

        /* Fetch topology */
        this.topology = fetchTopology();
        if (this.device == null) {
            throw new RuntimeException("The requested device with the ip " + getAddress().getHostString()
                    + " was not found");
        }
        // For each device id, the neighbour ids are resolved to Device objects through the
        // project's device list. IHVUtil.getDevice returns null for an id that is not in that
        // list, so the list can hold null entries.
        for (String devId : topology.getAllDeviceIds()) {
            /* Create Devices to ids present in rule fetch them for properties */
            List<Device> neighbourDevices = new ArrayList<Device>();
            for (String id : topology.getNeighbourDeviceIds(devId)) {
                neighbourDevices.add(IHVUtil.getDevice(id));
            }

            /* Get properties in technology specific form */
            for (ConditionData conditions : conditionData) {
                for (AbstractCondition condition : conditions.getConditions()) {
                    // Only CompareCondition entries are handled; other condition types are passed
                    // over. The condition's value is used as a mapping key, and getMappedValue
                    // turns it into a property type (getValue) and a target.
                    if (condition instanceof CompareCondition) {
                        CompareCondition compCond = (CompareCondition) condition;
                        /* Get target from mapping data */
                        MapValue mapped = getMappedValue(compCond.getValue());
                        getPropertyValues(mapped.getValue(), mapped.getTarget(), neighbourDevices);
                    }
                }
            }
        }

    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void overrideFact(AbstractFact fact) {
        throw new UnsupportedOperationException("This datasource doesn't use an AbstractFact");
    }

    /**
     * Get property from device(s)
     * 
     * @param propertyType property type required by rule
     * @param target target for property
     * @param devices any device
     * @return PropertyValues for a propertyType
     */
    private PropertyValues getPropertyValues(String propertyType, MappingData.Target target, Device... devices) {
        PropertyValues propertyValues = new PropertyValues(propertyType);

        for (Device device : devices) {
            Vector<ModelContainer> properties = device.getDevice().getPropertyList(propertyType);
            for (ModelContainer modelContainer : properties) {
                modelContainer.getParentModelContainer().getComponentLabel();
                modelContainer.getValue();
            }
        }

        return propertyValues;
    }

    /**
     * Queries each device in the list on its own through the varargs overload, then merges every
     * returned entry into one container of the same type, in list order.
     */
    private PropertyValues getPropertyValues(String propertyType, MappingData.Target target, List<Device> d) {
        PropertyValues values = new PropertyValues(propertyType);
        for (Device dev : d) {
            values.add(getPropertyValues(propertyType, target, dev));
        }
        return values;
    }

    /**
     * Create Topology from device's connections
     * 
     * @return Topology
     */
    private Topology fetchTopology() {
        Topology top = new Topology();

        GuiContainerImpl rootContainer = HiVisionModel.instance().getProject().getRootMap();
        // Every descendant of the root map is visited, but only containers flagged as connections
        // are used. Each connection's port children point, through their linked container, at the
        // device and port number at one end.
        for (GuiContainerImpl connection : rootContainer.getAllChildrenRecursive()) {
            if (connection.isConnection()) {
                String deviceIdA = null, deviceIdB = null;
                // ERROR (-1) stays as the port number for an end that is not found.
                int portNrA = IHVUtil.ERROR, portNrB = IHVUtil.ERROR;

                for (GuiContainerImpl port : connection.getChildList()) {
                    if (port.isPort()) {
                        GuiContainerImpl linkedContainer = port.getLinkedGuiContainerImpl();
                        String deviceId = IHVUtil.getDeviceId(linkedContainer.getDevice());
                        int portNr = linkedContainer.getPortNr();
                        // The first port seen fills side A and every later one overwrites side B,
                        // so a connection with more than two ports keeps only the first and the
                        // last.
                        if (deviceIdA == null) {
                            deviceIdA = deviceId;
                            portNrA = portNr;
                        } else {
                            deviceIdB = deviceId;
                            portNrB = portNr;
                        }
                        System.out.println("Port " + portNr + " found on device " + deviceId);
                    }
                }
                System.out.println("deviceIdA = " + deviceIdA + " / portNrA = " + portNrA + " / deviceIdB = "
                        + deviceIdB + " / portNrB = " + portNrB);
                // A connection with fewer than two port children is left out of the topology.
                if (deviceIdA != null && deviceIdB != null) {
                    // When the local device is the B end, the two ends are swapped so that it
                    // appears as A. For example, ends (X port 3, local port 7) are added as (local
                    // 7, X 3). If neither end is local, the order found is kept.
                    if (deviceIdB.equals(IHVUtil.getDeviceId(this.device))) {
                        String tmpDev = deviceIdA;
                        int tmpPort = portNrA;
                        deviceIdA = deviceIdB;
                        deviceIdB = tmpDev;
                        portNrA = portNrB;
                        portNrB = tmpPort;
                    }
                    top.add(deviceIdA, portNrA, deviceIdB, portNrB);
                }
            }
        }

        return top;
    }
}
