package cmf.psm.v1.psm.kernel.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractModuleActivator;
import cmf.psm.v1.moduleabstract.BuildDeviceBaseData;
import cmf.psm.v1.moduleabstract.AbstractPsmHandler;
import cmf.psm.v1.moduleif.PsmHandlerIf;

/**
 * Activator of the kernel PSM (psm-v1_kernel), which the kernel always loads first: its property
 * types are those of the devices the user creates on a map, and of the user defined properties.
 * It handles no agent; its handler is the plain one of its specification.
 */
public class ModuleActivator
	extends	AbstractModuleActivator {

	@Override
	protected PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext) {
		return (new AbstractPsmHandler<BuildDeviceBaseData>(clientModuleContext) {
		});
	}

}
