/*
 * Hooks this module into the client framework by giving the base activator a PsmHandler built from
 * the client module context.
 */
package cmf.psm.v1.psm.mguard_phoenix_contact.src;

import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleabstract.AbstractModuleActivator;
import cmf.psm.v1.moduleif.PsmHandlerIf;

/**
 * CMF module activator for this module
 */
public class ModuleActivator extends AbstractModuleActivator {
	@Override
	protected PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext) {
		return new PsmHandler(clientModuleContext);
	}
}
