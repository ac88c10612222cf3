/*
 * Reports one security status per protocol or rule set of a device, each computed by a subclass
 * for the given agent. build adds a property directly to the device container for every type that
 * getPropertyTypes returns. getValue dispatches on the property type's name to the matching
 * evaluate method. The twelve names passed to declarePropertyType match the twelve case labels one
 * to one, and each value is whatever string the subclass returns.
 */
package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Trap;

import java.util.List;

/**
 * The security status of a device: one property per protocol or rule set, each "secure" or
 * "unsecure", as a device family evaluates it.
 */
public abstract class AbstractPropertyHandlerSecurityStatus extends AbstractPropertyHandler {

    /**
     * Each constant is registered through declarePropertyType with the name that getValue's switch
     * tests as a literal. A new status needs a declaration, an abstract evaluate method and a
     * case.
     */
    protected static final String HttpSecurityStatus = declarePropertyType("HTTPSecurityStatus");
    protected static final String TelnetSecurityStatus = declarePropertyType("TelnetSecurityStatus");
    protected static final String SnmpV1V2SecurityStatus = declarePropertyType("SnmpV1_V2_SecurityStatus");
    protected static final String TftpSecurityStatus = declarePropertyType("TFTP_SecurityStatus");
    protected static final String Iec61850SecurityStatus = declarePropertyType("IEC61850_SecurityStatus");
    protected static final String ProfinetSecurityStatus = declarePropertyType("Profinet_SecurityStatus");
    protected static final String HiDiscoverySecurityStatus = declarePropertyType("HiDiscovery_SecurityStatus");
    protected static final String EthernetIpSecurityStatus = declarePropertyType("EthernetIP_SecurityStatus");
    protected static final String PortAccessControlStatus = declarePropertyType("802.1XPortAccessControlStatus");
    protected static final String InboundRuleSecurityStatus = declarePropertyType("InboundRuleSecurityStatus");
    protected static final String OutboundRuleSecurityStatus = declarePropertyType("OutboundRuleSecurityStatus");
    protected static final String SshV1SecurityStatus = declarePropertyType("SSH_V1_SecurityStatus");

    protected AbstractPropertyHandlerSecurityStatus(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
        super(agentHandler, deviceHandler);
    }

    /**
     * Each evaluate method takes only the agent id and returns the status text for its property;
     * the subclass decides how to read it.
     */
    protected abstract String evaluateProtocolStatusHttp(long agentId);

    protected abstract String evaluateProtocolStatusTelnet(long agentId);

    protected abstract String evaluateProtocolStatusSnmpV1V2(long agentId);

    protected abstract String evaluateProtocolStatusTftp(long agentId);

    protected abstract String evaluateProtocolStatusIEC61850(long agentId);

    protected abstract String evaluateProtocolStatusProfinet(long agentId);

    protected abstract String evaluateHiDiscoveryStatus(long agentId);

    protected abstract String evaluateProtocolStatusEthernetIP(long agentId);

    protected abstract String evaluatePortAccessControl802_1X(long agentId);

    protected abstract String evaluateInboundRulesStatus(long agentId);

    protected abstract String evaluateOutboundRulesStatus(long agentId);

    protected abstract String evaluateProtocolStatusSshV1(long agentId);

    @Override
    public ModelContainer build(long agentId, ModelContainer device, PropertyImplementation impl, PropertyType type,
            PropertyTypeBrowser typeBrowser, String params) {
        // Stays null when getPropertyTypes yields nothing. Otherwise the container of the last
        // added property is returned, and the earlier ones are only attached to the device.
        ModelContainer ret = null;
        for (String propertyType : getPropertyTypes()) {
            ret = device.addProperty(propertyType);
        }
        return ret;
    }

    @Override
    public String getValue(long agentId, long modelContainerID, String propertyType, Trap trap,
            List<ModelContainerContents> addValueList, PropertyImplementation impl) {
        // The case labels are string literals rather than the constants above, so a renamed
        // declaration must be renamed here too. A switch on a string also throws
        // NullPointerException when propertyType is null.
        switch (propertyType) {
            case "HTTPSecurityStatus":
                return evaluateProtocolStatusHttp(agentId);
            case "TelnetSecurityStatus":
                return evaluateProtocolStatusTelnet(agentId);
            case "SnmpV1_V2_SecurityStatus":
                return evaluateProtocolStatusSnmpV1V2(agentId);
            case "TFTP_SecurityStatus":
                return evaluateProtocolStatusTftp(agentId);
            case "IEC61850_SecurityStatus":
                return evaluateProtocolStatusIEC61850(agentId);
            case "Profinet_SecurityStatus":
                return evaluateProtocolStatusProfinet(agentId);
            case "HiDiscovery_SecurityStatus":
                return evaluateHiDiscoveryStatus(agentId);
            case "EthernetIP_SecurityStatus":
                return evaluateProtocolStatusEthernetIP(agentId);
            case "802.1XPortAccessControlStatus":
                return evaluatePortAccessControl802_1X(agentId);
            case "InboundRuleSecurityStatus":
                return evaluateInboundRulesStatus(agentId);
            case "OutboundRuleSecurityStatus":
                return evaluateOutboundRulesStatus(agentId);
            case "SSH_V1_SecurityStatus":
                return evaluateProtocolStatusSshV1(agentId);
            // Any name outside the twelve, including a mistyped one, yields null rather than an
            // exception.
            default:
                return null;
        }
    }
}
