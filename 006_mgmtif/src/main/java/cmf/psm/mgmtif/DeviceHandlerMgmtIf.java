/*
 * Declares the calls that read and change a device's model: its IP address, named model containers
 * and their contents, property lists, dictionary values and IP/MAC entries. Devices, containers
 * and elements are identified by long ids. searchModelContainerId returns an id that
 * getModelContainer can resolve.
 */
package cmf.psm.mgmtif;

import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;

import java.util.HashMap;
import java.util.List;

public interface DeviceHandlerMgmtIf {

    String getIpAddr (long id);

    void setIpAddr(long id, String ipAddr);
    
    long searchModelContainerId(long id, String name);

    ModelContainerMgmt getModelContainer (long id);

    void setModelContainerDict(ModelContainerContentsMgmt dto);

    ModelContainerMgmt searchModelContainer(long container, String name);

    ModelContainerContentsMgmt searchModelContainerContents(long element, String name);

    List<ModelContainerContentsMgmt> getPropertyList(long container, String name);

    List<Long> getPropertyIdList(long container, String name);

    void removeAllDictValues(long id);

    void setSnmpNameSpaces(long id, String nameSpaces);

    /**
     * The expression is evaluated against the named values in the map, and the result is a
     * boolean.
     */
    boolean evaluate(String expression, HashMap<String, Object> map);

    /**
     * Records one MAC/IP pair for the device; the remaining arguments are handed to the
     * implementation as given.
     */
    void addIpMacAddrEntry(long id, String macAddr, String ipAddr, boolean createTextEntry, int offset, String name, boolean ipAddrChanged);

    long getDeviceId(long id);

    long getAgentId(long id);
    
}
