/*
 * Starts the psm personality at version 1000 as a CmfAdapterActivator. On start it creates a
 * PsmAdapterService over the adapter context, which getAdapterServiceHandler then hands back. It
 * also looks up the kernel agent and device management services and registers AgentHandler and
 * DeviceHandler wrappers around them for modules to use. getAdapterServiceHandler returns null
 * until adapterStart has run.
 */
package cmf.psm.v1;

import cmf.adapter.IAdapterContext;
import cmf.adapter.impl.CmfAdapterActivator;
import cmf.base.adapter.IAdapterService;
import cmf.psm.mgmtif.AgentHandlerMgmtIf;
import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.v1.adapter.AgentHandler;
import cmf.psm.v1.adapter.DeviceHandler;
import cmf.psm.v1.moduleif.AgentHandlerIf;
import cmf.psm.v1.moduleif.DeviceHandlerIf;

import org.osgi.framework.ServiceRegistration;

public class ModuleActivator extends CmfAdapterActivator {

  private static final String PERSONALITY_NAME = "psm";
  private static final int PERSONALITY_VERSION = 1000;

  private IAdapterService adapterService = null;
  private ServiceRegistration serviceRegistration;

  public ModuleActivator() {
    super(PERSONALITY_NAME, PERSONALITY_VERSION);
  }

  @Override
  public void adapterStart(IAdapterContext context) {
    adapterService = new PsmAdapterService(context);
    registerInfraStructure(context);
  }

  @Override
  public void adapterStop(IAdapterContext context) {
    // No registration is kept: the framework unregisters the handlers of adapterStart itself.
    if (serviceRegistration != null) {
      serviceRegistration.unregister();
    }
  }

  private void registerInfraStructure(IAdapterContext context) {
    // Each handler wraps the kernel service found here and is registered under its v1 module
    // interface name. Modules call that interface, and the calls are passed on to the management
    // implementation.
    AgentHandlerMgmtIf kernelAgentService = (AgentHandlerMgmtIf) context.findService(AgentHandlerMgmtIf.class.getName(), true);
    AgentHandler agentHandler = new AgentHandler(kernelAgentService);
    context.registerService(AgentHandlerIf.class.getName(), agentHandler);

    DeviceHandlerMgmtIf kernelDeviceService = (DeviceHandlerMgmtIf) context.findService(DeviceHandlerMgmtIf.class.getName(), true);
    DeviceHandler deviceHandler = new DeviceHandler(kernelDeviceService);
    context.registerService(DeviceHandlerIf.class.getName(), deviceHandler);
  }

  @Override
  protected IAdapterService getAdapterServiceHandler() {
    return adapterService;
  }
}
