/*
 * Gives a v1 module read and write access to the device trees the kernel holds, addressed by
 * device id or by model container id. The search methods start at a container and follow a
 * relative path. getDeviceId and getAgentId convert between a device's container, the device and
 * its agent.
 */
package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;

import java.util.HashMap;
import java.util.List;

/**
 * Access of a v1 module to the device trees the kernel holds. Paths are relative property paths
 * such as "../PowersupplyNumber".
 */
public interface DeviceHandlerIf {

    String getIpAddr(long deviceId);

    void setIpAddr(long deviceId, String ipAddr);

    long searchModelContainerId(long startModelContainerId, String path);

    ModelContainer getModelContainer(long modelContainerId);

    void setModelContainerDict(ModelContainerContents modelContainerContents);

    ModelContainer searchModelContainer(long startModelContainerId, String path);

    ModelContainerContents searchModelContainerContents(long startModelContainerId, String path);

    List<ModelContainerContents> getPropertyList(long startModelContainerId, String propertyType);

    List<Long> getPropertyIdList(long startModelContainerId, String propertyType);

    void removeAllDictValues(long deviceId);

    void setSnmpNameSpaces(long deviceId, String nameSpaces);

    /**
     * Tests an expression either against a single value or against a dictionary of named values.
     */
    boolean evaluate(String expressionStr, String value);

    boolean evaluate(String expressionStr, HashMap<String, Object> valueDict);

    void addIpMacAddrEntry(long deviceId, String ipAddr, String macAddr, boolean managementIpAddr, int ifIndex, String netMask, boolean routerEntry);

    long getDeviceId(long deviceModelContainerId);

    long getAgentId(long deviceId);

}
