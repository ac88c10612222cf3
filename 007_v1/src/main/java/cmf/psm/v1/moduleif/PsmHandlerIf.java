/*
 * Defines the contract between the kernel and a v1 PSM module. handlesAgent tells whether an
 * agent, given also by its sysObjectID, belongs to the module. Its device tree is built online
 * from the agent or offline from build info. Its properties are then read, set, acted on and
 * aggregated. Traps pass through handleTrap, which returns a Trap.
 */
package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;
import cmf.psm.v1.moduleif.dto.AggregateInfo;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.OfflineBuildInfoBase;
import cmf.psm.v1.moduleif.dto.Psm;
import cmf.psm.v1.moduleif.dto.Trap;

import java.io.InputStream;
import java.util.List;

/**
 * The service a v1 PSM module registers: it describes the PSM, tells which agents it handles,
 * builds their device trees and reads, sets and acts on their properties.
 */
public interface PsmHandlerIf {

    Psm getPsm();

    int getMaxHandlesNumber();

    boolean handlesAgent(long agentId, String sysObjectID);

    ModelContainer buildDevice(long agentId, long deviceId);

    ModelContainer buildDeviceOffline(long deviceId, OfflineBuildInfoBase buildInfo);

    String getDeviceIconName(String chassisName, String productName, long deviceMcId);

    String getDefaultDeviceIconName();

    /**
     * Unlike the property handlers' getValue, this form has no PropertyImplementation argument.
     */
    String getValue(long agentId, long modelContainerID, String propertyType, Trap trap,
            List<ModelContainerContents> addValueList);

    void setValue(long agentId, long modelContainerID, String propertyType, String value);

    void getMacIpAddrList(long agentId, long deviceId, ModelContainer deviceMc);

    Trap handleTrap(long agentId, long deviceId, long deviceModelContainerId, Trap trap);

    InputStream getResourceAsStream(String pathName);

    ActionRetValsBase performAction(long agentId, long deviceId, ActionParamsBase params);

    AggregateInfo getAggregateInfo(long agentId, long deviceMcId);

}
