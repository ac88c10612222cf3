/*
 * Simulated datasource that serves fixed property tables and a fixed topology instead of reading a
 * project. init fills dummyValues with one PropertyValues per property type, each keyed by backup
 * device id. It then builds a four-link topology over five devices and adds each device's MST
 * region name and revision to it. getMapValueFromDatasource maps a rule's key to a property type
 * and target, picks the table of that type and wraps it as an IHVDataSourceValue. cleanUp drops
 * the tables, so init must run again before any further lookups. main shows the error detection
 * panel in a window and starts it with this datasource and two rule resources.
 */
package com.renvaza.ihivision.model.detection.datasource;

import com.renvaza.detection.datasource.AbstractDataSource;
import com.renvaza.detection.datasource.AbstractDataSourceValue;
import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.Topology;
import com.renvaza.detection.rules.xml.data.MappingData;
import com.renvaza.deviceMgmt.dialog2.ErrorDetectionPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Datasource for simulation
 */
public class IhvDataSourceSimulation extends AbstractDataSource {

    /**
     * Holds one PropertyValues per property type. A lookup returns the first table whose type
     * equals the mapped value, so each type should appear only once.
     */
    private List<PropertyValues> dummyValues;

    @Override
    public void overrideFact(AbstractFact fact) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void cleanUp() {
        this.dummyValues = null;
    }

    @Override
    protected AbstractDataSourceValue getMapValueFromDatasource(String mapValue, String ruleId) {

        MapValue mValue = getMappedValue(mapValue);
        // Every target other than Local counts as remote.
        boolean isRemote = mValue.getTarget() != MappingData.Target.Local;
        return new IHVDataSourceValue(getPropertyValues(mValue), isRemote);
    }

