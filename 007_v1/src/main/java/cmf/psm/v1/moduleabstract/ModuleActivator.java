package cmf.psm.v1.moduleabstract;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleif.PsmHandlerIf;

/**
 * Activator of a module that the PSM generator makes: the module brings no code of its own, its
 * handler is the plain one of its specification.
 */
public class ModuleActivator
	extends	AbstractModuleActivator {

	@Override
	protected PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext) {
		return (new AbstractPsmHandler<BuildDeviceBaseData>(clientModuleContext) {
		});
	}

}
