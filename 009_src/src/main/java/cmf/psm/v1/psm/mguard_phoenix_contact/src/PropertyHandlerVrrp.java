/*
 * Exposes the device's virtual router-redundancy IP addresses as a property, but only while
 * redundancy is enabled and the device is currently master. build adds a VirtualIpAddresses
 * property under the device's Agent property. getValue answers for that property with the active
 * internal and external virtual IPs as a comma-separated list of quoted strings. Both methods
 * re-check the master state over SNMP on each call, so the property appears and reports values
 * only while that state holds.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.psm.v1.moduleif.AbstractPropertyHandler;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;
import cmf.psm.v1.moduleif.MibVariableDeclaration;
import cmf.psm.v1.moduleif.PropertyTypeBrowser;
import cmf.psm.v1.moduleif.dto.MibVariableList;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Trap;

import java.util.List;

public class PropertyHandlerVrrp extends AbstractPropertyHandler {
	private static final MibVariableDeclaration mGuardRouterRedundancyEnable = declareMibVariable("mGuardRouterRedundancyEnable");
	private static final MibVariableDeclaration mGuardRouterRedundancyState = declareMibVariable("mGuardRouterRedundancyState");
	private static final MibVariableDeclaration mGuardRRedVirtIntIP = declareMibVariable("mGuardRRedVirtIntIP");
	private static final MibVariableDeclaration mGuardRRedVirtIntRowStatus = declareMibVariable("mGuardRRedVirtIntRowStatus");
	private static final MibVariableDeclaration mGuardRRedVirtExtIP = declareMibVariable("mGuardRRedVirtExtIP");
	private static final MibVariableDeclaration mGuardRRedVirtExtRowStatus = declareMibVariable("mGuardRRedVirtExtRowStatus");
	/**
	 * Property type name shared by build, which creates it, and getValue, which answers only for
	 * it.
	 */
	private static final String VirtualIpAddresses = declarePropertyType("VirtualIpAddresses");
	
	public PropertyHandlerVrrp (AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
		super(agentHandler, deviceHandler);
		setDescription("FSM_DESCR_VRRP_HMSEC");
		setStep("Start");
	}
	
	@Override
	public ModelContainer build(final long agentId,
			final ModelContainer device,
			final PropertyImplementation impl,
			final PropertyType type,
			final PropertyTypeBrowser typeBrowser,
			final String params) {
		// A device that is not master, or has redundancy disabled, gets no property; null tells
		// the caller nothing was built.
		if (isVrrpMaster(agentId)) {
			final ModelContainer agent = device.getProperty("Agent");
			
			return agent.addProperty(VirtualIpAddresses);
		}
		return null;
	}
	
	@Override
	public String getValue(
			final long agentId, 
			final long modelContainerID, 
			final String propertyType, 
			final Trap trap, 
			final List<ModelContainerContents> addValueList, 
			final PropertyImplementation impl) {
		// Any other property type, or a device that is no longer master, yields null.
		if (propertyType.equals(VirtualIpAddresses) && isVrrpMaster(agentId)) {
			// get virtual internal IPs
			final StringBuilder sb = new StringBuilder();
			// Columns are requested as status then IP, so column 0 is the row status and column 1
			// the address.
			for (MibVariableList entry: agentHandler.getSnmpTable(agentId, new String[] { mGuardRRedVirtIntRowStatus.name, mGuardRRedVirtIntIP.name })) {
				final int rowStatus = entry.getIntValue(0);
				if (rowStatus == 1) { // active
					final String internalVirtualIp = entry.getValue(1);
					
					if (sb.length() > 0) { sb.append(","); }
					sb.append("\"");
					sb.append(internalVirtualIp);
					sb.append("\"");
				}
			}
			// get virtual external IPs
			for (MibVariableList entry: agentHandler.getSnmpTable(agentId, new String[] { mGuardRRedVirtExtRowStatus.name, mGuardRRedVirtExtIP.name })) {
				final int rowStatus = entry.getIntValue(0);
				if (rowStatus == 1) { // active
					final String externalVirtualIp = entry.getValue(1);
					
					if (sb.length() > 0) { sb.append(","); }
					sb.append("\"");
					sb.append(externalVirtualIp);
					sb.append("\"");
				}
			}
			// With no active rows in either table the result is an empty string, not null.
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Master means the enable scalar reads 1 and the state scalar reads 2; both are compared as
	 * strings, so a null value simply gives false.
	 */
	private boolean isVrrpMaster(final long agentId) {
		final String enabledStatus = agentHandler.getSnmpVal(agentId, mGuardRouterRedundancyEnable.name, "0").getValue();
		final String operStatus = agentHandler.getSnmpVal(agentId, mGuardRouterRedundancyState.name, "0").getValue();
		return "1".equals(enabledStatus) && "2".equals(operStatus); // enabled 1, master 2
	}
}
