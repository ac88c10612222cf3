/*
 * Plugs this module into the abstract activator by supplying a new PsmHandler built from the
 * client module context.
 */
package cmf.psm.v1.psm.hieos.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractModuleActivator;
import cmf.psm.v1.moduleif.PsmHandlerIf;

public class ModuleActivator
	extends	AbstractModuleActivator {

	@Override
	protected PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext) {
		return (new PsmHandler(clientModuleContext));
	}

}