    @Override
    public void init() {
        /* DUMMY-Data */
        /* Devices */
        final String d1 = "192.168.1.1";
        final String d2 = "192.168.1.2";
        final String d3 = "192.168.1.3";
        final String d4 = "192.168.1.4";
        final String d5 = "192.168.1.5";
        /* Parent names */
        final String p1 = "parent1";
        final String p2 = "parent2";
        final String p3 = "parent3";
        final String p4 = "parent4";
        final String p5 = "parent5";

        /* IHV - Properties */
        /* IHV - PortNumber */
        PropertyValues propPortNumberLocal = new PropertyValues("PortNumber");
        // Port-level entries use the "${PSM_PORT} n" parent name so that IHVUtil.parsePort can
        // recover n. The first three devices get ports 1 to 5, and the last two get ports 1 and 2.
        propPortNumberLocal.add(getPortString(1), "1", d1);
        propPortNumberLocal.add(getPortString(2), "2", d1);
        propPortNumberLocal.add(getPortString(3), "3", d1);
        propPortNumberLocal.add(getPortString(4), "4", d1);
        propPortNumberLocal.add(getPortString(5), "5", d1);

        propPortNumberLocal.add(getPortString(1), "1", d2);
        propPortNumberLocal.add(getPortString(2), "2", d2);
        propPortNumberLocal.add(getPortString(3), "3", d2);
        propPortNumberLocal.add(getPortString(4), "4", d2);
        propPortNumberLocal.add(getPortString(5), "5", d2);

        propPortNumberLocal.add(getPortString(1), "1", d3);
        propPortNumberLocal.add(getPortString(2), "2", d3);
        propPortNumberLocal.add(getPortString(3), "3", d3);
        propPortNumberLocal.add(getPortString(4), "4", d3);
        propPortNumberLocal.add(getPortString(5), "5", d3);

        propPortNumberLocal.add(getPortString(1), "1", d4);
        propPortNumberLocal.add(getPortString(2), "2", d4);

        propPortNumberLocal.add(getPortString(1), "1", d5);
        propPortNumberLocal.add(getPortString(2), "2", d5);

        /* IHV - SystemName */
        PropertyValues propSystemNameLocal = new PropertyValues("SystemName");
        // Device-level properties use a per-device parent name instead; parsePort maps such a name
        // to ERROR.
        propSystemNameLocal.add(p1, "Sysname1", d1);
        propSystemNameLocal.add(p2, "Sysname2", d2);
        propSystemNameLocal.add(p3, "Sysname3", d3);
        propSystemNameLocal.add(p4, "Sysname4", d4);
        propSystemNameLocal.add(p5, "Sysname5", d5);

        /* IHV - IpAddresses */
        PropertyValues propIpAddressLocal = new PropertyValues("IpAddress");
        propIpAddressLocal.add(p1, d1, d1);
        propIpAddressLocal.add(p2, d2, d2);
        propIpAddressLocal.add(p3, d3, d3);
        propIpAddressLocal.add(p3, d4, d4);
        propIpAddressLocal.add(p3, d5, d5);

        /* IHV - PortDuplex */
        PropertyValues propPortDuplex = new PropertyValues("PortDuplex");
        propPortDuplex.add(getPortString(1), "100FD", d1);
        propPortDuplex.add(getPortString(2), "100FD", d1);
        propPortDuplex.add(getPortString(3), "100FD", d1);
        propPortDuplex.add(getPortString(4), "100FD", d1);
        propPortDuplex.add(getPortString(5), "100FD", d1);

        propPortDuplex.add(getPortString(1), "100FD", d2);
        propPortDuplex.add(getPortString(2), "100FD", d2);
        propPortDuplex.add(getPortString(3), "100FD", d2);
        propPortDuplex.add(getPortString(4), "100FD", d2);
        propPortDuplex.add(getPortString(5), "100FD", d2);

        propPortDuplex.add(getPortString(1), "100FD", d3);
        propPortDuplex.add(getPortString(2), "100FD", d3);
        propPortDuplex.add(getPortString(3), "100FD", d3);
        propPortDuplex.add(getPortString(4), "100FD", d3);
        propPortDuplex.add(getPortString(5), "100FD", d3);

        propPortDuplex.add(getPortString(1), "100FD", d4);
        propPortDuplex.add(getPortString(2), "100FD", d4);

        propPortDuplex.add(getPortString(1), "100FD", d5);
        propPortDuplex.add(getPortString(2), "100FD", d5);

        /* IHV - StpConfigurationName */
        PropertyValues propStpConfigName = new PropertyValues("StpName");
        // Devices 1 to 3 share one set of region name, digest, revision and root bridge id, and
        // devices 4 and 5 share a second set. This gives the simulated network two MST regions.
        propStpConfigName.add(p1, "Reg1", d1);
        propStpConfigName.add(p2, "Reg1", d2);
        propStpConfigName.add(p3, "Reg1", d3);
        propStpConfigName.add(p4, "Reg2", d4);
        propStpConfigName.add(p5, "Reg2", d5);

        /* IHV - StpConfigurationDigest */
        PropertyValues propStpConfigDigest = new PropertyValues("StpDigest");
        propStpConfigDigest.add(p1, "digest1", d1);
        propStpConfigDigest.add(p2, "digest1", d2);
        propStpConfigDigest.add(p3, "digest1", d3);
        propStpConfigDigest.add(p4, "digest2", d4);
        propStpConfigDigest.add(p5, "digest2", d5);

        /* IHV - StpConfigurationRevision */
        PropertyValues propStpConfigRevision = new PropertyValues("StpRevision");
        propStpConfigRevision.add(p1, "1", d1);
        propStpConfigRevision.add(p2, "1", d2);
        propStpConfigRevision.add(p3, "1", d3);
        propStpConfigRevision.add(p4, "2", d4);
        propStpConfigRevision.add(p5, "2", d5);

        /* IHV - Root Bridge id */
        PropertyValues propStpRootBridgeId = new PropertyValues("StpRootBridgeId");
        propStpRootBridgeId.add(p1, "id1", d1);
        propStpRootBridgeId.add(p2, "id1", d2);
        propStpRootBridgeId.add(p3, "id1", d3);
        propStpRootBridgeId.add(p4, "id2", d4);
        propStpRootBridgeId.add(p5, "id2", d5);

        PropertyValues propVlanRowStatus = new PropertyValues("VlanRowStatus");
        propVlanRowStatus.add(p2, "vlan1", d2);
        propVlanRowStatus.add(p3, "vlan1", d3);
        propVlanRowStatus.add(p4, "vlan1", d4);
        propVlanRowStatus.add(p5, "vlan1", d5);

        // Insertion order sets the search order used by getPropertyValues.
        this.dummyValues = new ArrayList<PropertyValues>();
        this.dummyValues.add(propIpAddressLocal);
        this.dummyValues.add(propPortDuplex);
        this.dummyValues.add(propPortNumberLocal);
        this.dummyValues.add(propSystemNameLocal);
        this.dummyValues.add(propStpConfigName);
        this.dummyValues.add(propStpConfigDigest);
        this.dummyValues.add(propStpConfigRevision);
        this.dummyValues.add(propStpRootBridgeId);

        /* IHV - Topology */
        Topology top = new Topology();
        // Each link reads as (device A, port on A, device B, port on B). For example, the first
        // link joins port 1 of d1 to port 2 of d2. The four links 1-2, 2-3, 2-4 and 4-5 connect
        // all five devices without a loop.
        top.add(d1, 1, d2, 2);
        top.add(d2, 3, d3, 4);
        top.add(d2, 1, d4, 1);
        top.add(d4, 2, d5, 1);

        /* Add MST-Information */
        addMstInformationToTopology(propStpConfigName, propStpConfigRevision, top);

        /* IHV - Topology */
        this.topology = top;
    }

