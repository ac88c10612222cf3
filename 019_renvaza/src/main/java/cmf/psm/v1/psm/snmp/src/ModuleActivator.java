package cmf.psm.v1.psm.snmp.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractModuleActivator;
import cmf.psm.v1.moduleabstract.AbstractPsmHandler;
import cmf.psm.v1.moduleabstract.BuildDeviceBaseData;
import cmf.psm.v1.moduleif.PsmHandlerIf;

/**
 * Activator of the generic SNMP PSM (psm-v1_switch): it handles every SNMP agent, after the PSMs
 * written for a device family, which outrank it.
 */
public class ModuleActivator
	extends	AbstractModuleActivator {

	@Override
	protected PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext) {
		return (new AbstractPsmHandler<BuildDeviceBaseData>(clientModuleContext) {

			@Override
			public int getMaxHandlesNumber() {
				return 1;
			}
		});
	}

}
