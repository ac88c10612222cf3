/*
 * Sets up a v1 PSM module when its bundle starts. The activator wraps the OSGi bundle context in a
 * module context that reads the personality name and version once from the bundle's personality
 * file. It then registers the handler from createPsmHandler under PsmHandlerIf. Each lookup and
 * registration carries a layer, the personality name and the personality version, so a module
 * works only with services of its own personality.
 */
package cmf.psm.v1.moduleabstract;

import cmf.base.CmfConstants;
import cmf.base.CmfException;
import cmf.base.personality.PersonalityReader;
import cmf.base.services.CmfServiceDefinition;
import cmf.base.services.IManagementInfrastructure;
import cmf.client.IClientModuleContext;
import cmf.psm.v1.moduleif.PsmHandlerIf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;

/**
 * Bundle activator of a v1 PSM module: it creates the module's PSM handler and registers it, so
 * that the v1 adapter offers it to the management side.
 */
public abstract class AbstractModuleActivator implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // The personality file is read here, before createPsmHandler runs. An IOException while
        // reading it ends start, so no handler is registered.
        IClientModuleContext clientModuleContext = new ClientModuleContext(bundleContext);
        // The handler gets the context so that it can look up services while it is being
        // constructed.
        clientModuleContext.registerService(PsmHandlerIf.class.getName(), createPsmHandler(clientModuleContext));
    }

    /**
     * The framework unregisters the module's services itself.
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {
    }

    /**
     * Called once per start, after the module context has read its personality.
     */
    protected abstract PsmHandlerIf createPsmHandler(IClientModuleContext clientModuleContext);

    /**
     * The module's view of its bundle context; the personality comes from the module's
     * personality/cmf.properties.
     */
    private static final class ClientModuleContext implements IClientModuleContext {

        private final BundleContext bundleContext;

        private final String personalityName;

        private final String personalityVersion;

        ClientModuleContext(BundleContext bundleContext) throws IOException {
            this.bundleContext = bundleContext;
            Properties personality;
            // The stream is closed once the properties are read, even if reading fails.
            try (InputStream stream = getResourceAsStream(CmfConstants.PERSONALITY_FILE_REF)) {
                personality = PersonalityReader.readStreamProperties(stream);
            }
            // An entry missing from the file leaves its field null. registerService then fails,
            // because a Hashtable rejects null values.
            personalityName = personality.getProperty(CmfConstants.PERSONALITY_NAME_ENTRY_NAME);
            personalityVersion = personality.getProperty(CmfConstants.PERSONALITY_VERSION_ENTRY_NAME);
        }

        @Override
        public String getModuleName() {
            return bundleContext.getBundle().getSymbolicName();
        }

        /**
         * Matches services on the given layer and on this module's personality name and version.
         * When several services match, the first reference in the order the framework returns them
         * is used. When none match, the result is null.
         */
        private Object find(String className, String layer) {
            CmfServiceDefinition definition = new CmfServiceDefinition();
            definition.addParam(CmfConstants.SRVREG_LAYER, layer);
            definition.addParam(CmfConstants.SRVREG_PERSONALITY_NAME, personalityName);
            definition.addParam(CmfConstants.SRVREG_PERSONALITY_VERSION, personalityVersion);
            try {
                ServiceReference[] references = bundleContext.getServiceReferences(className, definition.toFilterString());
                return references == null ? null : bundleContext.getService(references[0]);
            } catch (InvalidSyntaxException exception) {
                // The filter syntax error is rethrown unchecked, wrapped as a CmfException, so
                // callers need no throws clause.
                throw CmfException.buildCmfException(exception);
            }
        }

        @Override
        public Object findService(String className) {
            // Modules look up their agent and device handlers in the adapter layer. The
            // specification document is looked up in the management layer instead.
            return find(className, CmfConstants.SRVREG_VALUE_ADAPTER);
        }

        @Override
        public void registerService(String className, Object service) {
            Dictionary<String, String> params = new Hashtable<String, String>();
            params.put(CmfConstants.SRVREG_MODULE_NAME, getModuleName());
            // Registers in the module layer, tagged with the bundle's symbolic name as module
            // name.
            params.put(CmfConstants.SRVREG_LAYER, CmfConstants.SRVREG_VALUE_MODULE);
            params.put(CmfConstants.SRVREG_PERSONALITY_NAME, personalityName);
            params.put(CmfConstants.SRVREG_PERSONALITY_VERSION, personalityVersion);
            bundleContext.registerService(className, service, params);
        }

        @Override
        public Document getSpecDocument() {
            IManagementInfrastructure infrastructure = (IManagementInfrastructure) find(
                    IManagementInfrastructure.class.getName(), CmfConstants.SRVREG_VALUE_MANAGEMENT);
            if (infrastructure == null) {
                throw new CmfException("No management infrastructure for personality " + personalityName);
            }
            return infrastructure.getSpecDocument(getModuleName());
        }

        @Override
        public InputStream getResourceAsStream(String pathName) {
            // Bundle.getEntry searches only this bundle's own entries, not its class path or
            // imported packages. A missing path gives null instead of an exception.
            URL entry = bundleContext.getBundle().getEntry(pathName);
            try {
                return entry == null ? null : entry.openStream();
            } catch (IOException exception) {
                throw CmfException.buildCmfException(exception);
            }
        }
    }
}
