/*
 * Declares what a device-support handler provides: whether it handles an agent with a given
 * sysOid, building a device model online or offline, icon names, value reads and writes, traps,
 * resources, actions and aggregate info. Actions take a subclass of ActionParamsBaseMgmt and
 * return a subclass of ActionRetValsBaseMgmt, so the caller picks the parameter type that matches
 * the action it wants.
 */
package cmf.psm.mgmtif;

import cmf.psm.mgmtif.dto.ActionParamsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.AggregateInfoMgmt;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;
import cmf.psm.mgmtif.dto.OfflineBuildInfoBaseMgmt;
import cmf.psm.mgmtif.dto.PsmMgmt;
import cmf.psm.mgmtif.dto.TrapMgmt;

import java.io.InputStream;
import java.util.List;

public interface PsmHandlerMgmtIf {

    PsmMgmt getPsm();
    
    boolean handlesAgent(long id, String sysOid);

    int getMaxHandlesNumber();

    /**
     * Builds from a live agent id, while buildDeviceOffline builds from the data in the dto.
     */
    ModelContainerMgmt buildDevice(long id, long agentId);

    ModelContainerMgmt buildDeviceOffline(long id, OfflineBuildInfoBaseMgmt dto);

    String getDeviceIconName(String sysOid, String fallBackName, long id);

    String getDefaultDeviceIconName();

    /**
     * The list argument gives the implementation container contents to use when resolving the
     * value.
     */
    String getValue(long id, long agentId, String name, TrapMgmt dto, List<ModelContainerContentsMgmt> list);

    void setValue(long id, long agentId, String name, String value);

    void getMacIpAddrList(long id, long val1, ModelContainerMgmt con);

    /**
     * Receives a TrapMgmt and returns a TrapMgmt, which may be the same object or a new one.
     */
    TrapMgmt handleTrap(long id, long val1, long val2, TrapMgmt dto);

    InputStream getResourceAsStream(String name);

    ActionRetValsBaseMgmt performAction(long id, long val1, ActionParamsBaseMgmt dto);

    AggregateInfoMgmt getAggregateInfo(long id, long val1);

}
