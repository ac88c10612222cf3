package cmf.core;

import cmf.base.CmfException;
import cmf.base.modular.IModularLayer;
import cmf.base.modular.IModuleReference;
import cmf.base.modular.IVersionAdapterReference;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.personality.PersonalityReader;
import cmf.base.services.CmfServiceDefinition;
import cmf.core.osgi.OsgiLayer;
import cmf.core.pool.PackagePool;
import cmf.core.pool.PoolOptions;
import cmf.core.registry.AdapterRegistry;
import cmf.core.registry.ModuleRegistry;
import cmf.core.registry.ModuleStatus;

import com.renvaza.common.utils.FileSystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.behaviors.Caching;

/**
 * Static entry point. Every call shares one container, so the adapter registry and the modular
 * layer are process-wide singletons.
 */
public class CmfContainer {

    private static final Logger LOGGER = Logger.getLogger(CmfContainer.class.getName());

    private static final String[] coreSystemPackages;

    private static final MutablePicoContainer picoContainer;

    static {
        // These packages are always exported to modules. Callers can only add to this list, never
        // remove from it. Because the list is never empty, the merged system-packages string
        // always has at least one entry.
        coreSystemPackages = new String[]{"cmf.base",
                    "cmf.base.config",
                    "cmf.base.spec",
                    "cmf.base.xml",
                    "cmf.base.personality",
                    "cmf.base.services",
                    "cmf.base.adapter",
                    "cmf.adapter",
                    "cmf.adapter.impl",
                    "org.apache.commons.collections",
                    "org.apache.commons.beanutils"

        };

        // With Caching, each component is built on its first request and the same instance is
        // returned afterwards.
        picoContainer = new DefaultPicoContainer(new Caching());

        picoContainer.addComponent(AdapterRegistry.class);

        // the open service gateway container/layer default implementation
        picoContainer.addComponent(OsgiLayer.class);
    }

    /**
     * Returns the cached registry; the first call constructs it.
     */
    public static AdapterRegistry adapterRegistry() {
        return picoContainer.getComponent(AdapterRegistry.class);
    }

    /**
     * Resolves to OsgiLayer, the only registered IModularLayer implementation, and returns the
     * same instance on every call.
     */
    public static IModularLayer modularLayer() {
        return picoContainer.getComponent(IModularLayer.class);
    }

    /**
     * Creates config parameters for modular layer based on system path
     * SystemProperties: org.osgi.framework.storage.
     * 
     * @param additionalSystemPackages to be exposed by CMF to modules and
     * 											 microapplets
     * @param pathSuffix specific sub path below the osgi cache directory
     */
    public static void init(String[] additionalSystemPackages, String pathSuffix) {
        // Must run before anything that uses the modular layer's bundle context, such as
        // registerInfrastructure, findService or loadRaw.
        modularLayer().init(buildConfiguration(additionalSystemPackages, pathSuffix));
    }

    /**
     * Builds the configuration of the modular layer.
     *
     * @param additionalSystemPackages
     * @param pathSuffix specific sub path below the osgi cache directory to distinguish modularlayer
     *
     * */
    private static Map<String, String> buildConfiguration(
            final String[] additionalSystemPackages,
            final String pathSuffix) {
        // Caller packages come first, then the core list, so for {"a.b"} the result starts
        // "a.b,cmf.base,cmf.base.config". additionalSystemPackages must not be null, because
        // Arrays.asList fails on it; an empty array is fine.
        final List<String> allSystemPackages = new ArrayList<String>();
        allSystemPackages.addAll(Arrays.asList(additionalSystemPackages));
        allSystemPackages.addAll(Arrays.asList(coreSystemPackages));

        final Map<String, String> conf = new HashMap<String, String>();
        // The cache goes below ../lib when that is found and below java.io.tmpdir otherwise. With
        // base "/work/lib" and suffix "x" the storage is "/work/lib/osgi-cache/x". A null suffix
        // shares the plain osgi-cache directory.
        final File baseDir = FileSystemHelper.findFile("../lib");
        String osgiCacheDir = System.getProperty("java.io.tmpdir");
        if (baseDir != null) {
            osgiCacheDir = baseDir.getAbsolutePath();
        }
        osgiCacheDir += "/osgi-cache";
        if (pathSuffix != null) {
            osgiCacheDir += "/" + pathSuffix;
        }
        conf.put("org.osgi.framework.storage", osgiCacheDir);
        // remove old data directories
        conf.put("org.osgi.framework.storage.clean", "onFirstInit");
        // This list replaces the framework's default set of packages exported by the system
        // bundle.
        conf.put("org.osgi.framework.system.packages", prepareSystemPackages(allSystemPackages));
        // The platform's and the framework's own classes (XML, activators) come from the program's
        // class path, for the raw bundles of the module interfaces as for the modules.
        conf.put("org.osgi.framework.bootdelegation", "javax.*,org.w3c.*,org.xml.*,org.osgi.*");
        conf.put("org.osgi.framework.bundle.parent", "framework");
        return conf;
    }

    /**
     * Merges all packages to one string.
     *
     * @param systemPackages, not null
     * @return merged string
     */
    private static String prepareSystemPackages(final List<String> systemPackages) {
        // Stays null until the first package, so no leading comma is written. An empty list would
        // reach toString on null, which the core list rules out here.
        StringBuilder buffer = null;

        for (final String currentPackage : systemPackages) {
            if (buffer == null) {
                buffer = new StringBuilder();
            } else {
                buffer.append(',');
            }
            buffer.append(currentPackage);
        }
        return buffer.toString();
    }

