/*
 * Checks that HiVisionDeviceMonitoringPerformer ties a value named after a property type plus
 * PollingInterval to the polling interval of the device's property of that type, in both
 * directions. The test adds a device and uses property to hang a RingCouplingStatus model
 * container under it. It writes "30" and checks that the container holds 30. It then sets 45 on
 * the container directly and reads it back through the manager as the string "45".
 */
package com.renvaza.ihivision.multiconfig.performer.hivision;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.multiconfig.performer.ConfigObjectHelper;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The device monitoring settings: HiVisionDeviceMonitoringPerformer writes and reads the polling
 * interval of the device's properties whose type the identifier's prefix names.
 */
class HiVisionDeviceMonitoringPerformerTest {

    /**
     * One SingleValue configuration with a single String value; the implvalue carries no
     * properties, so only the value's name links it to the RingCouplingStatus property.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='Monitoring' type='SingleValue'>"
            + "<configvalue name='RingCouplingStatusPollingInterval' type='String'/></configuration>"
            + "<implementation name='MonitoringHiVision' configuration='Monitoring' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.hivision.HiVisionDeviceMonitoringPerformer'>"
            + "<implvalue name='RingCouplingStatusPollingInterval'/></implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void writesAndReadsTheRingCouplingStatusPollingInterval() throws Exception {
        ConfigPerformerManager manager = performerManager(DESCRIPTION);
        ConfigDescription monitoring = manager.getConfigDescription("Monitoring");
        ConfigObject device = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
        // The property must exist under the device before the write; the returned model container
        // is the object whose interval the assertions inspect.
        ModelContainer status = property(new ConfigObjectHelper(device).getGuiContainer(), "RingCouplingStatus");
        ConfigIdentity settings = new ConfigIdentity(device, monitoring);

        // The value goes in as the string "30" and is checked on the container as the int 30.
        perform(manager, () -> manager.writeObjsData(List.of(settings), values("RingCouplingStatusPollingInterval", "30"),
                DataContainerFactory.newConfigVarOrigInstTable()), settings);
        assertEquals(30, status.getPollingInterval());
        // The interval is changed on the model side to 45, a value different from the one written,
        // so a read that returned 30 would fail.
        status.setPollingInterval(45);
        perform(manager, () -> manager.readObjsData(List.of(settings)), settings);
        // For a single device, the intersection data is that device's value, read as a string
        // after the read above.
        assertEquals("45", manager.getIntersectionData(monitoring, List.of(device)).toConfigSingleDataContainer()
                .getConfigData("RingCouplingStatusPollingInterval").varValue);
    }

    /** A property of the device, as the PSM adds it: its model container and its GUI container under the device's. */
    private static ModelContainer property(GuiContainerImpl deviceGc, String type) {
        // The property type is a new PropertyType that only carries the given name, e.g.
        // "RingCouplingStatus".
        HiVisionModel model = HiVisionModel.instance();
        PropertyType propertyType = new PropertyType();
        propertyType.setName(type);
        ModelContainer mc = model.newModelContainer();
        mc.setPropertyType(propertyType);
        // The new container is linked in both directions, added to the device's model container
        // and given it as parent.
        deviceGc.getModelContainer().add(mc);
        mc.setParentModelContainer(deviceGc.getModelContainer());
        // The GUI side mirrors the model side: a GUI container for a model status of the project
        // and the new container is added under the device's GUI container.
        deviceGc.add(model.newGuiContainer(model.newModelStatus(deviceGc.getProject(), mc), false), true);
        return mc;
    }
}
