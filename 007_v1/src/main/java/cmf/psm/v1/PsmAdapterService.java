/*
 * Bridges module service registrations to the management side. When a module registers a
 * PsmHandlerIf, that service is wrapped in a PsmHandler and registered again as PsmHandlerMgmtIf
 * under the module's name.
 */
package cmf.psm.v1;

import cmf.adapter.IAdapterContext;
import cmf.base.adapter.IAdapterService;
import cmf.base.personality.IPersonalitySpecifics;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;
import cmf.psm.v1.adapter.PsmHandler;
import cmf.psm.v1.moduleif.PsmHandlerIf;
import cmf.psm.v1.spec.PsmSpecifics;

public class PsmAdapterService implements IAdapterService {

  IAdapterContext context;

  public PsmAdapterService(IAdapterContext context) {
    this.context = context;
  }

  @Override
  public IPersonalitySpecifics getPersonalitySpecifics() {
    return new PsmSpecifics();
  }

  @Override
  public void loadModule() {
  }

  @Override
  public void moduleServiceRegistrationNotification(String clazz, Object service, String moduleName) {
    // Registrations of any other interface are ignored, and matching uses the exact class name
    // string.
    if (PsmHandlerIf.class.getName().equals(clazz)) {
      PsmHandlerMgmtIf psmHandler = new PsmHandler((PsmHandlerIf) service);
      context.registerService(PsmHandlerMgmtIf.class.getName(), psmHandler, moduleName);
    }
  }
}
