/*
 * Implements the modular layer on an OSGi framework. init launches a framework found through the
 * service-loader file and keeps its bundle context, which the install, register and find methods
 * need, so init must run first. Modules and adapters are installed from file URIs as bundles; an
 * adapter must also register an adapter service, and then gets a management infrastructure service
 * registered under its personality. Services are looked up by a filter over their registration
 * properties, and releasing a module reference stops and uninstalls its bundle.
 */
package cmf.core.osgi;

import cmf.base.CmfException;
import cmf.base.adapter.IAdapterService;
import cmf.base.modular.IModularLayer;
import cmf.base.modular.IModuleReference;
import cmf.base.modular.IVersionAdapterReference;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.personality.IPersonalitySpecifics;
import cmf.base.services.CmfServiceDefinition;
import cmf.base.services.IManagementInfrastructure;
import cmf.core.services.ManagementInfrastructure;

import com.renvaza.common.utils.OSHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class OsgiLayer implements IModularLayer {    
    /**
     * Standard service-loader resource that names the framework factory class, read by
     * getFrameworkFactory.
     */
    private static final String OSGI_FRAMEWORK_FACTORY = "META-INF/services/org.osgi.framework.launch.FrameworkFactory";
    
    private static final Logger LOGGER = Logger.getLogger(OsgiLayer.class.getName());
        
    /**
     * Set by init and null before it; installing, registering and finding all go through this
     * context.
     */
    private BundleContext bundleContext;

    /**
     * Activates a module and returns a module reference.
     *
     * @param moduleUri the module's URI
     * @param delayedStart true if the module must not be started yet
     */
    @Override
    public IModuleReference activate(URI moduleUri, boolean delayedStart) throws CmfException {
        // Normalizing first removes segments such as ./ and ../; e.g. file:/a/./b/../m.jar becomes
        // file:/a/m.jar.
        moduleUri = moduleUri.normalize();

        try {
            
            // Non-file schemes are rejected before anything is opened; the exception is then
            // wrapped by the catch below.
            if (!"file".equals(moduleUri.getScheme())) {
                throw new UnsupportedOperationException("Only URIs of type file are supported by CMF");
            }

            // The location is rebuilt from the scheme and the scheme-specific part, which
            // getSchemeSpecificPart returns decoded, so e.g. %20 becomes a space in the bundle
            // location.
            final String decodedUri = moduleUri.getScheme() + ":" + moduleUri.getSchemeSpecificPart();

            LOGGER.info("activating from uri: " + moduleUri.toString());

            final InputStream is = getInputStream(moduleUri.getSchemeSpecificPart());
            // The bundle content comes from the stream opened here, so the location string only
            // identifies the bundle to the framework.
            final Bundle bundle = this.bundleContext.installBundle(decodedUri, is);            
            is.close();
            // Updating without a stream makes the framework read the bundle again from its update
            // location, which defaults to the location given at install.
            bundle.update();
           
            
            // With delayedStart the bundle stays installed but not started;
            // start(IModuleReference) can start it later.
            if (!delayedStart) {
            	bundle.start();
            }            
            return new OsgiModuleReference(bundle);
        }
        catch(final Exception exception) {
            throw CmfException.buildCmfException(exception);
        }        
    }

    private InputStream getInputStream(String uriPath) throws FileNotFoundException {        
        if (OSHelper.isWindows()) {
            // On Windows the scheme-specific part of file:/C:/x is /C:/x, so the leading slash is
            // cut to give C:/x.
            uriPath = uriPath.substring(1); // remove leading / on windows
        }
        return new FileInputStream(uriPath);
    }

    /**
     * Creates a modular layer from a configuration.
     *
     * @param configValues the configuration values
     */
    @Override
    public void init(Map<String, String> configValues) {
        
        try {
            // The configuration keys built by the caller go straight to the framework, which
            // interprets them.
            Framework framework = getFrameworkFactory().newFramework(configValues);
            String symbolicName = framework.getSymbolicName();
            String version      = framework.getVersion().toString();
            LOGGER.info("Starting OSGi framework...");
            LOGGER.info("'" + symbolicName + "' (" + version + ")");
            // init must come before start, and the context is taken only after start, so the layer
            // holds the context of a running framework.
            framework.init();
            framework.start();
            bundleContext = framework.getBundleContext();
        }
        catch(final Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }
    
    /**
     * Registers a management infrastructure for one adapter, tagged with the personality's name
     * and its number as a string so that a filtered lookup can select it per personality.
     */
    private void startInfrastructure(CmfModulePersonality personality, IVersionAdapterReference adapterReference) {
        
        IManagementInfrastructure managementInfrastructure = new ManagementInfrastructure(adapterReference);
        
        final String clazz = IManagementInfrastructure.class.getName();        
        registerInfrastructure(clazz, personality.getName().getName(), personality.getNumber().toString(), managementInfrastructure);
    }
    
    private static FrameworkFactory getFrameworkFactory() throws CmfException {
        try {
            // The resource is looked up through this class's loader, so the framework
            // implementation must be visible to that same loader.
            URL url = OsgiLayer.class.getClassLoader().getResource(OSGI_FRAMEWORK_FACTORY);

            if (url != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

                try {
                    // Trimming first means indented comment lines and lines of only whitespace are
                    // skipped too.
                    for (String s = br.readLine(); s != null; s = br.readLine()) {
                        s = s.trim();

                        // Try to load first non-empty, non-commented line.
                        if ((s.length() > 0) && (s.charAt(0) != '#')) {
                            return (FrameworkFactory) Class.forName(s).newInstance();
                        }
                    }
                }
                finally {
                    if (br != null) {
                        br.close();
                    }
                }
            }
        }
        catch(final Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
        // Reached when the resource is absent or holds only blank and comment lines.
        throw new CmfException("Could not find framework factory");
    }

    @Override
    public String readName(File localFile) throws CmfException {
        if (localFile == null || !localFile.exists()) {
            throw new IllegalArgumentException();
        }

        InputStream is = null;
        JarFile moduleArchive = null;

        try {
            Manifest manifest = null;

            // A directory module is read from its META-INF/MANIFEST.MF file, an archive module
            // from its jar manifest.
            if (localFile.isDirectory()) {
                final String pathName = localFile.getAbsolutePath();
                final File manifestFile = new File(new StringBuilder().append(pathName).append("/").append("META-INF/MANIFEST.MF").toString());
                is = new FileInputStream(manifestFile);
                manifest = new Manifest(is);
            } else {
                moduleArchive = new JarFile(localFile);
                manifest = moduleArchive.getManifest();
            }

            final String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");

            // An empty or absent symbolic name falls through, after the finally block, to the
            // generic exception at the end.
            if (StringUtils.isNotEmpty(name)) {
                return name;
            }
        } catch (final Exception exception) {
            throw CmfException.buildCmfException(exception);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException ioException) {
                    LOGGER.warning(ioException.getMessage());
                }
            }

            if (moduleArchive != null) {
                try {
                    moduleArchive.close();
                } catch (final IOException ioException) {
                    LOGGER.warning(ioException.getMessage());
                }
            }
        }

        throw new CmfException("cause unknown");
    }

    // management layer
    
    /**
     * A method to start an adapter on the modular layer
     *     
     * @param personality
     * @param adapterUri
     * @param poolEntries
     * @return a (proxy) adapter reference
     */
    @Override
    public IVersionAdapterReference startAdapter(CmfModulePersonality personality, final URI adapterUri, final Collection<File> poolEntries) throws CmfException {
        
        try {
            
            // Same install steps as activate, but the URI is used as given and the bundle is
            // always started, since its adapter service must be registered before the lookup
            // below.
            if (!"file".equals(adapterUri.getScheme())) {
                throw new CmfException("Only URIs of type file are supported by CMF");
            }
            
            InputStream is = getInputStream(adapterUri.getSchemeSpecificPart());
            final Bundle bundle = this.bundleContext.installBundle(adapterUri.getScheme() + ":" + adapterUri.getSchemeSpecificPart(), is);
            is.close();
            bundle.update();           
            bundle.start();
            
            // The lookup takes the adapter service registered by the bundle just started.
            IAdapterService adapterService = findAdapterService(bundle);
            if (adapterService == null) {
                throw new CmfException("Adapter bundle registers no adapter service");
            }
            IPersonalitySpecifics personalitySpecifics = adapterService.getPersonalitySpecifics();
            
            // The reference builds its module registry from this layer, the adapter's personality
            // specifics and the pool entries.
            IVersionAdapterReference newRef = new OsgiAdapterModuleReference(bundle, this, personalitySpecifics,  poolEntries);

            // The management infrastructure is registered last, so it is offered only for an
            // adapter whose service was found.
            startInfrastructure(personality, newRef);
            
            return newRef;
        } catch (BundleException | IOException exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    private IAdapterService findAdapterService(final Bundle bundle) {
        // Only services registered by this bundle are searched, and the first whose object-class
        // list contains the adapter service interface name is returned.
        final ServiceReference[] references = bundle.getRegisteredServices();
        // getRegisteredServices returns null when the bundle has registered nothing, hence the
        // check.
        if (references != null) {
            for (final ServiceReference reference : references) {
                final String[] classes = (String[]) reference.getProperty(Constants.OBJECTCLASS);
                if (classes != null && Arrays.asList(classes).contains(IAdapterService.class.getName())) {
                    // The service is obtained through this layer's context, the framework's own
                    // bundle context.
                    return (IAdapterService) bundleContext.getService(reference);
                }
            }
        }
        return null;
    }

    /**
     * Registers a CMF infrastructure service independent from personality.
     *
     * @param clazz infrastructure interface
     * @param service infrastructure service implementation
     *
     */
    @Override
    public void registerInfrastructure(final String clazz, final Object service) {		
        Dictionary<String, String> params = new Hashtable<String, String>();
                
        // These properties are what a filter in find can match; this variant carries no
        // personality keys.
        params.put("module-name", "");
        params.put("service-layer", "management"); 
        
        bundleContext.registerService(clazz, service, params);
    }

    /**
     * Registers a infrastructure service linked to a specific personality.
     *
     * @param clazz infrastructure interface
     * @param service infrastructure service implementation
     *
     */
    @Override
    public void registerInfrastructure(
        final String clazz,
        final String personalityName,
        final String personalityNumber,
        final Object service) {
            
        Dictionary<String, String> params = new Hashtable<String, String>();
                
        params.put("module-name", "");
        params.put("service-layer", "management");
        // The personality keys match those set by CmfContainer.findService and checked by
        // BasePredicate, so a filtered find can pick the service for one personality.
        params.put("personality-name", personalityName);
        params.put("personality-version", personalityNumber);
                
        bundleContext.registerService(clazz, service, params);        
    }

    // Service Registry

    /**
     * Finds a service instance.
     *
     * @param definition
     * @return a service instance, nullable
     */
    @Override
    public Object find(final CmfServiceDefinition definition) {
        
        ServiceReference[] serviceReferences;

        try {
            // The definition supplies both the class name and a filter string; the framework
            // returns null rather than an empty array when nothing matches.
            serviceReferences = bundleContext.getServiceReferences(definition.getClassName(), definition.toFilterString());
            if (serviceReferences == null || serviceReferences.length == 0) {
                return null;
            }
            // With several matches the first array entry is used; getService can still return null
            // if that service has been unregistered meanwhile.
            return bundleContext.getService(serviceReferences[0]);
        } catch (InvalidSyntaxException isException) {
            throw CmfException.buildCmfException(isException);
        }        
    }

    @Override
    public void start(IModuleReference modReference) {
        try {
            ((OsgiModuleReference) modReference).getBundle().start();
        } catch (BundleException ex) {
            // A start failure is logged and not rethrown, so the caller gets no signal; a
            // reference of another type fails the cast above with ClassCastException.
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void ungetService(IModuleReference serviceReference)
    {
        try {                   
            OsgiModuleReference osgiServiceReference = null;
            
            // Reference types other than OsgiModuleReference are ignored without error.
            if (serviceReference instanceof OsgiModuleReference) {
               osgiServiceReference = (OsgiModuleReference)serviceReference; 
            }
        
            if (osgiServiceReference != null) {                
                Bundle bundle = osgiServiceReference.getBundle();
                if (bundle != null) {
                    // Stopping before uninstalling lets the bundle's activator run its stop; a
                    // failure at stop skips the uninstall and is only logged.
                    bundle.stop();
                    bundle.uninstall();
                }                         
            }            
        } catch (BundleException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
    }
}