    /**
     * Registers a CMF infrastructure service independent from personality.
     *
     * @param clazz infrastructure interface
     * @param service infrastructure service implementation
     *
     */
    public static void registerInfrastructure(final String clazz,
            final Object service) {
        modularLayer().registerInfrastructure(clazz, service);
    }

    /**
     * The statuses of the modules that the adapters have loaded, adapter by adapter.
     */
    public static List<ModuleStatus> getAllModules() {
        final List<ModuleStatus> modules = new ArrayList<ModuleStatus>();
        for (final IVersionAdapterReference adapter : adapterRegistry().getAdapters()) {
            modules.addAll(((ModuleRegistry) adapter.getModuleRegistry()).getModules());
        }
        return modules;
    }

    public static void stop() {
    }

    /**
     * A generic method to start an adapter and make it available
     *
     * @param adapterFile a local adapter file
     * @param poolDirectory a package pool including all module versions
     * particular for the given adapter
     * @return a (proxy) adapter reference
     */
    public static IVersionAdapterReference startAdapter(
            final File adapterFile,
            final File poolDirectory) {

        // Wraps the single directory as a one-entry pool list.
        final List<File> poolEntries = new ArrayList<File>();
        poolEntries.add(poolDirectory);
        return adapterRegistry().loadAdapter(adapterFile,poolEntries);
    }

    /**
     * A generic method to start an adapter and make it available
     *
     * @param adapterFile a local adapter file
     * @param poolEntries package pool entries including all module versions
     * particular for the given adapter
     * @return a (proxy) adapter reference
     */
    public static IVersionAdapterReference startAdapter(
            final File adapterFile,
            final Collection<File> poolEntries) {

        return adapterRegistry().loadAdapter(adapterFile,poolEntries);
    }

    /**
     * Finds a CMF service from its adapter layer.
     *
     * @param name service name
     * @param moduleReference an module reference
     * @return a reference the actual service interface
     */
    public static Object findService(final String name,
            IModuleReference moduleReference) {

        CmfServiceDefinition sd = new CmfServiceDefinition();

        // moduleReference must be non-null and carry a personality, or this throws
        // NullPointerException.
        CmfModulePersonality personality = moduleReference.getModulePersonality();

        sd.addParam("personality-name", personality.getName().getName());
        sd.addParam("personality-version", Integer.toString(personality.getNumber().getVersion()));
        sd.addParam("module-name", moduleReference.getModuleName());
        // Restricts the lookup to adapter-layer services, not the management-layer infrastructure
        // registered by OsgiLayer.
        sd.addParam("service-layer", "adapter");

        return modularLayer().find(sd);
    }

    public static void ungetService(IModuleReference serviceReference)
    {
        modularLayer().ungetService(serviceReference);
    }

    /**
     * Opens a structure as a valid module or micro-applet and returns its reference.
     *
     * @param directory a raw or prepared module or microapplet
     * @param poolOptions a pool instruction
     *
     * @return a representative module proxy
     */
    public static IModuleReference openStructure(final File directory, final PoolOptions poolOptions) {

        try {
            CmfModulePersonality modulePersonality = PersonalityReader.read(directory);
            IVersionAdapterReference adapter = adapterRegistry().findAdapter(modulePersonality);

            if (adapter == null) {
                throw new CmfException("No adapter found for personality " + modulePersonality.toString());
            }

            // The casts require the adapter to hand out the core PackagePool and ModuleRegistry
            // types; any other type fails and is wrapped below.
            final PackagePool packagePool = (PackagePool) adapter.getPackagePool();
            final ModuleRegistry moduleRegistry = (ModuleRegistry) adapter.getModuleRegistry();

            // The pool is filled before the registry is cleared. Clearing drops previously loaded
            // modules, so the registry holds only the module loaded next.
            packagePool.populate(poolOptions);
            moduleRegistry.clearModules();
            IModuleReference moduleReference = moduleRegistry.load(directory, null);
            moduleReference.setModulePersonality(modulePersonality);

            return moduleReference;
        } catch (final Exception exception) {
            // Every failure, including the missing-adapter CmfException, leaves through
            // buildCmfException.
            throw CmfException.buildCmfException(exception);
        }
    }

    public static void loadRaw(final File directory) {
        try {
            // Starts the bundle at once, with no delayed start; the returned reference is
            // discarded.
            modularLayer().activate(directory.toURI(), false);
        } catch (final Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    public static void find(final PoolOptions poolOptions) {
        if (poolOptions == null) {
            throw new IllegalArgumentException();
        }

        try {
            for (final IVersionAdapterReference currentAdapter : adapterRegistry().getAdapters()) {
                final PackagePool currentPackagePool = (PackagePool) currentAdapter.getPackagePool();
                final ModuleRegistry moduleRegistry = (ModuleRegistry) currentAdapter.getModuleRegistry();
                currentPackagePool.populate(poolOptions);
                moduleRegistry.clearModules();

                for (final File currentFile : currentPackagePool.toFiles()) {
                    moduleRegistry.load(currentFile, null);
                }
            }
        } catch (final Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }
}
