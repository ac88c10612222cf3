/*
 * Wires the HiEOS power-supply and firmware-version property handlers into the generic handler. It
 * also fills the base device data: product, vendor, chassis name from the resolved sysObjectID,
 * and a product override for LRS object IDs. A separate method picks an icon file from the chassis
 * name.
 */
package cmf.psm.v1.psm.hieos.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractPsmHandler;
import cmf.psm.v1.moduleabstract.BuildDeviceBaseData;

public class PsmHandler
	extends	AbstractPsmHandler<BuildDeviceBaseData> {

	public PsmHandler(IClientModuleContext clientModuleContext) {
		super(clientModuleContext);

		this.addPropertyHandler(new PropertyHandlerPowerSupply(		this.agentHandler,
																		this.deviceHandler));
		this.addPropertyHandler(new PropertyHandlerFirmwareVersionHiEOS(	this.agentHandler,
																					this.deviceHandler));
	}

	@Override
	protected void initDeviceData(BuildDeviceBaseData deviceData) {
		deviceData.generatePortsFromDot1dPortTable = true;
		deviceData.productName = "HiEOS";
		deviceData.vendorName = "Renvaza";

		try {
			// If the resolver returns null, toUpperCase throws and the catch sets the name to
			// null, which later becomes "Unknown".
			deviceData.chassisName =
					this.agentHandler.resolveOidStr(deviceData.agentId, deviceData.sysObjectID).toUpperCase();

			// A result equal to the raw numeric OID means it was not resolved, so it is discarded
			// rather than shown as a name.
			if (deviceData.chassisName.equals(deviceData.sysObjectID))
				deviceData.chassisName = null;
		}
		catch (Exception ex) {
			deviceData.chassisName = null;
		}

		if (deviceData.chassisName == null)
			deviceData.chassisName = "Unknown";

		// This runs after the chassis name is set, so it only changes the product name, not the
		// chassis.
		if (deviceData.sysObjectID.startsWith("1.3.6.1.4.1.248.100.10.2.1.1.1.")) {
			deviceData.productName = "LRS";
		}
	}

	@Override
	public String getDeviceIconName(String chassisName, String productName, long deviceMcId) {
		if (chassisName != null) {
			String baseName = chassisName.toLowerCase();

			if (baseName.startsWith("lrs")) {
				// The name is lowercased first, so "LRS20-08" maps to "lrs8.png", while "LRS30-08"
				// maps to "lrs.png". "Unknown" falls through to "hieos.png".
				if ( baseName.equals("lrs20-08") || baseName.equals("lrs30-0802") ) {
					return "lrs8.png";
				}

				return "lrs.png";
			}
		}

		return "hieos.png";
	}
}
