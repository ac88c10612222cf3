package cmf.adapter.impl;

import cmf.adapter.IAdapterContext;
import cmf.base.CmfConstants;
import cmf.base.CmfException;
import cmf.base.adapter.IAdapterService;
import cmf.base.services.CmfServiceDefinition;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * Bundle activator of a version adapter for one personality. On start it lets the adapter
 * register its services, publishes the adapter service for the modular layer and passes every
 * service that a module of the personality registers on to that adapter service; what the adapter
 * registered for a module is withdrawn when the module withdraws its service.
 */
public abstract class CmfAdapterActivator implements BundleActivator {

    private static final Logger LOGGER = Logger.getLogger(CmfAdapterActivator.class.getName());

    private final String personalityName;

    private final String personalityVersion;

    private AdapterContext context;

    private ServiceListener moduleListener;

    protected CmfAdapterActivator(String personalityName, int personalityVersion) {
        this.personalityName = personalityName;
        this.personalityVersion = Integer.toString(personalityVersion);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        context = new AdapterContext(bundleContext);
        adapterStart(context);

        Dictionary<String, String> params = context.buildParams("", CmfConstants.SRVREG_VALUE_ADAPTER);
        bundleContext.registerService(IAdapterService.class.getName(), getAdapterServiceHandler(), params);

        // services a module registers reach the adapter service together with the module's name
        moduleListener = new ServiceListener() {
            @Override
            public void serviceChanged(ServiceEvent event) {
                ServiceReference reference = event.getServiceReference();
                String moduleName = (String) reference.getProperty(CmfConstants.SRVREG_MODULE_NAME);
                if (event.getType() == ServiceEvent.REGISTERED) {
                    String className = ((String[]) reference.getProperty("objectClass"))[0];
                    LOGGER.fine("module service registered: " + className + " by " + moduleName);
                    getAdapterServiceHandler().moduleServiceRegistrationNotification(className,
                            bundleContext.getService(reference), moduleName);
                } else if (event.getType() == ServiceEvent.UNREGISTERING) {
                    // what the adapter offered for the module goes with the module's service
                    context.unregisterServices(moduleName);
                }
            }
        };
        CmfServiceDefinition moduleServices = new CmfServiceDefinition();
        moduleServices.addParam(CmfConstants.SRVREG_LAYER, CmfConstants.SRVREG_VALUE_MODULE);
        moduleServices.addParam(CmfConstants.SRVREG_PERSONALITY_NAME, personalityName);
        moduleServices.addParam(CmfConstants.SRVREG_PERSONALITY_VERSION, personalityVersion);
        bundleContext.addServiceListener(moduleListener, moduleServices.toFilterString());
        // services that modules registered before this bundle started reach the adapter service as well
        ServiceReference[] existing = bundleContext.getServiceReferences((String) null, moduleServices.toFilterString());
        if (existing != null) {
            for (ServiceReference reference : existing) {
                moduleListener.serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, reference));
            }
        }
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        bundleContext.removeServiceListener(moduleListener);
        adapterStop(context);
    }

    public abstract void adapterStart(IAdapterContext context);

    public abstract void adapterStop(IAdapterContext context);

    /**
     * The adapter service of this personality; it must be set once adapterStart has run.
     */
    protected abstract IAdapterService getAdapterServiceHandler();

    /**
     * The adapter's view of the bundle context. Services it registers carry the personality of
     * the adapter, so that the modules and the management side find them by personality.
     */
    private final class AdapterContext implements IAdapterContext {

        private final BundleContext bundleContext;

        private final Map<String, List<ServiceRegistration>> moduleRegistrations = new HashMap<>();

        AdapterContext(BundleContext bundleContext) {
            this.bundleContext = bundleContext;
        }

        Dictionary<String, String> buildParams(String moduleName, String layer) {
            Dictionary<String, String> params = new Hashtable<String, String>();
            params.put(CmfConstants.SRVREG_MODULE_NAME, moduleName);
            params.put(CmfConstants.SRVREG_LAYER, layer);
            params.put(CmfConstants.SRVREG_PERSONALITY_NAME, personalityName);
            params.put(CmfConstants.SRVREG_PERSONALITY_VERSION, personalityVersion);
            return params;
        }

        @Override
        public Object findService(String className, boolean managementLayer) {
            CmfServiceDefinition definition = new CmfServiceDefinition();
            definition.setClassName(className);
            if (managementLayer) {
                definition.addParam(CmfConstants.SRVREG_LAYER, CmfConstants.SRVREG_VALUE_MANAGEMENT);
            } else {
                definition.addParam(CmfConstants.SRVREG_LAYER, CmfConstants.SRVREG_VALUE_ADAPTER);
                definition.addParam(CmfConstants.SRVREG_PERSONALITY_NAME, personalityName);
                definition.addParam(CmfConstants.SRVREG_PERSONALITY_VERSION, personalityVersion);
            }
            try {
                ServiceReference[] references = bundleContext.getServiceReferences(className,
                        definition.toFilterString());
                if (references == null || references.length == 0) {
                    return null;
                }
                return bundleContext.getService(references[0]);
            } catch (InvalidSyntaxException exception) {
                throw CmfException.buildCmfException(exception);
            }
        }

        @Override
        public void registerService(String className, Object service) {
            bundleContext.registerService(className, service, buildParams("", CmfConstants.SRVREG_VALUE_ADAPTER));
        }

        @Override
        public synchronized void registerService(String className, Object service, String moduleName) {
            moduleRegistrations.computeIfAbsent(moduleName, name -> new ArrayList<>()).add(
                    bundleContext.registerService(className, service, buildParams(moduleName, CmfConstants.SRVREG_VALUE_ADAPTER)));
        }

        synchronized void unregisterServices(String moduleName) {
            List<ServiceRegistration> registrations = moduleRegistrations.remove(moduleName);
            if (registrations != null) {
                for (ServiceRegistration registration : registrations) {
                    registration.unregister();
                }
            }
        }
    }
}
