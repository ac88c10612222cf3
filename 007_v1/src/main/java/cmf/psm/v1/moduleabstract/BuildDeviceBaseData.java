package cmf.psm.v1.moduleabstract;

import cmf.psm.v1.moduleif.dto.ModelContainer;

/**
 * What one build of a device knows and decides. A module sets the names and switches in
 * initDeviceData; a module with more to keep extends this class.
 */
public class BuildDeviceBaseData {

    public long agentId;

    public long deviceId;

    public String sysObjectID = "";

    /** the device tree being built, with its agent and the agent's interface */
    public ModelContainer device;

    public String vendorName = "";

    public String productName = "";

    public String chassisName = "";

    /** ports of the bridge ports (dot1dBasePortTable) instead of all interfaces (ifTable) */
    public boolean generatePortsFromDot1dPortTable = false;

    /** "module:firstIfIndex:lastIfIndex,...", e.g. "1:5:20:m,2:21:28:m"; empty for no modules */
    public String moduleIfIndexMapping = "";

    public int portsPerModule = 0;

    /** adds the interface description (ifDescr) of a port as its PortName */
    public boolean addPortDescription = false;

    /** names a port by its interface name (ifName) instead of module and port number */
    public boolean createPortInstanceFromIfxName = false;

    /** numbers the ports 1, 2, 3 ... in the order of the interfaces */
    public boolean createSerialPortNumbers = false;
}
