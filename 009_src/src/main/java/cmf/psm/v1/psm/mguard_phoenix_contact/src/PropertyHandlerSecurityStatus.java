/*
 * Rates each protocol or feature that the base security-status handler asks about as "secure" or
 * "unsecure" for one agent. Only the SNMP v1/v2 check queries the device. Every other evaluator
 * returns "secure" without reading anything.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.psm.v1.moduleif.AbstractPropertyHandlerSecurityStatus;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.MibVariableDeclaration;

public class PropertyHandlerSecurityStatus extends AbstractPropertyHandlerSecurityStatus{
	/**
	 * Declared once for the class, so the SNMP v1 check reads the variable through this
	 * declaration's name.
	 */
	private static final MibVariableDeclaration mGuardSNMPenableV1 = declareMibVariable("mGuardSNMPenableV1");
	
	public PropertyHandlerSecurityStatus (AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
		super(agentHandler, deviceHandler);
		setDescription("Security Status of Platform5 Security device");
	}
	
	protected String	evaluateProtocolStatusHttp(long agentId) {
		return "secure";
	}
	
	protected String	evaluateProtocolStatusTelnet(long agentId) {
		return "secure";
	}
	
	protected String	evaluateProtocolStatusSnmpV1V2(long agentId) {
		// The enable flag is read at instance 0; only a value of 1 rates unsecure, and any other
		// value, e.g. 0 or 2, rates secure.
		int snmpV1Status = agentHandler.getSnmpVal(agentId, mGuardSNMPenableV1.name, "0").getIntValue();
		return ( snmpV1Status == 1 )? "unsecure" :"secure";
	}
	
	protected String	evaluateProtocolStatusTftp(long agentId) {
		return "secure";
	}
	
	protected String	evaluateProtocolStatusIEC61850(long agentId) {
		return "secure";
	}
	
	protected String	evaluateProtocolStatusProfinet(long agentId) {
		return "secure";
	}
	
    protected String	evaluateHiDiscoveryStatus(long ageintId) {
    	return "secure";
    }
    
    protected String	evaluateProtocolStatusEthernetIP(long agentId) {
    	return "secure";
    }
    
	protected String	evaluatePortAccessControl802_1X(long agentId) {
    	return "secure";
    }
    
    protected String	evaluateInboundRulesStatus(long agentId) {
    	return "secure";
    }
    
    protected String	evaluateOutboundRulesStatus(long agentId) {
    	return "secure";
    }
    
    protected String	evaluateProtocolStatusSshV1(long agentId) {
    	return "secure";
    }
}