    /**
     * Linear search by exact, case-sensitive type name; returns null when no table has that type.
     */
    private PropertyValues getPropertyValues(MapValue val) {
        for (PropertyValues propertyValues : this.dummyValues) {
            if (val.getValue().equals(propertyValues.getPropertyType())) {
                return propertyValues;
            }
        }
        return null;
    }

    /**
     * For each region-name entry, finds the revision with the same backup device id and parent
     * name and records both on the topology, with the revision parsed as an int. For example, the
     * fourth device gets region "Reg2" and revision 2. If a revision is missing, getSingle returns
     * null and Integer.parseInt throws NumberFormatException.
     */
    private void addMstInformationToTopology(PropertyValues regionName, PropertyValues revision, Topology top) {
        /* Check the property types */
        if (!regionName.getPropertyType().equals("StpName") || revision.getPropertyType().equals("stpRevision")) {
            throw new IllegalArgumentException();
        }
        for (PropertyValues.PropertyValue name : regionName.getValues()) {
            String rev = revision.getSingle(name.getBackupDeviceId(), name.getParentElementName());
            top.addMstInformation(name.getBackupDeviceId(), name.getValue(), Integer.parseInt(rev));
        }
    }

    /**
     * Standalone demo. It sets the demo company defaults before the panel is built, shows a 1000
     * by 700 window that exits on close, and starts detection with the default rule and mapping
     * resources from the classpath.
     */
    public static void main(String[] args) throws Exception {
        CompanyDefaults.setCompanyDefault(new DemoDefaults());
        boolean SHOW_CONSOLE = false;

        JFrame frame = new JFrame("Simulierte Datenquelle");
        ErrorDetectionPanel edp = new ErrorDetectionPanel();
        frame.add(edp.getComponent());

        //Display the window.
        frame.setVisible(true);
        frame.setSize(new Dimension(1000, 700));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        edp.start(new IhvDataSourceSimulation(),
                "/com/renvaza/ihivision/model/detection/rules/xml/test_default_rules.xml",
                "/com/renvaza/ihivision/model/detection/rules/xml/ihv_mapping.xml");
    }

    /**
     * Builds the 12-character prefix plus number that IHVUtil.parsePort expects; for example, 3
     * gives "${PSM_PORT} 3".
     */
    private String getPortString(int portNr) {
        return "${PSM_PORT} " + portNr;
    }
}
