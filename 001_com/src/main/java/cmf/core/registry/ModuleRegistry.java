/*
 * Loads module packages and keeps the list of modules it has started. load builds the package's
 * spec.xml URI and parses it into a configuration document through ModuleSpecifics with the
 * personality's schema. It then links an optional super module as a dependency, and track
 * activates the module through the modular layer. Only a reference not already in the list is
 * added, started and given a state mapped from its lifecycle; a duplicate is logged and its
 * reference returned without a new entry. The package pool is built from the same pool entries and
 * resolves cmf URIs back into load.
 */
package cmf.core.registry;

import cmf.base.CmfException;
import cmf.base.modular.IModularLayer;
import cmf.base.modular.IModuleReference;
import cmf.base.modular.IModuleRegistry;
import cmf.base.personality.IPersonalitySpecifics;
import cmf.core.config.ModuleSpecifics;
import cmf.core.pool.PackagePool;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * Registers the modules being loaded.
 */
public class ModuleRegistry implements IModuleRegistry {

    private static final Logger LOGGER = Logger.getLogger(
            ModuleRegistry.class.getName());

    private final PackagePool packagePool;

    private final IPersonalitySpecifics personalitySpecifics;

    private final IModularLayer modularLayer;

    /**
     * Kept in load order; getModules hands out sorted copies.
     */
    private ArrayList<ModuleStatus> modules = new ArrayList<ModuleStatus>();

    public ModuleRegistry(final IPersonalitySpecifics personalitySpecifics,
            final IModularLayer modularLayer,
            final Collection<File> poolEntries) {
        packagePool = new PackagePool(modularLayer, poolEntries);

        this.personalitySpecifics = personalitySpecifics;
        this.modularLayer = modularLayer;
    }

    public void clearModules() {
        modules.clear();
    }

    public IModuleReference load(final File moduleFile,
            final ModuleStatus superModule) {
        // This check sits outside the try, so a null or missing file throws
        // IllegalArgumentException without a CmfException wrapper.
        if ((moduleFile == null) || !moduleFile.exists()) {
            throw new IllegalArgumentException();
        }

        try {
            URI moduleUri = moduleFile.toURI().normalize();

            // read spec conf from spec.xml conf file
            URI specUri = buildSpecUri(moduleFile);

            // The status is created and configured even when the module proves to be a duplicate;
            // in that case it is simply dropped.
            ModuleStatus moduleStatus = new ModuleStatus(this);

            Document psmSpecConf = ModuleSpecifics.create(moduleStatus, specUri,
                    personalitySpecifics.buildSchemaSource());

            moduleStatus.setModuleConf(psmSpecConf);

            if (superModule != null) {
                moduleStatus.addDependency(superModule);
            }

            return track(moduleStatus, moduleUri);
        }
        catch (Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    /**
     * Uses the same layout rule as AdapterRegistry.buildPersonalityUri. "spec/spec.xml" is
     * resolved under a directory URI, or appended after "!/" in a jar URI for an archive.
     */
    public static URI buildSpecUri(final File packageFile) {
        if ((packageFile == null) || !packageFile.exists()) {
            throw new IllegalArgumentException();
        }

        try {
            URI moduleUri = packageFile.toURI().normalize();

            if (packageFile.isDirectory()) {
                return moduleUri.resolve("spec/spec.xml");
            }
            else {
                return new URI("jar:" + moduleUri.toString() + "!/" + "spec/spec.xml");
            }
        }
        catch (Exception exception) {
            throw CmfException.buildCmfException(exception);
        }
    }

    private IModuleReference track(final ModuleStatus moduleStatus,
            final URI moduleUri) {
        // activates the module
        IModuleReference moduleReference = modularLayer.activate(moduleUri, true);

        if (!registered(moduleReference)) {
            // adds into the application module stack
            modules.add(moduleStatus);

            moduleStatus.setModuleReference(moduleReference);

            // only starts newly registered module references
            modularLayer.start(moduleReference);

            syncState(moduleStatus);
        }
        else {
            LOGGER.info("client module already loaded (" + moduleUri.toASCIIString() + ")");
        }

        return moduleReference;
    }

    /**
     * Returns a fresh copy sorted case-insensitively by module name, leaving the load-ordered list
     * untouched.
     */
    public List<ModuleStatus> getModules() {
        List<ModuleStatus> sortedClone = (List<ModuleStatus>) modules.clone();
        Collections.sort(sortedClone);
        return sortedClone;
    }

    /**
     * Maps lifecycle to status: active stays active; starting, stopping and resolved all count as
     * resolved; anything else becomes installed.
     */
    private void syncState(final ModuleStatus moduleStatus) {
        IModuleReference moduleReference = moduleStatus.getModuleReference();

        if (moduleReference.isActive()) {
            moduleStatus.setState(ModuleStatus.State.active);
        }
        else if (moduleReference.isStarting() || moduleReference.isStopping()
                || moduleReference.isResolved()) {
            moduleStatus.setState(ModuleStatus.State.resolved);
        }
        else {
            moduleStatus.setState(ModuleStatus.State.installed);
        }
    }

    /**
     * A linear scan using the references' equals; for OSGi references this compares bundle
     * symbolic names.
     */
    private boolean registered(final IModuleReference moduleReference) {
        for (ModuleStatus currentStatus : modules) {
            if (currentStatus.getModuleReference().equals(moduleReference)) {
                return true;
            }
        }

        return false;
    }

    public PackagePool getPackagePool() {
        return packagePool;
    }
}
